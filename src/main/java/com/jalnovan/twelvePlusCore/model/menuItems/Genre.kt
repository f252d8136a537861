/*
 * Reads a genre's title, page type and reference, labels its button with the title, and fills a
 * missing page URL.
 */
package com.jalnovan.twelvePlusCore.model.menuItems

import com.jalnovan.twelvePlusCore.Core

import org.json.JSONObject

open class Genre(menuObject: JSONObject) : MenuItem(menuObject) {

    var title : String
    var pageType : String
    var mako_ref_comp : String

    init {
        title = Core.utils.getJsonStringValue(jsonObject, "title")
        pageType = Core.utils.getJsonStringValue(jsonObject, "pageType")
        mako_ref_comp = Core.utils.getJsonStringValue(jsonObject, "mako_ref_comp")

        buttonText = title

        // Only a blank pageUrl from the base item is replaced by the "url" key.
        val v = pageUrl
        if (v.isBlank()) {
            pageUrl = Core.utils.getJsonStringValue(jsonObject, "url")
        }
    }

}
