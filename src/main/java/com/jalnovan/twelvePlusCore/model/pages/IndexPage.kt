/*
 * Parses an index page into numbered items and, separately, a genre menu; initCurrent and initMenu
 * each also fill the shared page fields.
 */
package com.jalnovan.twelvePlusCore.model.pages

import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.model.items.Item
import com.jalnovan.twelvePlusCore.model.menuItems.Genre
import com.jalnovan.twelvePlusCore.model.menuItems.MenuItem
import com.jalnovan.kscore.helpers.Utils
import org.json.JSONObject

class IndexPage : Page() {
    var indexItems = ArrayList<Item>()
    val genres = ArrayList<MenuItem>()

    override fun initCurrent(json: JSONObject) {
        super.initCurrent(json)
        // Items are rebuilt on each call, and each keeps its position in the JSON array as its
        // index, so a skipped element leaves a gap in the numbering.
        indexItems.clear()
        val jIndexItems = Core.utils.getJsonArray(json, "items")
        for (index in 0 until jIndexItems.length()) {
            try {
                val item = Item(jIndexItems.get(index) as JSONObject)
                item.index = index
                indexItems.add(item)
            } catch (e: Exception) {
                Core.utils.log(message = "item is not json object")
            }
        }
    }

    fun initMenu(json: JSONObject) {
        // Calls the base parser directly, so the item list is left untouched.
        super.initCurrent(json)

        val jMenuItems = Core.utils.getJsonArray(json, "menuItems")
        if (Utils.isNotEmpty(jMenuItems)) {
            // Genres are appended without clearing; an element that is not a JSON object is logged
            // and skipped.
            for (index in 0 until jMenuItems.length()) {
                try {
                    genres.add(Genre(jMenuItems.get(index) as JSONObject))
                } catch (e: Exception) {
                    Core.utils.log(message = "item is not json object")
                }
            }
        }

    }
}
