/*
 * Adds to a season the episode images from its "vods" array, one ImageItem per entry.
 */
package com.jalnovan.twelvePlusCore.model.menuItems

import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.model.items.ImageItem

import java.util.ArrayList

import org.json.JSONObject

class AllEpisodesSeason(menuObject: JSONObject) : Season(menuObject) {
    val vods: ArrayList<ImageItem> = arrayListOf()

    init {
        val children = Core.utils.getJsonArray(menuObject, "vods")

        val length = children.length()
        for (vodIndex in 0 until length) {
            try {
                val inLineObj = children.getJSONObject(vodIndex)

                val slide = ImageItem(inLineObj)
                // Index is the source position, so skipped entries leave gaps: if entry 1 fails,
                // vods keeps indices 0 and 2.
                slide.index = vodIndex

                vods.add(slide)
            }
            catch (e: Exception) {}
        }
    }
}
