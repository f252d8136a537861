/*
 * Reads fixed boolean flags and integer settings from one JSONObject once, in init, into read-only
 * properties; equals and hashCode use only that object.
 */
package com.jalnovan.kscore.ksplayer.model.playList

import com.jalnovan.kscore.helpers.Utils
import org.json.JSONObject

data class ExtraParams(val jsonObject: JSONObject) {

    val protectedContent: Boolean
    val showTvAdReplace: Boolean
    val showEPG: Boolean
    val adBlockScreen: Boolean
    val showSlides: Boolean
    val cancelAutoplayWithoutPreroll: Boolean


    val adsDFPPercent: Int
    val statsReportTime: Int
    val playSuggestItemAfterClip: Int
    val maxAllowedDynamicStreamSize: Int

    init {
        // Only this lookup passes true as a third argument to the helper; the other flags use the
        // two-argument form.
        protectedContent = Utils.getJsonBooleanValue(jsonObject, "protectedContent", true)
        showEPG = Utils.getJsonBooleanValue(jsonObject, "showEPG")
        showTvAdReplace = Utils.getJsonBooleanValue(jsonObject, "showTvAdReplace")
        showSlides = Utils.getJsonBooleanValue(jsonObject, "showSlides")
        adBlockScreen = Utils.getJsonBooleanValue(jsonObject, "adBlockScreen")
        cancelAutoplayWithoutPreroll =
            Utils.getJsonBooleanValue(jsonObject, "cancelAutoplayWithoutPreroll")

        // Integers go through the helper with no range check, so adsDFPPercent is not clamped to
        // 0..100.
        adsDFPPercent = Utils.getJsonIntValue(jsonObject, "adsDFPPercent")
        statsReportTime = Utils.getJsonIntValue(jsonObject, "statsReportTime")
        playSuggestItemAfterClip = Utils.getJsonIntValue(jsonObject, "playSuggestItemAfterClip")
        maxAllowedDynamicStreamSize =
            Utils.getJsonIntValue(jsonObject, "maxAllowedDynamicStreamSize")
    }
}
