/*
 * Extends a show menu item with its episode images and credits, parsed from the "vods" and
 * "credits" arrays the same way the season classes do.
 */
package com.jalnovan.twelvePlusCore.model.menuItems

import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.model.items.CreditItem
import com.jalnovan.twelvePlusCore.model.items.ImageItem

import java.util.ArrayList

import org.json.JSONObject

class ShowMenuItemMobile(menuObject: JSONObject) : ShowMenuItem(menuObject) {
    val vods: ArrayList<ImageItem> = arrayListOf()
    val credits: ArrayList<CreditItem> = arrayListOf()

    init {

        // VODs
        vods.clear()
        var children = Core.utils.getJsonArray(menuObject, "vods")

        var length = children.length()
        for (vodIndex in 0 until length) {
            try {
                val inLineObj = children.getJSONObject(vodIndex)

                val slide = ImageItem(inLineObj)
                // Index records the source array position, so entries skipped by the catch leave
                // gaps in the numbering.
                slide.index = vodIndex

                vods.add(slide)
            }
            catch (e: Exception) {}
        }

        // Credits

        credits.clear()
        children = Core.utils.getJsonArray(jsonObject, "credits")
        length = children.length()

        for (chapterIndex in 0 until length) {
            try {
                // A non-object entry fails this cast and is skipped, as is any entry CreditItem
                // rejects.
                val inLineObj = children.get(chapterIndex) as JSONObject
                credits.add(CreditItem(inLineObj))
            }
            catch (e: Exception) {}
        }
    }
}
