/*
 * Builds the shared show-page state from page JSON, on top of the base Page parsing. It rebuilds
 * vodItem from "vod", uses that item's sch when the current entry has none, and stamps the vod's
 * identifiers and a parse time onto the history object. menuItems is declared here but filled only
 * by subclasses.
 */
package com.jalnovan.twelvePlusCore.model.pages

import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.model.items.ImageItem
import com.jalnovan.twelvePlusCore.model.menuItems.MenuItem

import org.json.JSONObject

open class ShowPage : Page() {

    var vodItem = ImageItem(JSONObject())
    var serviceHistoryItem: JSONObject = JSONObject()

    val menuItems: ArrayList<MenuItem> = ArrayList()

    override fun initCurrent(json: JSONObject) {
        super.initCurrent(json)
        vodItem = ImageItem(Core.utils.getJsonObject(json, "vod"))
        // The vod's sch is used only when current's is blank, so a value already set for current
        // takes precedence.
        if (current.sch.isBlank())
            current.sch = vodItem.sch

        serviceHistoryItem = Utils.getJsonObject(json, "historyObject")
        // The history object is extended only when non-empty; it must come after vodItem is
        // rebuilt so it copies this page's vod fields.
        if (Utils.isNotEmpty(serviceHistoryItem)) {
            serviceHistoryItem.put("itemVcmId", vodItem.itemVcmId)
            serviceHistoryItem.put("channelId", vodItem.channelId)
            serviceHistoryItem.put("galleryChannelId", vodItem.galleryChannelId)
            serviceHistoryItem.put("aIL", vodItem.aIL)
            serviceHistoryItem.put("aINT", vodItem.aINT)
            // Epoch milliseconds at the moment of parsing.
            serviceHistoryItem.put("statusDatetime", System.currentTimeMillis())
        }

    }
}
