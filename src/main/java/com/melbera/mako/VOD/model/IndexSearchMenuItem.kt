/*
 * Item pairing a menu type with titles and an icon flag, with empty JSON.
 */
package com.melbera.mako.VOD.model

import com.jalnovan.twelvePlusCore.model.items.BaseItem

import org.json.JSONObject

class IndexSearchMenuItem(
    val type: IndexSearchMenuType, val titles: List<String>, val showIcon: Boolean = false
) : BaseItem(JSONObject())
