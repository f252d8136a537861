/*
 * Reads a show's identifiers and channel from its JSON and takes the button label directly from
 * the "buttonText" key.
 */
package com.jalnovan.twelvePlusCore.model.menuItems

import com.jalnovan.twelvePlusCore.Core

import org.json.JSONObject

open class ShowMenuItem(menuObject: JSONObject) : MenuItem(menuObject) {
    val id = Core.utils.getJsonStringValue(jsonObject, "id")
    val makoRefComp = Core.utils.getJsonStringValue(jsonObject, "makoRefComp")
    /**
     * The JSON key is lowercase "vcmid".
     */
    val vcmId = Core.utils.getJsonStringValue(jsonObject, "vcmid")
    val channelId = Core.utils.getJsonStringValue(jsonObject, "channelId")

    init {
        buttonText = Core.utils.getJsonStringValue(jsonObject, "buttonText")
    }
}
