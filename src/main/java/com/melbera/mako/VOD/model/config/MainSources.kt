/*
 * Collects the config's source settings, mostly endpoint strings, from one JSON object, evaluating
 * every property once at construction. The nested "pages" object is passed whole to Pages, which
 * parses it itself. Several properties are named differently from their JSON keys, so a key must
 * be changed in its string literal, not by renaming the property.
 */
package com.melbera.mako.VOD.model.config

import com.melbera.mako.VOD.model.Pages
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.twelvePlusCore.Core
import org.json.JSONObject

data class MainSources(val jsonObject: JSONObject) {
    val baseUrl = Core.utils.getJsonStringValue(jsonObject, "baseUrl")
    /**
     * The JSON key is "player", not the property name.
     */
    val playerConfigUrl = Core.utils.getJsonStringValue(jsonObject, "player")
    /**
     * Pages is built eagerly from whatever the lookup returns for "pages", so a missing key
     * reaches the Pages constructor too.
     */
    val pages = Pages(Core.utils.getJsonObject(jsonObject, "pages"))
    val settingsUrl = Core.utils.getJsonStringValue(jsonObject, "settings")
    val getHistory = Core.utils.getJsonStringValue(jsonObject, "getHistory")
    val addHistory = Core.utils.getJsonStringValue(jsonObject, "addHistory")
    val gdt = Core.utils.getJsonStringValue(jsonObject, "gdt")
    val entitlements = Core.utils.getJsonStringValue(jsonObject, "entitlements")
    val routing = Core.utils.getJsonStringValue(jsonObject, "routing")
    val sendLog = Core.utils.getJsonStringValue(jsonObject, "sendLog")
    val reportAppUsage = Core.utils.getJsonStringValue(jsonObject, "reportAppUsage")
    val setPushTags = Core.utils.getJsonStringValue(jsonObject, "setPushTags")
    val live = Core.utils.getJsonStringValue(jsonObject, "live")
    val isAbroad = Core.utils.getJsonStringValue(jsonObject, "isAbroad")
    val userGroup = Core.utils.getJsonStringValue(jsonObject, "userGroup")
    /**
     * The key is snake case, unlike the others. From here on, lookups go through Utils rather than
     * Core.utils.
     */
    val eventSchemas = Utils.getJsonStringValue(jsonObject, "event_schemas")
    val ipService = Utils.getJsonStringValue(jsonObject, "ipService")
    val eventSchemasFallback = Utils.getJsonStringValue(jsonObject, "eventSchemasFallback")
    val initSessionFallback = Utils.getJsonStringValue(jsonObject, "initSessionFallback")
    val errorEventEndpoint = Utils.getJsonStringValue(jsonObject, "errorEventEndpoint")
    val externalEvents = Utils.getJsonStringValue(jsonObject, "externalEvents")
}
