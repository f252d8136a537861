/*
 * Ignores its JSON argument and gives BaseItem an empty object.
 */
package com.melbera.mako.VOD.model

import com.jalnovan.twelvePlusCore.model.items.BaseItem

import org.json.JSONObject

class SkeletonItem(jsonObject: JSONObject) : BaseItem(JSONObject()) {
}
