/*
 * Homepage component that reads its layout, pid, title and ordering position, then parses its
 * "items" array into homepage items.
 */
package com.jalnovan.twelvePlusCore.model.items

import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.twelvePlusCore.Core
import java.io.Serializable
import org.json.JSONObject

open class HomepageComponent(lobbyComponentObj: JSONObject) : Serializable {
    var componentLayout: String = Core.utils.getJsonStringValue(lobbyComponentObj, "componentLayout")
    val pid: String = Core.utils.getJsonStringValue(lobbyComponentObj, "pid")
    val title: String? = Core.utils.getJsonStringValue(lobbyComponentObj, "orderingTitle")
    /**
     * Stays at -1 when the key is absent.
     */
    var orderingLocation: Int = Core.utils.getJsonIntValue(lobbyComponentObj, "orderingLocation", -1)

    val lobbyItems: ArrayList<HomepageItem> = ArrayList()
    init {
        val itemsArray = Core.utils.getJsonArray(lobbyComponentObj, "items")
        if (Utils.isNotEmpty(itemsArray)) {
            for (i in 0 until itemsArray.length()) {
                // Any entry that is not a JSON object, or fails to parse, is skipped silently, so
                // the list can be shorter than the array.
                try {
                    val itemObj = itemsArray[i] as JSONObject
                    lobbyItems.add(HomepageItem(itemObj))
                } catch (e: Exception) {
                }
            }
        }
    }
    /**
     * Set after the items are parsed, from the nanosecond clock, so two components built from the
     * same JSON get different ids.
     */
    val id = System.nanoTime()
}
