/*
 * Turns one search result component from JSON into a titled row of ImageItem objects. It copies
 * the row's index, layout, reference and ordering onto each item and adds the search query to each
 * item's clickItem JSON.
 */
package com.jalnovan.twelvePlusCore.model.items

import android.util.Log
import com.jalnovan.kscore.helpers.Utils.encodeOnce
import com.jalnovan.kscore.helpers.Utils.isNotEmpty
import com.jalnovan.kscore.ksmeasurements.helpers.Name
import com.jalnovan.twelvePlusCore.Core
import org.json.JSONObject

class SearchComponent(lobbyComponentObj: JSONObject, val index: Int, val query: String = "") {
    var title = Core.utils.getJsonStringValue(lobbyComponentObj, "orderingTitle")
    var componentLayout = Core.utils.getJsonStringValue(lobbyComponentObj, "componentLayout")
    var mako_ref_comp = Core.utils.getJsonStringValue(lobbyComponentObj, "mako_ref_comp")
    val orderingLocation = Core.utils.getJsonIntValue(lobbyComponentObj, "orderingLocation", -1)
    /**
     * Taken from the clock at construction, so each instance gets its own value, not one derived
     * from the JSON.
     */
    val id = System.nanoTime()
    /**
     * Declared after the fields it copies, so they are already initialized when this list is
     * built.
     */
    val items = ArrayList<Item>().apply {
        val iArray = Core.utils.getJsonArray(lobbyComponentObj, "items")
        if (iArray.isNotEmpty()) {
            for (i in 0 until iArray.length()) {
                try {
                    val newItem = ImageItem(iArray[i] as JSONObject).apply {
                        // Position in the JSON array, so an element that fails to build and is
                        // dropped by the outer catch leaves a gap in the indexes.
                        index = i
                        // Qualified with this@SearchComponent because ImageItem's own index and
                        // layout fields would otherwise shadow these.
                        rowIndex = this@SearchComponent.index
                        componentLayout = this@SearchComponent.componentLayout
                        mako_ref_comp = this@SearchComponent.mako_ref_comp
                        orderingLocation = this@SearchComponent.orderingLocation

                        try {
                            val jNewClickItem = JSONObject(clickItem)
                            jNewClickItem.put(Name.search_query.name, this@SearchComponent.query.encodeOnce())
                            clickItem = jNewClickItem.toString()
                        } catch (e: Exception) {
                            Log.d("checkDomoClick", e.toString())
                        }
                    }
                    add(newItem)
                } catch (e: Exception) {}
            }
        }
    }
}
