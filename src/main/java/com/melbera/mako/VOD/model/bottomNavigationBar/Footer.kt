/*
 * Builds the bottom navigation bar model from a JSON object: two colour strings plus a list of Tab
 * objects, one for each entry of the "tabs" array, kept in array order.
 */
package com.melbera.mako.VOD.model.bottomNavigationBar

import com.jalnovan.kscore.helpers.Utils
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONObject

/**
 * data model class for bottom navigation bar
 */
class Footer(val jsonObject: JSONObject) : Serializable {

    /**
     * optString gives an empty string, not null, when the key is missing.
     */
    var backgroundColor: String? = jsonObject.optString("backgroundColor")
    var selectedColor: String? = jsonObject.optString("selectedColor")
    var tabs: ArrayList<Tab> = arrayListOf()

    init {
        val jsonArrayTemp = jsonObject.optJSONArray("tabs")
        val jsonArray = jsonArrayTemp ?: JSONArray()

        if (Utils.isNotEmpty(jsonArray)) {
            val array = jsonArray
            val len = array.length()

            for (i in 0 until len) {
                val tabObject = array.optJSONObject(i)
                tabs.add(Tab(tabObject))
            }
        }
    }
}
