/*
 * Adapts kscore's Volley client to HttpResponseCallback: each call passes the context to initQueue
 * before sending, and a handler built per call converts the reply. Errors become one of two
 * message types and always ask for the message to be shown. A null callback still sends the
 * request and drops the reply.
 */
package com.jalnovan.twelvePlusCore.managers

import android.content.Context
import com.jalnovan.kscore.helpers.MessageType
import com.jalnovan.kscore.helpers.PostType
import com.jalnovan.kscore.ksmeasurements.model.item.ErrorItem
import com.jalnovan.twelvePlusCore.model.HttpResponseCallback
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import com.jalnovan.kscore.helpers.NetworkManager as KsNetworkManager

/**
 * The client of twelvePlusCore and the app. Requests go through kscore's Volley client; a reply
 * reaches the callback by its type: a JSON object or array is parsed, a blank body calls
 * onSuccess(), any other text is handed on as it is.
 */
class NetworkManager {

    /**
     * timeout, 1500 by default, goes to the kscore GET unchanged; post passes none.
     */
    fun get(url: String, context: Context, callback: HttpResponseCallback? = null, timeout: Int = 1500) {
        KsNetworkManager.initQueue(context)
        KsNetworkManager.GET(url, timeout, handler(callback))
    }

    fun post(type: PostType, url: String, context: Context, postParams: Map<String, String>?, callback: HttpResponseCallback? = null) {
        KsNetworkManager.initQueue(context)
        KsNetworkManager.POST(type, url, postParams, callback = handler(callback))
    }

    fun sendLog(url: String, context: Context, logString: String) = KsNetworkManager.sendLog(url, context, logString)

    private fun handler(callback: HttpResponseCallback?) = object : KsNetworkManager.NetworkHandler {
        override fun onSuccess(response: String) {
            if (callback == null) return
            // Blank means empty or whitespace-only; such bodies reach the no-argument onSuccess,
            // never onSuccess("").
            if (response.isBlank()) return callback.onSuccess()
            // nextValue reads only the first value: "{}xyz" gives a JSONObject, while "42" or a
            // quoted string lands in else and arrives as the raw text, quotes included.
            when (val json = try { JSONTokener(response).nextValue() } catch (e: Exception) { response }) {
                is JSONObject -> callback.onSuccess(json)
                is JSONArray -> callback.onSuccess(json)
                else -> callback.onSuccess(response)
            }
        }

        // -1 means no HTTP response came (no connection or a timeout)
        override fun onError(errorItem: ErrorItem) {
            callback?.onError(if (errorItem.responseCode == -1) MessageType.GENERAL_NETWORK_ERROR else MessageType.GENERAL_DATA_ERROR, true)
        }
    }
}
