/*
 * Builds the home screen model from JSON: a main promotion, an ordered list of content components,
 * and the positions in that list of the "wow" and card-style components. initCurrent parses the
 * promotion before the components because on tablets a "specialButtons" component is attached to
 * the promotion instead of being listed.
 */
package com.jalnovan.twelvePlusCore.model.pages

import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.kscore.helpers.Platform
import com.jalnovan.twelvePlusCore.model.items.HomepageBigItemComponent
import com.jalnovan.twelvePlusCore.model.items.HomepageComponent
import org.json.JSONObject

class HomePage : Page() {
    var publishTimeStamp: Long = 0

    val components = ArrayList<HomepageComponent>()
    var mainPromotion: HomepageComponent = HomepageComponent(JSONObject())

    /**
     * Position in components of the last "wow" layout added; stays -1 if there is none.
     */
    var wowIndex = -1
    /**
     * Positions in components of each "cards" or "history" component, in list order.
     */
    val cardsIndex = ArrayList<Int>()

    var lastRefreshTime = System.currentTimeMillis()

    override fun initCurrent(json: JSONObject) {
        super.initCurrent(json)
        initMainPromotion(json)
        initComponents(json)
        publishTimeStamp =
            Core.utils.getJsonLongValue(json, "publishtimestamp")
    }

    fun initMainPromotion(json: JSONObject) {
        val jMainPromotion =
            Core.utils.getJsonObject(json, "mainPromotion")
        if (Utils.isNotEmpty(jMainPromotion)) {
            // Mobile keeps a plain component; any other platform gets the big-item variant, which
            // can hold the tablet special buttons. Missing or empty JSON keeps the default empty
            // promotion.
            mainPromotion = if (Core.appData.platform == Platform.MOBILE)
                HomepageComponent(jMainPromotion)
            else HomepageBigItemComponent(jMainPromotion)
        }
    }

    private fun initComponents(json: JSONObject) {
        val jArrayComponents =
            Core.utils.getJsonArray(json, "components")
        if (Utils.isNotEmpty(jArrayComponents)) {
            val length = jArrayComponents.length()
            // Counts only the components actually added, so the recorded positions match
            // components. On a tablet, [wow, specialButtons, cards] gives wowIndex 0 and
            // cardsIndex [1]; on mobile the buttons are listed too, so cardsIndex is [2].
            var index = 0
            for (i in 0 until length) {
                try {
                    val rawComponent =
                        jArrayComponents.get(i) as? JSONObject ?: JSONObject()
                    val component = HomepageComponent(rawComponent)
                    val componentLayout =
                        Core.utils.getJsonStringValue(rawComponent, "componentLayout")
                    // A component with no lobby items is skipped, unless it is a history component
                    // and the history manager holds items.
                    if (component.lobbyItems.isNotEmpty() || (componentLayout == "history" && Core.historyManager.historyItemsComp.isNotEmpty())) {
                        if (Core.appData.platform == Platform.TABLET) {
                            if (componentLayout == "specialButtons") {
                                // On tablets the special buttons belong to the main promotion
                                (mainPromotion as? HomepageBigItemComponent)?.component = component
                            } else {
                                if (componentLayout == "wow") {
                                    wowIndex = index
                                }
                                if (componentLayout == "cards" || componentLayout == "history") {
                                    cardsIndex.add(index)
                                }
                                components.add(component)
                                index++
                            }
                        } else {
                            if (componentLayout == "wow") {
                                wowIndex = index
                            }
                            if (componentLayout == "cards" || componentLayout == "history") {
                                cardsIndex.add(index)
                            }
                            components.add(component)
                            index++
                        }
                    }
                } catch (e: Exception) {

                }
            }
        }

    }
}
