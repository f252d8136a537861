/*
 * Reads the season's title and current flag, and copies the title into the menu button label.
 */
package com.jalnovan.twelvePlusCore.model.menuItems

import com.jalnovan.twelvePlusCore.Core

import org.json.JSONObject

open class BaseSeason (menuObject: JSONObject) : MenuItem(menuObject) {
    var seasonTitle : String
    var current : Boolean
    val isNotEmpty : Boolean

    init {
        isNotEmpty = menuObject.length() != 0

        current = Core.utils.getJsonBooleanValue(jsonObject, "current")

        // A blank seasonTitle, including one of whitespace only, falls back to the plain title
        // key.
        var title = Core.utils.getJsonStringValue(jsonObject, "seasonTitle")
        if (title.isBlank()){
            title = Core.utils.getJsonStringValue(jsonObject, "title")
        }

        seasonTitle = title
        buttonText = seasonTitle
    }
}
