/*
 * Turns the "ad_rules" JSON into separate rules for vod and live. Each AdRule reads a volume,
 * preroll and midroll flags, and a list of device product names. Its policy getter combines these
 * with Build.PRODUCT into a single VideoAdsPolicy. Being listed for a product only ever removes
 * midrolls, never prerolls.
 */
package com.melbera.mako.ksplayer.Model.config.items

import android.os.Build
import com.melbera.mako.ksplayer.helpers.Utils
import com.melbera.mako.ksplayer.helpers.VideoAdsPolicy
import org.json.JSONArray
import org.json.JSONObject

data class AdRules(val jsonObject: JSONObject) {
    val vod: AdRule = AdRule(Utils.getJsonObject(jsonObject, "vod"))
    val live: AdRule = AdRule(Utils.getJsonObject(jsonObject, "live"))

    /**
     * An inner class, so each rule keeps a reference to its enclosing AdRules.
     */
    inner class AdRule(jsonObj: JSONObject) {
        val volume: Float = Utils.getJsonFloatValue(jsonObj, "volume", 1.0)
        val preroll: Boolean = Utils.getJsonBooleanValue(jsonObj, "preroll", true)
        val midroll: Boolean = Utils.getJsonBooleanValue(jsonObj, "midroll", true)
        // Property initializers run in order before init, so this array and the empty list below
        // both exist by the time init copies entries across.
        private val midrollExcludedJsonArray: JSONArray = Utils.getJsonArray(jsonObj, "midrollExcluded")
        private val midrollExcluded: ArrayList<String> = ArrayList()
        // Recomputed on every read. Example: preroll and midroll both true with Build.PRODUCT in
        // the list gives JUST_PREROLLS. Preroll false and midroll true with the product listed
        // gives NO_ADS.
        val policy: VideoAdsPolicy
            get() = if (preroll && midroll) {
                if (midrollExcluded.contains(Build.PRODUCT)) {
                    VideoAdsPolicy.JUST_PREROLLS
                } else {
                    VideoAdsPolicy.ALL_ADS
                }
            } else if (preroll) {
                VideoAdsPolicy.JUST_PREROLLS
            } else if (midroll) {
                if (midrollExcluded.contains(Build.PRODUCT)) {
                    VideoAdsPolicy.NO_ADS
                } else {
                    VideoAdsPolicy.JUST_MIDROLLS
                }
            } else {
                VideoAdsPolicy.NO_ADS
            }


        init {
            val length = midrollExcludedJsonArray.length()
            for (i in 0 until length) {
                try {
                    val productName = midrollExcludedJsonArray.optString(i)
                    // Blank entries are skipped. Duplicates are kept but do not change contains().
                    if (productName.isNotBlank()) {
                        midrollExcluded.add(productName)
                    }
                } catch (e: Exception) {
                }

            }
        }
    }
}
