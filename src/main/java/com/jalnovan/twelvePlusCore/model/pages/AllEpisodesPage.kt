/*
 * Parses an episode-listing page: after the shared page fields, it reads a flag for showing
 * seasons and rebuilds the season list from a "seasons" array, or from the page JSON itself if
 * that array is empty.
 */
package com.jalnovan.twelvePlusCore.model.pages

import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.model.menuItems.AllEpisodesSeason
import com.jalnovan.twelvePlusCore.model.menuItems.MenuItem
import org.json.JSONObject

class AllEpisodesPage : Page() {
    val seasons = ArrayList<MenuItem>()
    var showSeasons = true
    override fun initCurrent(json: JSONObject) {
        super.initCurrent(json)
        // Defaults to true when the key is missing.
        showSeasons =
            Core.utils.getJsonBooleanValue(json, "showSeasons", true)
        // Cleared first, so parsing again replaces the list instead of appending to it.
        seasons.clear()
        val jsonArray = Core.utils.getJsonArray(json, "seasons")
        if (Utils.isNotEmpty(jsonArray)) {
            val length = jsonArray.length()
            for (index in 0 until length) {
                // An element that is not a JSON object, or whose season fails to build, is dropped
                // silently.
                try {
                    seasons.add(
                        AllEpisodesSeason(
                            jsonArray.get(
                                index
                            ) as JSONObject
                        )
                    )
                } catch (e: Exception) {
                }
            }
        } else {
            // No season list: the page itself describes the single season
            seasons.add(AllEpisodesSeason(json))
        }
    }
}
