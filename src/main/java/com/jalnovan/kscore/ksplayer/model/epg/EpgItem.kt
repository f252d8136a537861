/*
 * Holds one programme guide entry read from JSON. Its start and end times are mutable so that Epg
 * can fill missing ends and clamp starts, and Epg sets isPlaying during parsing.
 */
package com.jalnovan.kscore.ksplayer.model.epg

import com.jalnovan.kscore.helpers.Utils

import org.json.JSONObject

data class EpgItem(val jsonObject: JSONObject) {

    val isEmpty = Utils.isEmpty(jsonObject)
    val isNotEmpty = !isEmpty
    val rerunBroadcast = Utils.getJsonBooleanValue(jsonObject, "rerunBroadcast")
    val picture = Utils.getJsonStringValue(jsonObject, "picUrl")
    val programName = Utils.getJsonStringValue(jsonObject, "programName")
    val displayStartTime = Utils.getJsonStringValue(jsonObject, "displayStartTime")
    var startTime = Utils.getJsonLongValue(jsonObject, "startTime")
    var endTime = Utils.getJsonLongValue(jsonObject, "endTime")
    var isPlaying = false

    fun isLive(): Boolean {
        val startTime = startTime
        val endTime = endTime
        val currentTime = System.currentTimeMillis()
        // Both bounds are inclusive, and the comparison is against System.currentTimeMillis, so
        // the times are treated as epoch milliseconds.
        return startTime <= currentTime && currentTime <= endTime
    }

    fun isFuture(): Boolean {
        return startTime > System.currentTimeMillis()
    }
}
