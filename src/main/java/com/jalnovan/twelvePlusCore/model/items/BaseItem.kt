/*
 * Base for JSON-backed items: it keeps the source object and reads the page URL and click payload
 * from it when constructed.
 */
package com.jalnovan.twelvePlusCore.model.items

import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.twelvePlusCore.Core
import java.io.Serializable
import org.json.JSONObject

open class BaseItem(val jsonObject: JSONObject) : Serializable {
    var pageUrl: String = Core.utils.getJsonStringValue(jsonObject, "pageUrl")
    var clickItem: String = Utils.getJsonStringValue(jsonObject, "domoClick")
}
