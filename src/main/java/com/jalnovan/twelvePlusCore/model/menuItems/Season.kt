/*
 * Adds channel fields to a season and builds a page-view object adjusted to the user's region,
 * with its page URL encoded.
 */
package com.jalnovan.twelvePlusCore.model.menuItems

import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksmeasurements.helpers.Name
import com.jalnovan.twelvePlusCore.Core

import org.json.JSONObject

open class Season(menuObject: JSONObject) : BaseSeason(menuObject) {
    var channelId : String = Core.utils.getJsonStringValue(jsonObject, "channelId")
    var sch : String = Core.utils.getJsonStringValue(jsonObject, "sch")
    var channelName : String = Core.utils.getJsonStringValue(jsonObject, "channelName")

    val domoPageView: JSONObject

    init {
        val temp = Utils.getJsonObject(menuObject, "domoPageView")
        val blocked = Utils.getJsonObject(temp, Name.is_blocked_content.name)
        // is_blocked_content arrives as a per-region object and is replaced by its "international"
        // or "israel" value; if that is absent, opt yields null and put removes the key.
        temp.put(Name.is_blocked_content.name, blocked.opt(if (Core.appData.isAbroad) "international" else "israel"))
        val encodeOnce = Utils.encodeOnce(Utils.getJsonStringValue(temp, Name.page_url.name))
        temp.put(Name.page_url.name, encodeOnce)
        domoPageView = temp
    }
}
