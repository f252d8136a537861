/*
 * Wraps a next-episode JSONObject, reading its string fields once at construction; equals and
 * hashCode use only the object.
 */
package com.jalnovan.kscore.ksplayer.model.playList

import com.jalnovan.kscore.helpers.Utils
import org.json.JSONObject

data class NextEpisode(val jsonObject: JSONObject) {
    val isEmpty = Utils.isEmpty(jsonObject)
    val isNotEmpty = !isEmpty
    /**
     * Its key is "ItemVcmId", capitalised unlike the other keys.
     */
    val vcmId = Utils.getJsonStringValue(jsonObject,"ItemVcmId")
    val title = Utils.getJsonStringValue(jsonObject,"title")
    val pageUrl = Utils.getJsonStringValue(jsonObject,"pageUrl")
    val channelId = Utils.getJsonStringValue(jsonObject,"channelId")
    val galleryChannelId = Utils.getJsonStringValue(jsonObject,"galleryChannelId")
}
