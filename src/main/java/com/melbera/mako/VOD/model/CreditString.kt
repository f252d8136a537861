/*
 * Item holding a credit string and a boolean flag, with empty JSON.
 */
package com.melbera.mako.VOD.model

import com.jalnovan.twelvePlusCore.model.items.BaseItem

import org.json.JSONObject

class CreditString : BaseItem(JSONObject()) {
    var creditString = ""
    var isOnlyCredits = false
}
