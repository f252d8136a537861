/*
 * Builds separate ad rules for VOD and live playback from the ad_rules JSON and turns each into a
 * VideoAdsPolicy for the current device. A device is matched by comparing Build.PRODUCT against
 * per-rule exclusion lists. An ad kind is dropped only for devices whose product name appears
 * exactly in that list.
 */
package com.jalnovan.kscore.ksplayer.model.config.items

import android.os.Build
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksplayer.helpers.VideoAdsPolicy
import org.json.JSONArray
import org.json.JSONObject

data class AdRules(val jsonObject: JSONObject) {
    val vod: AdRule = AdRule(Utils.getJsonObject(jsonObject, "vod"))
    val live: AdRule = AdRule(Utils.getJsonObject(jsonObject, "live"))

    inner class AdRule(jsonObj: JSONObject) {

        // The volume fallback is 1.0.
        val volume:Float = Utils.getJsonFloatValue(jsonObj, "volume", 1.toDouble())
        private val preroll = Utils.getJsonBooleanValue(jsonObj, "preroll", true)
        private val midroll = Utils.getJsonBooleanValue(jsonObj, "midroll", true)
        private val prerollExcludedJsonArray: JSONArray =
            Utils.getJsonArray(jsonObj, "prerollExcluded")
        private val prerollExcluded: ArrayList<String> = ArrayList()
        private val midrollExcludedJsonArray: JSONArray =
            Utils.getJsonArray(jsonObj, "midrollExcluded")
        private val midrollExcluded: ArrayList<String> = ArrayList()

        init {
            // optString turns every entry into a string, so blank entries are skipped. Duplicates
            // are kept, which does not change the contains checks.
            for (i in 0 until prerollExcludedJsonArray.length()) {
                try {
                    val tmpString = prerollExcludedJsonArray.optString(i)
                    if (!tmpString.isNullOrBlank()) {
                        prerollExcluded.add(tmpString)
                    }
                } catch (_: Exception) {
                }
            }

            for (i in 0 until midrollExcludedJsonArray.length()) {
                try {
                    val tmpString = midrollExcludedJsonArray.optString(i)
                    if (!tmpString.isNullOrBlank()) {
                        midrollExcluded.add(tmpString)
                    }
                } catch (_: Exception) {
                }
            }
        }

        fun getPolicyForAllAds(): VideoAdsPolicy {
            // Exclusions only matter for ad kinds the rule enables. For example, with preroll and
            // midroll both true and Build.PRODUCT listed only in prerollExcluded, the result is
            // JUST_MIDROLLS. With preroll false, a listing in prerollExcluded is ignored.
            return if (preroll && midroll)
                if (prerollExcluded.contains(Build.PRODUCT) && midrollExcluded.contains(Build.PRODUCT))
                    VideoAdsPolicy.NO_ADS
                else if (prerollExcluded.contains(Build.PRODUCT))
                    VideoAdsPolicy.JUST_MIDROLLS
                else if (midrollExcluded.contains(Build.PRODUCT))
                    VideoAdsPolicy.JUST_PREROLLS
                else VideoAdsPolicy.ALL_ADS
            else if (preroll)
                if (prerollExcluded.contains(Build.PRODUCT)) VideoAdsPolicy.NO_ADS else VideoAdsPolicy.JUST_PREROLLS
            else if (midroll)
                if (midrollExcluded.contains(Build.PRODUCT)) VideoAdsPolicy.NO_ADS else VideoAdsPolicy.JUST_MIDROLLS
            else
                VideoAdsPolicy.NO_ADS

        }

        // Considers prerolls alone, so midroll settings never affect this result.
        fun getPolicyForPreroll(): VideoAdsPolicy {
            return if (preroll)
                if (prerollExcluded.contains(Build.PRODUCT)) VideoAdsPolicy.NO_ADS else VideoAdsPolicy.JUST_PREROLLS
            else
                VideoAdsPolicy.NO_ADS
        }
    }
}
