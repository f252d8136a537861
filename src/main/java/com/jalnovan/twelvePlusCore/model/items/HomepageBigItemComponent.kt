/*
 * Component that also holds a second component parsed from the same JSON.
 */
package com.jalnovan.twelvePlusCore.model.items

import org.json.JSONObject

class HomepageBigItemComponent(mainPromotionObj: JSONObject) : HomepageComponent(mainPromotionObj) {
    /**
     * This is a separate instance, with its own item list and its own id.
     */
    var component = HomepageComponent(mainPromotionObj)
}
