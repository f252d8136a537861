/*
 * Parses one media entry's string, numeric and flag fields from JSON when it is constructed. As a
 * data class, its equality follows jsonObject alone, so the mutable fromLB and toLB do not affect
 * it.
 */
package com.melbera.mako.ksplayer.Model.playList

import com.melbera.mako.ksplayer.helpers.Utils

import org.json.JSONObject

data class Media(val jsonObject: JSONObject) {
    val isEmpty = jsonObject.length() == 0
    val isNotEmpty = !isEmpty

    val url = Utils.getJsonStringValue(jsonObject, "url")
    val cdn = Utils.getJsonStringValue(jsonObject, "cdn")
    val format = Utils.getJsonStringValue(jsonObject, "format")
    val mimeType = Utils.getJsonStringValue(jsonObject, "mimeType")
    val cdnLB = Utils.getJsonIntValue(jsonObject, "cdnLB")

    val startIn = Utils.getJsonLongValue(jsonObject, "startIn")
    val duration = Utils.getJsonLongValue(jsonObject, "duration")
    val ssai = Utils.getJsonBooleanValue(jsonObject, "ssai")

    /**
     * Starts at 0.0 and is not read from the JSON.
     */
    var fromLB = 0.0
    var toLB = 0.0
}
