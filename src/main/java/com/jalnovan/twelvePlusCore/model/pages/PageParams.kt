/*
 * Serializable mutable holder of page and tracking parameters. Every field defaults to a blank
 * string, a zero timestamp or a -1 location, so a no-argument instance reads as empty, and isEmpty
 * just negates isNotEmpty.
 */
package com.jalnovan.twelvePlusCore.model.pages

import java.io.Serializable

data class PageParams(
    var lastUpdate : String = "",
    var timestamp : Long = 0,
    var friendlyUrl: String = "",
    var channelName: String = "",
    var channelVcmId: String = "",
    var sch: String = "",
    var vcmId: String = "",

    var pageUrl: String = "",
    var itemUrl: String = "",

    var pageType: String = "",

    var mako_ref_comp: String = "",
    var pid : String = "",
    var tloc : Int = -1,
    var oloc : Int = -1,
    var tpic : String = "",
    var query: String = "",
    var iPromoType: String = "",
    var mako_ref_id : String = ""

):Serializable{
    /**
     * Returns true at the first field holding a value: a non-blank string, a non-zero timestamp,
     * or a tloc/oloc above zero, so tloc = 0 counts as unset just like the default -1.
     */
    fun isNotEmpty():Boolean{
        if (!lastUpdate.isNullOrBlank()) return true
        if (timestamp != 0L) return true
        if (!friendlyUrl.isNullOrBlank()) return true
        if (!channelName.isNullOrBlank()) return true
        if (!channelVcmId.isNullOrBlank()) return true
        if (!sch.isNullOrBlank()) return true
        if (!vcmId.isNullOrBlank()) return true
        if (!pageUrl.isNullOrBlank()) return true
        if (!pageType.isNullOrBlank()) return true

        if (!mako_ref_comp.isNullOrBlank()) return true
        if (!pid.isNullOrBlank()) return true
        if (tloc > 0 ) return true
        if (oloc > 0 ) return true
        if (!tpic.isNullOrBlank()) return true
        if (!query.isNullOrBlank()) return true
        if (!itemUrl.isNullOrBlank()) return true

        return false
    }
    fun isEmpty():Boolean = !isNotEmpty()
}
