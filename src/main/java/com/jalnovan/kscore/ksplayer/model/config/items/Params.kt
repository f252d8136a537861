/*
 * Reads player tuning values from the params JSON and its analytics, message, advertising and
 * stopWatchingTime sub-objects. Some values are scaled on read: playerSessionTime is multiplied by
 * 60000, and autoNextEpisodeDur and stopWatchingTime.player are multiplied by 1000. The rest are
 * kept as stored.
 */
package com.jalnovan.kscore.ksplayer.model.config.items

import com.jalnovan.kscore.helpers.Utils
import org.json.JSONObject

data class Params(val jsonObject: JSONObject) {
    val creditTimeFromEnd: Int = Utils.getJsonIntValue(jsonObject, "creditTimeFromAnd")
    val terminalLog = Utils.getJsonBooleanValue(jsonObject, "terminalLog")
    /**
     * This is Int multiplication, so the product stays in range only for values up to 35791.
     */
    val playerSessionTime = Utils.getJsonIntValue(jsonObject, "playerSessionTime") * 60000
    val historyMinTime = Utils.getJsonIntValue(jsonObject, "historyMinTime")

    val autoNextEpisodeDur =
        Utils.getJsonIntValue(jsonObject, "autoNextEpisodeDur", 5) * 1000

    var pauseAdTime: Long = Utils.getJsonLongValue(jsonObject, "pauseAdTime")
    var pauseAdEnable: Boolean = Utils.getJsonBooleanValue(jsonObject, "pauseAdEnable")

    inner class StopWatchingTime(jsonObject: JSONObject) {
        val player = Utils.getJsonLongValue(
            jsonObject,
            "player"
        ) * 1000
        // Unlike player, teaser and pip are not scaled, and they fall back to 600 and 1800.
        val teaser = Utils.getJsonIntValue(jsonObject, "teaser", 600)
        val pip = Utils.getJsonIntValue(jsonObject, "pip", 1800)
    }

    val stopWatchingTime =  StopWatchingTime(Utils.getJsonObject(jsonObject, "stopWatchingTime"))

    /**
     * Properties initialize in declaration order, so each sub-object must be declared above the
     * fields that read it, as analyticsJSONObject is for rtPercent further down.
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

    val rtPercent: Int = Utils.getJsonIntValue(analyticsJSONObject, "rt_percent")
    val rtSiteKey = Utils.getJsonStringValue(analyticsJSONObject, "rt_site_key")

    val pauseAdUrl: String? = Utils.getJsonStringValue(advertisingJSONObject, "pauseAdUrl")

}
