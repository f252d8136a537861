/*
 * Holds one bottom-bar tab, copying its string fields from JSON, where optString leaves any
 * missing key as an empty string.
 */
package com.melbera.mako.VOD.model.bottomNavigationBar

import com.melbera.mako.VOD.controller.fragments.mainFragments.CustomFragment
import java.io.Serializable
import org.json.JSONObject

class Tab(jsonObject: JSONObject) : Serializable {

    var id: String = jsonObject.optString("id")
    var title: String = jsonObject.optString("title")
    var headerTitle: String = jsonObject.optString("headerTitle")
    var icon: String = jsonObject.optString("icon")
    var view: String = jsonObject.optString("view")
    val buttonTag: String = jsonObject.optString("buttonTag")
    var action: String = jsonObject.optString("action")
    /**
     * order and fragments are not read from JSON; they start as 0 and as an empty list.
     */
    var order: Int = 0
    val fragments = arrayListOf<CustomFragment>()
}
