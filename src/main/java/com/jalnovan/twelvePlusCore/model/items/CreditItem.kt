/*
 * Credit entry that reads its key, text and value strings from the same JSON object passed to the
 * base item.
 */
package com.jalnovan.twelvePlusCore.model.items

import com.jalnovan.twelvePlusCore.Core
import org.json.JSONObject

class CreditItem(menuObject: JSONObject) : BaseItem(menuObject) {
    val key: String? = Core.utils.getJsonStringValue(menuObject, "key")
    val text: String = Core.utils.getJsonStringValue(menuObject, "text")
    val value: String = Core.utils.getJsonStringValue(menuObject, "value")
}
