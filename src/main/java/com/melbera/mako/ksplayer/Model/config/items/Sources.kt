/*
 * Holds the playlist, token, epg and notes strings, each read once from the config's "sources"
 * object. PlayerConfig starts with one built from empty JSON.
 */
package com.melbera.mako.ksplayer.Model.config.items

import com.melbera.mako.ksplayer.helpers.Utils
import org.json.JSONObject

data class Sources(val jsonObject: JSONObject) {
    val playlistUrl = Utils.getJsonStringValue(jsonObject, "playlist")
    val tokenUrl = Utils.getJsonStringValue(jsonObject, "token")
    val epgUrl = Utils.getJsonStringValue(jsonObject, "epg")
    val notes = Utils.getJsonStringValue(jsonObject, "notes")
}
