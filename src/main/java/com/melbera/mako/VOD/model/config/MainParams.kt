/*
 * Reads the app's main parameters out of one config JSON object, evaluating every property once,
 * when the object is built. Durations stored in the JSON as days, seconds or minutes are turned
 * into milliseconds here, so callers get ready-to-use times. Because only jsonObject is a
 * constructor parameter, the data class's equals, hashCode and copy depend on that object alone
 * and ignore the derived fields.
 */
package com.melbera.mako.VOD.model.config

import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.twelvePlusCore.Core
import org.json.JSONObject

data class MainParams(val jsonObject: JSONObject) {
    val appId = jsonObject.optString("appId")
    val consumer = jsonObject.optString("playerConsumer")
    val castConsumer = jsonObject.optString("castConsumer", "cast")
    val platform = jsonObject.optString("platform")
    // days converted to milliseconds
    val historyDays = Core.utils.getJsonLongValue(jsonObject, "historyDays", 30) * 1000L * 60L * 60L * 24L
    val historyItems = Core.utils.getJsonIntValue(jsonObject, "historyItems", 30)
    /**
     * The Int from the lookup is promoted to Long by 1000L, so the default of 3 days gives
     * 259,200,000 ms.
     */
    val gdsValidDays = Core.utils.getJsonIntValue(jsonObject, "gdsValidDays", 3) * 1000L * 60L * 60L * 24L
    /**
     * The value is in seconds, so the default of 60 gives 60,000 ms.
     */
    val gdsInterval= Core.utils.getJsonIntValue(jsonObject, "gdsInterval", 60) * 1000L
    val default_iu = Core.utils.getJsonStringValue(jsonObject, "default_iu", "/242748299/makoTV/")
    val secondPreloadUI = Core.utils.getJsonStringValue(jsonObject, "secondPreloadUI", "first_preload/")
    val interstitialAdUnit = Core.utils.getJsonStringValue(jsonObject, "interstitialAdUnit", "MAAVARON")
    val pageViewParams = Core.utils.getJsonStringValue(jsonObject, "pageViewParams")
    val cooldataKey = Core.utils.getJsonStringValue(jsonObject, "cooldataKey")
    val callatixEnable = Utils.getJsonBooleanValue(jsonObject, "callatixEnable", true)
    /**
     * This is computed in Int, unlike the Long day fields, so a value of 5 minutes gives 300,000
     * ms.
     */
    val reportSessionTime = Core.utils.getJsonIntValue(jsonObject, "reportSessionTime") * 60 * 1000
    val pushTag = Core.utils.getJsonStringValue(jsonObject, "pushTag", "12Plus_normal_android")
    val removePushTag = Core.utils.getJsonStringValue(jsonObject, "removePushTag", "RemoveAll")
    val welcomePopUp = Core.utils.getJsonBooleanValue(jsonObject, "welcomePopUp", true)
    /**
     * The JSON key is in minutes, and the arithmetic stays in Int, so a value of 10 gives 600,000.
     */
    val appLifeCycleInMillis = Core.utils.getJsonIntValue(jsonObject, "appLifeCycleInMin") * 60 * 1000
    val trackerVersion = Utils.getJsonStringValue(jsonObject, "tracker_version")
    val domoEnabled = Utils.getJsonBooleanValue(jsonObject, "domoEnabled", true)
    val pipEnabled = Utils.getJsonBooleanValue(jsonObject, "pipEnabled", true)
    /**
     * The default is 2 * 1000, which is 2000.
     */
    val requestTimeout = Utils.getJsonIntValue(jsonObject, "requestTimeout", 2 * 1000)
    val requestsCount = Utils.getJsonIntValue(jsonObject, "requestsCount", 1)
    val schemaVersion = Utils.getJsonFloatValue(jsonObject, "schemaVersion")
}
