/*
 * Mobile show page that, after the shared parse, rebuilds hero, menu items and seasons on each
 * call. Both lists are cleared first, so a reparse replaces entries rather than appending to them.
 * A single menu item that carries credits is moved into the hero and removed from the menu.
 */
package com.jalnovan.twelvePlusCore.model.pages

import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.model.Hero
import com.jalnovan.twelvePlusCore.model.menuItems.BaseSeason
import com.jalnovan.twelvePlusCore.model.menuItems.ShowMenuItemMobile

import org.json.JSONObject

class ShowPageMobile : ShowPage() {

    val seasons: ArrayList<BaseSeason> = ArrayList()

    override fun initCurrent(json: JSONObject) {
        super.initCurrent(json)
        hero = Hero(Core.utils.getJsonObject(json, "hero"))
        menuItems.clear()
        Core.utils.getJsonArray(json, "menu").apply {
            if (Utils.isNotEmpty(this))
                for (i in 0 until length()) {
                    try {
                        // A failed cast or construction is swallowed, so a bad element drops only
                        // itself.
                        menuItems.add(ShowMenuItemMobile(this[i] as JSONObject))
                    } catch (e: Exception) {
                    }
                }
        }

        // Example: a menu holding one item with 3 credits gives the hero those 3 credits and
        // leaves the menu empty. With two items, both stay in the menu.
        if (menuItems.isNotEmpty() &&
            (menuItems.first() as ShowMenuItemMobile).credits.isNotEmpty() && //should have some credits
            menuItems.size == 1 //should have only 1 item in the list
        ) {
            // Replaces any credits that the hero JSON supplied.
            hero.credits.clear()
            hero.credits.addAll((menuItems.first() as ShowMenuItemMobile).credits)
            menuItems.clear()
        }

        seasons.clear()

        Core.utils.getJsonArray(json, "seasons").apply {
            if (Utils.isNotEmpty(this))
                for (i in 0 until length()) {
                    try {
                        // Seasons follow the same skip-on-failure rule as menu items.
                        seasons.add(BaseSeason(this[i] as JSONObject))
                    } catch (e: Exception) {
                    }
                }
        }
    }
}
