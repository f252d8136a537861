/*
 * Parses one image-style content item from its JSON object, adding mostly string fields to the
 * ones Item already reads. The superclass constructor runs first, so jsonObject, picUrl and
 * clickItem are already set when this init block runs. The row, layout, reference and ordering
 * fields are not read from JSON here; SearchComponent sets them after construction.
 */
package com.jalnovan.twelvePlusCore.model.items

import com.jalnovan.kscore.helpers.Utils.isNotEmpty
import com.jalnovan.twelvePlusCore.Core
import org.json.JSONObject

open class ImageItem(itemObject: JSONObject) : Item(itemObject) {
    var channelId = ""
    var galleryChannelId = ""
    var programId = ""
    var sch = ""
    var extraInfo = ""
    var subtitle = ""
    var iPromoType = ""
    var isLive: Boolean = false
    var reduceLogo = ""
    var programName = ""
    var caption = ""
    var shortsLogoUrl = ""
    var teaserLocation: Int = -1
    var duration = ""
    var rowIndex: Int = 0
    var orderingLocation: Int = -1
    var componentLayout: String = ""
    var mako_ref_comp: String = ""
    /**
     * Has no initializer, so the init block must assign it before the constructor finishes.
     */
    var domoPlay: JSONObject

    /**
     * True when the backing JSON has content or any of the listed ids and texts is non-blank; the
     * other fields are not checked.
     */
    fun isNotEmpty(): Boolean {
        return jsonObject.isNotEmpty() || channelId.isNotBlank() ||
                galleryChannelId.isNotBlank() || programId.isNotBlank() || subtitle.isNotBlank() ||
                extraInfo.isNotBlank() || sch.isNotBlank()
    }

    fun isEmpty(): Boolean {
        return !isNotEmpty()
    }

    init {
        channelId = Core.utils.getJsonStringValue(jsonObject, "channelId")
        galleryChannelId = Core.utils.getJsonStringValue(jsonObject, "galleryChannelId")
        // channelId is read before this line because a blank programId falls back to it.
        programId = Core.utils.getJsonStringValue(jsonObject, "programId").let {
            it.ifBlank { channelId }
        }
        // Turns each "@" separator into a spaced bullet, e.g. "10 min@Drama" becomes "10 min ∙
        // Drama".
        extraInfo = Core.utils.getJsonStringValue(jsonObject, "extraInfo").replace("@", " \u2219 ")
        subtitle = Core.utils.getJsonStringValue(jsonObject, "subtitle")
        sch = Core.utils.getJsonStringValue(jsonObject, "sch")
        iPromoType = Core.utils.getJsonStringValue(jsonObject, "iPromoType")
        isLive = Core.utils.getJsonBooleanValue(jsonObject, "isLive")
        reduceLogo = Core.utils.getJsonStringValue(jsonObject, "reduceLogo")
        programName = Core.utils.getJsonStringValue(jsonObject, "programName")
        caption = Core.utils.getJsonStringValue(jsonObject, "caption")
        shortsLogoUrl = Core.utils.getJsonStringValue(jsonObject, "logo")
        teaserLocation = Core.utils.getJsonIntValue(jsonObject, "teaserLocation", -1)
        duration = Core.utils.getJsonStringValue(jsonObject, "duration")
        domoPlay = Core.utils.getJsonObject(jsonObject, "domoPlay")
    }
}
