/*
 * TV show page that rebuilds menuItems as ShowMenuItem and records the index of the
 * "specificEpisode" entry.
 */
package com.jalnovan.twelvePlusCore.model.pages

import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.model.menuItems.ShowMenuItem

import org.json.JSONObject

class ShowPageTv : ShowPage() {

    /**
     * Stays -1 when no match is found, and it is not reset on each call.
     */
    var playMenuIndex: Int = -1

    override fun initCurrent(json: JSONObject) {
        super.initCurrent(json)
        menuItems.clear()
        Core.utils.getJsonArray(json, "menu").apply {
            if (Utils.isNotEmpty(this))
                for (i in 0 until length()) {
                    // There is no try here, so a non-object element throws out of initCurrent.
                    // When several entries match, the last one wins.
                    menuItems.add(ShowMenuItem(this[i] as JSONObject).also {
                        if (it.id == "specificEpisode")
                            playMenuIndex = i
                    })
                }
        }
    }
}
