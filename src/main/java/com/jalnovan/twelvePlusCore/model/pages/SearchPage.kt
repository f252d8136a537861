/*
 * Builds the SearchComponent list for a search screen from JSON, and both entry points call
 * initCurrent first so current.query is ready. initHotItems appends hot items in grid components
 * of seven. setSearch clears the list, keeps non-empty "program" and "cards" results, and falls
 * back to one "searchEmpty" placeholder component.
 */
package com.jalnovan.twelvePlusCore.model.pages

import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.model.items.ImageItem
import com.jalnovan.twelvePlusCore.model.items.SearchComponent
import org.json.JSONArray
import org.json.JSONObject

class SearchPage : Page() {

    var components = arrayListOf<SearchComponent>()

    fun initHotItems(json:JSONObject){
        initCurrent(json)

        val jArr: JSONArray = Core.utils.getJsonArray(json,"items")
        if (Utils.isNotEmpty(jArr)){
            // Hot items are split into grid components of seven items each
            (0 until jArr.length()).forEachIndexed { index, it ->
                val col = (index / 7)
                // Worked example: index 9 gives col 1 and row 2, so the item lands in the second
                // component with orderingLocation 2 and teaserLocation 3.
                var row = (index % 7)
                // A component is created at each row 0, so components.last() below is always the
                // chunk the current index belongs to.
                if (row == 0){
                    components.add(SearchComponent(JSONObject(),col).apply {
                        componentLayout = "searchGrid"
                        this.mako_ref_comp = Core.utils.getJsonStringValue(json, "mako_ref_comp")
                    })
                }
                if (index == 0){
                    components.last().apply {
                        title = "התכניות החמות"

                    }
                }
                // Non-JSONObject entries fail the cast and are skipped, but their row slot stays
                // used, leaving a gap in the teaser numbering.
                try {
                    components.last().items.add(ImageItem(jArr[it] as JSONObject).apply {
                        this.index = row
                        mako_ref_comp = components.last().mako_ref_comp
                        orderingLocation = col+1
                        teaserLocation = row+1
                    })
                }catch (_:Exception){}

            }
        }
    }

    fun setSearch(json: JSONObject, isTablet: Boolean) {
        initCurrent(json)
        components.clear()
        val jArr:JSONArray = Core.utils.getJsonArray(json,"result")

        (0 until jArr.length()).forEach {
            jArr[it].let {obj ->
                if (obj is JSONObject){
                    if (Core.utils.getJsonStringValue(obj , "componentLayout") == "program"){
                        // The index passed is components.size, meaning the position among
                        // components kept so far, not the position in the raw result array.
                        val c = SearchComponent(obj, components.size, current.query)
                        if (c.items.isNotEmpty()) components.add(c)
                    }
                }
                if (obj is JSONObject){
                    if (Core.utils.getJsonStringValue(obj , "componentLayout") == "cards"){
                        val c = SearchComponent(obj, components.size, current.query)
                        if (c.items.isNotEmpty()) components.add(c)
                    }
                }
            }

        }
        if (components.isEmpty()){
            components.add(SearchComponent(JSONObject(), components.size).apply {
                componentLayout = "searchEmpty"
                // On tablets the title is only the quoted query; otherwise the query is wrapped in
                // a longer message.
                title = if (isTablet) "״${current.query}״" else "לא נמצאו תוצאות עבור ״${current.query}״"
                items.add(ImageItem(JSONObject()).apply {
                    componentLayout = "searchEmpty"
                    title = if (isTablet) "״${current.query}״" else "לא נמצאו תוצאות עבור ״${current.query}״"
                })
            })
        }
    }
}
