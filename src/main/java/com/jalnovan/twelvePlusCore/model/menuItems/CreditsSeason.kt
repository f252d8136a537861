/*
 * Collects a season's credit entries from its "credits" array into CreditItem objects, in source
 * order.
 */
package com.jalnovan.twelvePlusCore.model.menuItems

import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.model.items.CreditItem

import java.util.ArrayList

import org.json.JSONObject

class CreditsSeason(menuObject: JSONObject) : Season(menuObject) {
    val credits: ArrayList<CreditItem> = arrayListOf()

    init {

        val children = Core.utils.getJsonArray(jsonObject, "credits")

        val length = children.length()
        for (chapterIndex in 0 until length) {
            try {
                // The cast throws for a non-object entry; the catch below drops it and any entry
                // CreditItem rejects.
                val inLineObj = children.get(chapterIndex) as JSONObject
                credits.add(CreditItem(inLineObj))
            }
            catch (e: Exception) {}
        }
    }
}
