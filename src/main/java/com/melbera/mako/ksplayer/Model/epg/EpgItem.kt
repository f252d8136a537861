/*
 * Wraps one program-guide entry's JSON object and reads each field once when it is built. isLive
 * and isFuture then compare the stored millisecond times against the current clock on each call.
 */
package com.melbera.mako.ksplayer.Model.epg

import com.melbera.mako.ksplayer.helpers.Utils

import org.json.JSONObject

data class EpgItem(val jsonObject: JSONObject) {
    /**
     * Computed once from the key count, so later changes to jsonObject do not update it.
     */
    val isEmpty = jsonObject.length() == 0
    val isNotEmpty = !isEmpty

    val rerunBroadcast = Utils.getJsonBooleanValue(jsonObject, "rerunBroadcast")
    val picture = Utils.getJsonStringValue(jsonObject, "picUrl")
    val programName = Utils.getJsonStringValue(jsonObject, "programName")
    val displayStartTime = Utils.getJsonStringValue(jsonObject, "displayStartTime")

    // Time in milisecond format
    val startTime = Utils.getJsonLongValue(jsonObject, "startTime")
    var endTime = Utils.getJsonLongValue(jsonObject, "endTime")

    var isPlaying = false

    fun isLive(): Boolean {
        val start = this.startTime
        val end = this.endTime
        val now = System.currentTimeMillis()
        // Both bounds are inclusive: start 1000, end 2000 and now 2000 gives true, while isFuture
        // gives false.
        return start <= now && now <= end
    }
    fun isFuture(): Boolean {
        return this.startTime > System.currentTimeMillis()
    }
}
