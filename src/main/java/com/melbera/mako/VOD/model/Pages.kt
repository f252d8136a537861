/*
 * Reads the hp, search and indexMenu strings from JSON when constructed, and keeps the source
 * object.
 */
package com.melbera.mako.VOD.model

import com.jalnovan.twelvePlusCore.Core

import org.json.JSONObject

class Pages(val jsonObject: JSONObject) {
    val hp= Core.utils.getJsonStringValue(jsonObject, "hp")
    val search= Core.utils.getJsonStringValue(jsonObject, "search")
    val indexMenu= Core.utils.getJsonStringValue(jsonObject, "indexMenu")
}
