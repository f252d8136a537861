/*
 * Wraps a reply in one of five cases, so a when over it can be exhaustive: JSON object, JSON array
 * and text carry the body, while empty and error carry an ErrorItem, and the error also carries a
 * message type.
 */
package com.jalnovan.kscore.helpers

import com.jalnovan.kscore.ksmeasurements.model.item.ErrorItem
import org.json.JSONArray
import org.json.JSONObject

/** The parsed outcome of one request of NetworkManager or RetrofitNetworkManager. */
sealed class NetworkResponse {
    class ResponseJSONObject(val response: JSONObject) : NetworkResponse()
    class ResponseJSONArray(val response: JSONArray) : NetworkResponse()
    class ResponseString(val response: String) : NetworkResponse()
    class ResponseEmpty(val errorItem: ErrorItem) : NetworkResponse()
    class ResponseError(val messageType: Int, val errorItem: ErrorItem) : NetworkResponse()
}
