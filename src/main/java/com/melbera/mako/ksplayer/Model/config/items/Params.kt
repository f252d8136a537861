/*
 * Reads player settings from the "params" JSON and from its nested "stopWatchingTime",
 * "analytics", "message" and "advertising" objects. Each value is read once during construction,
 * and some are scaled to milliseconds. The raw jsonObject is kept so PlayerConfig can check
 * whether it has any keys.
 */
package com.melbera.mako.ksplayer.Model.config.items

import com.melbera.mako.ksplayer.helpers.Utils
import org.json.JSONObject

data class Params(val jsonObject: JSONObject) {
    /**
     * Read as stored under the key "creditTimeFromAnd", with no unit conversion, unlike the
     * neighbouring fields.
     */
    val creditTimeFromEnd = Utils.getJsonIntValue(jsonObject, "creditTimeFromAnd")
    val terminalLog = Utils.getJsonBooleanValue(jsonObject, "terminalLog")
    /**
     * Converts minutes to milliseconds, so 30 becomes 1,800,000. The product is an Int, so it only
     * fits values up to 35791 minutes.
     */
    val playerSessionTime = Utils.getJsonIntValue(jsonObject, "playerSessionTime") * 60000
    val historyMinTime = Utils.getJsonIntValue(jsonObject, "historyMinTime")
    /**
     * Converts seconds to milliseconds, so the default of 5 becomes 5000.
     */
    val autoNextEpisodeDur = Utils.getJsonIntValue(jsonObject, "autoNextEpisodeDur", 5)*1000

    val stopWatchingTime = StopWatchingTime(Utils.getJsonObject(jsonObject, "stopWatchingTime"))
    /**
     * Missing sub-objects are handled by Utils.getJsonObject, so the fields below can be read from
     * them either way.
     */
    private val analyticsJSONObject = Utils.getJsonObject(jsonObject, "analytics")
    val reportTimeFrame = Utils.getJsonIntValue(analyticsJSONObject, "reportTimeFrame")
    val coola_shared_params = Utils.getJsonStringValue(analyticsJSONObject, "coola_shared_params")

    val coola_play_params = Utils.getJsonStringValue(analyticsJSONObject, "coola_play_params")

    val coola_ad_params = Utils.getJsonStringValue(analyticsJSONObject, "coola_ad_params")
    private val messageJSONObject = Utils.getJsonObject(jsonObject, "message")
    val showMessage = Utils.getJsonBooleanValue(messageJSONObject, "isEnable")
    val message = Utils.getJsonStringValue(messageJSONObject, "messageText")

    private val advertisingJSONObject = Utils.getJsonObject(jsonObject, "advertising")
    val dfpAdTag = Utils.getJsonStringValue(advertisingJSONObject, "dfp_ad_tag")
    val rtPercent = Utils.getJsonIntValue(advertisingJSONObject, "rt_percent")
    val rtSiteKey = Utils.getJsonStringValue(advertisingJSONObject, "rt_site_key")

    /**
     * Inner class, so each instance keeps a reference to the Params that built it.
     */
    inner class StopWatchingTime(jsonObject: JSONObject) {
        val player: Long
        val teaser: Int

        init {
            // Converts seconds to milliseconds using Long, so 90 becomes 90000. teaser is stored
            // unscaled.
            this.player = Utils.getJsonLongValue(jsonObject, "player") * 1000
            teaser = Utils.getJsonIntValue(jsonObject, "teaser")
        }
    }
}
