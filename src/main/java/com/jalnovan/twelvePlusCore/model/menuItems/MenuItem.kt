/*
 * Adds credit text and a button label, both empty until a subclass sets them.
 */
package com.jalnovan.twelvePlusCore.model.menuItems

import com.jalnovan.twelvePlusCore.model.items.BaseItem

import org.json.JSONObject

open class MenuItem(menuObject: JSONObject) :BaseItem(menuObject) {
    var creditString = ""

    var buttonText : String = ""
}
