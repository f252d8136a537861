/*
 * Reads a next episode's identifiers, title and page link from a JSON object when it is
 * constructed, with isEmpty marking an object that had no keys.
 */
package com.melbera.mako.ksplayer.Model.playList

import com.melbera.mako.ksplayer.helpers.Utils

import org.json.JSONObject

data class NextEpisode(val jsonObject: JSONObject) {

    val isEmpty = jsonObject.length() == 0
    val isNotEmpty = !isEmpty

    /**
     * Unlike the other keys, this one is read as "ItemVcmId".
     */
    val vcmId = Utils.getJsonStringValue(jsonObject, "ItemVcmId")
    val title = Utils.getJsonStringValue(jsonObject, "title")
    val pageUrl = Utils.getJsonStringValue(jsonObject, "pageUrl")
    val channelId = Utils.getJsonStringValue(jsonObject, "channelId")
    val galleryChannelId = Utils.getJsonStringValue(jsonObject, "galleryChannelId")
}
