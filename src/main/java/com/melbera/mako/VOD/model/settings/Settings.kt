/*
 * Turns a JSON array of settings entries into SettingsObject rows, one per array element and in
 * array order. Each of the seven fields is read through Core.utils.getJsonStringValue.
 */
package com.melbera.mako.VOD.model.settings

import com.jalnovan.twelvePlusCore.Core
import org.json.JSONArray
import org.json.JSONObject

/**
 * The settings rows served under "settings", in their served order; a missing key reads as "".
 */
class Settings(jsonArray: JSONArray) {

    val items = ArrayList<SettingsObject>()

    init {
        for (i in 0 until jsonArray.length()) {
            // An element that is not a JSON object becomes an empty one, so it still yields a row,
            // and items.size always equals jsonArray.length().
            val item = jsonArray.optJSONObject(i) ?: JSONObject()
            items.add(SettingsObject(
                type = Core.utils.getJsonStringValue(item, "type"),
                icon = Core.utils.getJsonStringValue(item, "icon"),
                displayName = Core.utils.getJsonStringValue(item, "displayName"),
                buttonTag = Core.utils.getJsonStringValue(item, "buttonTag"),
                link = Core.utils.getJsonStringValue(item, "link"),
                to = Core.utils.getJsonStringValue(item, "to"),
                subject = Core.utils.getJsonStringValue(item, "subject")))
        }
    }
}
