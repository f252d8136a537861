/*
 * Parses a credits page: the shared page fields, then one CreditsSeason for each object in the
 * "seasons" array.
 */
package com.jalnovan.twelvePlusCore.model.pages

import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.model.menuItems.CreditsSeason
import com.jalnovan.twelvePlusCore.model.menuItems.MenuItem
import org.json.JSONObject

class CreditsPage : Page() {
    val seasons = ArrayList<MenuItem>()
    override fun initCurrent(json: JSONObject) {
        super.initCurrent(json)
        // When the array is empty or absent, the season list is left as it was; unlike the episode
        // page, nothing falls back to the page JSON.
        val jsonArray =
            Core.utils.getJsonArray(json, "seasons")
        if (Utils.isNotEmpty(jsonArray)) {
            val length = jsonArray.length()
            for (index in 0 until length) {
                // Non-object elements and failed constructions are skipped without logging.
                try {
                    seasons.add(
                        CreditsSeason(
                            jsonArray.get(
                                index
                            ) as JSONObject
                        )
                    )
                } catch (e: Exception) {

                }
            }
        }
    }
}
