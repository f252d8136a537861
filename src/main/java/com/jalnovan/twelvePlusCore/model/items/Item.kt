/*
 * Builds the common item model from a JSON object: ids, title, a picture URL and two access flags,
 * with aIL used at home and aINT when Core.appData.isAbroad. Property initializers run in
 * declaration order before the init block, which collects the pics array, picks a fallback picture
 * and writes it into the clickItem JSON string.
 */
package com.jalnovan.twelvePlusCore.model.items

import android.util.Log
import com.jalnovan.kscore.helpers.Utils.isNotEmpty
import com.jalnovan.kscore.ksmeasurements.helpers.Name
import com.jalnovan.kscore.user.UserManager
import com.jalnovan.twelvePlusCore.Core
import org.json.JSONObject

open class Item(itemObj: JSONObject) : BaseItem(itemObj) {

    var index = 0
    var pid = ""
    var itemVcmId = Core.utils.getJsonStringValue(jsonObject, "itemVcmId")
    var title = Core.utils.getJsonStringValue(jsonObject, "title")
    var picUrl = Core.utils.getJsonStringValue(jsonObject, "pic").let {
        it.ifBlank { Core.utils.getJsonStringValue(jsonObject, "picUrl") }
    }
    /**
     * Both flags default to true, so an item without them is treated as free and unlocked.
     */
    var aIL: Boolean = Core.utils.getJsonBooleanValue(jsonObject, "aIL", true)
    var aINT: Boolean = Core.utils.getJsonBooleanValue(jsonObject, "aINT", true)
    internal val pics: ArrayList<String> = ArrayList()

    /**
     * Locked only when the user has no subscription (a null user counts as none) and the flag for
     * the current region is false.
     */
    val isLocked: Boolean get() {
        return !(UserManager.user.value?.hasSubscription == true) && (
                (if (Core.appData.isAbroad) !aINT else !aIL)
            )
    }
    /**
     * 1 if the content is paid. Don't show any value if the content is free.
     */
    val paidContent: String
        get() {
            return if (if (Core.appData.isAbroad) aINT else aIL) "" else "1"
        }

    init {
        val pArray = Core.utils.getJsonArray(jsonObject, "pics")
        if (pArray.isNotEmpty()) {
            for (p in 0 until pArray.length()) {
                try {
                    // An entry may carry its URL under picUrl or url; a non-object entry throws on
                    // the cast and is skipped by the catch.
                    val url = Core.utils.getJsonStringValue((pArray[p] as JSONObject), "picUrl").let {
                        it.ifBlank { Core.utils.getJsonStringValue((pArray[p] as JSONObject), "url") }
                    }
                    if (url.isNotBlank()) {
                        pics.add(url)
                    }
                } catch (ex: Exception) {}
            }
        }
        if (pics.size > 0) {
            // Chosen at random, so two items built from the same JSON with no top-level picture
            // may get different picUrl values.
            val rnd = pics.indices.random()
            picUrl = if (picUrl.isBlank() && pics.isNotEmpty()) pics[rnd] else picUrl
        }

        if (!picUrl.isBlank()) {
            try {
                // If clickItem is not valid JSON, the exception is only logged and clickItem stays
                // as it was.
                clickItem = JSONObject(clickItem).put(Name.teaser_picture.name, picUrl).toString()
            } catch (e: Exception) {
                Log.d("checkDomoClick", e.toString())
            }
        }
    }
}
