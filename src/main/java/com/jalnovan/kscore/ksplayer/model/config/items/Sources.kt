/*
 * Wraps a JSON object and reads four string values from it once, at construction: playlist, token
 * and EPG URLs, and notes.
 */
package com.jalnovan.kscore.ksplayer.model.config.items

import com.jalnovan.kscore.helpers.Utils

import org.json.JSONObject

data class Sources(val jsonObject: JSONObject) {
    val playlistUrl = Utils.getJsonStringValue(jsonObject, "playlist")
    val tokenUrl = Utils.getJsonStringValue(jsonObject, "token")
    val epgUrl = Utils.getJsonStringValue(jsonObject, "epg")
    val notes = Utils.getJsonStringValue(jsonObject, "notes")
}
