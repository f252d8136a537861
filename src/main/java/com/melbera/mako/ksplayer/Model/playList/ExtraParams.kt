/*
 * Reads a fixed set of playlist flags and integer settings from one JSON object when it is
 * constructed. Each value comes from a Utils getter whose key matches the property name, and the
 * values are read-only afterwards.
 */
package com.melbera.mako.ksplayer.Model.playList

import com.melbera.mako.ksplayer.helpers.Utils

import org.json.JSONObject

data class ExtraParams(val jsonObject: JSONObject) {

    /**
     * The only flag read with an extra true argument to the Utils getter.
     */
    val protectedContent = Utils.getJsonBooleanValue(jsonObject, "protectedContent", true)
    val showEPG = Utils.getJsonBooleanValue(jsonObject, "showEPG")
    val showTvAdReplace = Utils.getJsonBooleanValue(jsonObject, "showTvAdReplace")
    val showSlides = Utils.getJsonBooleanValue(jsonObject, "showSlides")
    val adBlockScreen = Utils.getJsonBooleanValue(jsonObject, "adBlockScreen")
    val cancelAutoplayWithoutPreroll = Utils.getJsonBooleanValue(jsonObject, "cancelAutoplayWithoutPreroll")

    val adsDFPPercent = Utils.getJsonIntValue(jsonObject, "adsDFPPercent")
    val statsReportTime = Utils.getJsonIntValue(jsonObject, "statsReportTime")
    val playSuggestItemAfterClip = Utils.getJsonIntValue(jsonObject, "playSuggestItemAfterClip")
    val maxAllowedDynamicStreamSize = Utils.getJsonIntValue(jsonObject, "maxAllowedDynamicStreamSize")
}
