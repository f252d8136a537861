/*
 * Base model for parsed pages: initCurrent copies common metadata from JSON into current and
 * builds the ad settings, and subclasses call it before reading their own fields. The separate
 * source parameters are only reset here, by clearSource.
 */
package com.jalnovan.twelvePlusCore.model.pages

import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.model.Hero
import java.io.Serializable
import org.json.JSONObject

open class Page : Serializable {
    var hero: Hero = Hero(JSONObject())
    var source = PageParams()
    var current = PageParams()
    var mackoCatDfp = MakoCatDFP()

    open fun initCurrent(json: JSONObject) {
        current.lastUpdate = Core.utils.getJsonStringValue(json, "lastUpdate")
        current.timestamp = Core.utils.getJsonLongValue(json, "timestamp")
        current.friendlyUrl = Core.utils.getJsonStringValue(json, "friendlyUrl")
        current.channelName = Core.utils.getJsonStringValue(json, "channelName")
        // A blank channelVcmId falls back to channelId.
        current.channelVcmId = Core.utils.getJsonStringValue(json, "channelVcmId").ifBlank {
            Core.utils.getJsonStringValue(json, "channelId")
        }
        current.sch = Core.utils.getJsonStringValue(json, "sch")
        // The vcm id arrives under differently cased keys
        current.vcmId =
            Core.utils.getJsonStringValue(json, "vcmId").ifBlank { Core.utils.getJsonStringValue(json, "vcmID") }
                .ifBlank {
                    Core.utils.getJsonStringValue(json, "vcmid")
                }
        current.pageUrl = Core.utils.getJsonStringValue(json, "pageUrl")
        current.pageType = Core.utils.getJsonStringValue(json, "pageType")
        current.mako_ref_comp = Core.utils.getJsonStringValue(json, "mako_ref_comp")
        // The preload flag is read from the page JSON, not from the ad object, and defaults to
        // true.
        mackoCatDfp = MakoCatDFP(
            jsonObject =  Core.utils.getJsonObject(json, "makoCatDFP"),
            preload =  Core.utils.getJsonBooleanValue(json, "preload", true)
        )
    }

    fun clearSource(){
        source = PageParams()
    }

    /**
     * Ad settings: iu is read from the ad JSON, with defaultIU used when the key is absent; unless
     * given, defaultIU is taken from app data when the instance is built.
     */
    data class MakoCatDFP(
        val jsonObject: JSONObject = JSONObject(),
        val defaultIU:String = Core.appData.defaultIU,
        val preload:Boolean = true
    ): Serializable {
        val iu = Core.utils.getJsonStringValue(jsonObject, "iu",defaultIU)
        val cust_params = Core.utils.getJsonObject(jsonObject, "cust_params")
    }

}
