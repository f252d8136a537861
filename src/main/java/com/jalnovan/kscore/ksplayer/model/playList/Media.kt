/*
 * Parses a media entry's fields from a JSONObject at construction; token, fromLB and toLB start
 * empty or zero and stay mutable.
 */
package com.jalnovan.kscore.ksplayer.model.playList

import com.jalnovan.kscore.helpers.Utils
import org.json.JSONObject

data class Media(val jsonObject: JSONObject) {
    /**
     * Computed once; the other fields are still read when it is true.
     */
    val isEmpty = Utils.isEmpty(jsonObject)
    val isNotEmpty = !isEmpty

    val url: String = Utils.getJsonStringValue(jsonObject,"url")
    var token: String = ""
    val cdn: String = Utils.getJsonStringValue(jsonObject,"cdn")
    val format: String = Utils.getJsonStringValue(jsonObject,"format")
    val mimeType: String = Utils.getJsonStringValue(jsonObject,"mimeType")
    val cdnLB: Int
    val startIn: Long
    val duration: Long
    val ssai: Boolean

    /**
     * These are not constructor properties, so equals and hashCode ignore them and token.
     */
    var fromLB: Double  = 0.0
    var toLB: Double  = 0.0

    init {
        cdnLB = Utils.getJsonIntValue(jsonObject, "cdnLB")
        startIn = Utils.getJsonLongValue(jsonObject, "startIn")
        duration = Utils.getJsonLongValue(jsonObject, "duration")
        ssai = Utils.getJsonBooleanValue(jsonObject, "ssai")
    }
}
