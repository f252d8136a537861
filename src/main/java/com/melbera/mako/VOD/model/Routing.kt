package com.melbera.mako.VOD.model

import com.melbera.mako.VOD.utils.managers.RoutingManager
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.twelvePlusCore.Core

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

class Routing(json: JSONObject) {

    /**
     * A "screen" value that is not a PageType name falls back to NONE, as does a missing key.
     */
    var screen: RoutingManager.PageType = try {
        RoutingManager.PageType.valueOf(Core.utils.getJsonStringValue(json, "screen", "NONE"))
    } catch (e: IllegalArgumentException) {
        RoutingManager.PageType.NONE
    }

    // Each entry of the "patterns" array holds a regular expression under "pattern"
    var patterns = ArrayList<Pattern>()

    class Pattern(json: JSONObject) {
        val expression: String = json.optString("pattern")

    }


    init {
        // A missing or non-array "patterns" value becomes an empty array, leaving patterns empty.
        val array = json.optJSONArray("patterns") ?: JSONArray()

        if (Utils.isNotEmpty(array)) {
            val length = array.length()

            for (i in 0 until length) {
                // optJSONObject returns null for a non-object entry, and that null is passed
                // straight to Pattern.
                val patternJson = array.optJSONObject(i)
                val pattern = Pattern(patternJson)
                patterns.add(pattern)
            }
        }
    }
}
