/*
 * Sends the player's GET, JSON POST and encrypted POST requests through one shared Volley queue
 * and turns each reply into a PlayerHttpResponseCallback call. initQueue must run first, because
 * until then the queue is null and every request is silently dropped. Each request is marked with
 * tag so that cancelAllQues can cancel them together. On success, a blank body gives onSuccess()
 * with no argument; any other body is parsed by JSONTokener and routed by its type. Parse failures
 * give GENERAL_DATA_ERROR, transport failures give GENERAL_NETWORK_ERROR, and each step is also
 * recorded in LogManager with the current time.
 */
package com.jalnovan.kscore.ksplayer.helpers.managers

import android.content.Context
import android.util.ArrayMap
import androidx.core.os.bundleOf
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.jalnovan.kscore.helpers.HebrewStringRequest
import com.jalnovan.kscore.helpers.LogManager
import com.jalnovan.kscore.helpers.MessageType
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksplayer.helpers.PlayerHttpResponseCallback
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

object PlayerNetworkManager {

    /**
     * Set on every request built here, so cancelAllQues cancels exactly these requests.
     */
    val tag = "PlayerNetworkManager"

    /**
     * Created once by initQueue and null before that, which makes the add calls below do nothing.
     */
    private var queue: RequestQueue? = null

    fun get(url: String, context: Context?, handler: PlayerHttpResponseCallback? = null, timeout: Int = 0){
        Utils.log("get url = $url")
        LogManager.addEvent(System.currentTimeMillis(), bundleOf("player get" to url))
        val strRequest = HebrewStringRequest(Request.Method.GET, url, { response ->
            LogManager.addEvent(System.currentTimeMillis(), bundleOf("player onSuccess" to "($url)"))
            // A body of only whitespace also counts as success without data.
            if (response.isBlank()) {
                Utils.log("empty response")
                handler?.onSuccess()
            } else {
                Utils.log("Success + $url")
                try {
                    // nextValue reads only the first JSON value. {...} gives a JSONObject, [...]
                    // gives a JSONArray, and quoted or bare text gives a String. Numbers, booleans
                    // and null fall to the else branch as a data error.
                    JSONTokener(response).nextValue().let { my_json ->
                        when(my_json) {
                            is JSONObject -> {
                                handler?.onSuccess(my_json)
                            }
                            is JSONArray -> {
                                handler?.onSuccess(my_json)
                            }
                            is String -> {
                                // The raw body is passed on here, so a reply of "ok" written with
                                // quotes reaches the handler with the quotes still on.
                                handler?.onSuccess(response)
                            }
                            else -> {
                                handler?.onError(MessageType.GENERAL_DATA_ERROR)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Malformed text, such as an unclosed {, throws a JSONException and is
                    // reported as a data error.
                    handler?.onError(MessageType.GENERAL_DATA_ERROR)
                }
            }
        }, { e->
            Utils.log("onFailure = ${e.message ?: e.toString()} url = $url")
            LogManager.addEvent(System.currentTimeMillis(), bundleOf("player onFailure ($url)" to (e.message ?: e.toString())))
            // Any Volley failure, including timeouts and HTTP error statuses, maps to this one
            // network error code.
            handler?.onError(MessageType.GENERAL_NETWORK_ERROR)
        })
        // The timeout is in milliseconds, with zero retries and no backoff, so each request is
        // tried once.
        strRequest.retryPolicy = DefaultRetryPolicy(timeout, 0, 0f)
        strRequest.tag = tag
        queue?.add(strRequest)
    }

    fun post(url: String, context: Context, parameters: ArrayMap<String, String>? = null, handler: PlayerHttpResponseCallback? = null, timeout: Int = 0){
        Utils.log("post url = $url")
        LogManager.addEvent(System.currentTimeMillis(), bundleOf("player post" to url))
        val listener = Response.Listener<String> { response ->
            Utils.log("Success")
            LogManager.addEvent(System.currentTimeMillis(), bundleOf("player onSuccess" to "($url)"))
            if (response.isBlank()) {
                handler?.onSuccess()
            } else {
                try {
                    JSONTokener(response).nextValue().let { my_json ->
                        when(my_json) {
                            is JSONObject -> {
                                handler?.onSuccess(my_json)
                            }
                            is JSONArray -> {
                                handler?.onSuccess(my_json)
                            }
                            is String -> {
                                // Here the parsed value is passed, so a quoted reply "ok" arrives
                                // without its quotes.
                                handler?.onSuccess(my_json)
                            }
                            else -> {
                                handler?.onError(MessageType.GENERAL_DATA_ERROR)
                            }
                        }
                    }
                } catch (e: Exception) {
                    handler?.onError(MessageType.GENERAL_DATA_ERROR)
                }
            }
        }
        val errorListener = Response.ErrorListener { error ->
            Utils.log("onFailure = ${error.message ?: error.toString()} url = $url")
            LogManager.addEvent(System.currentTimeMillis(), bundleOf("player onFailure ($url)" to (error.message ?: error.toString())))
            handler?.onError(MessageType.GENERAL_NETWORK_ERROR)
        }

        val postRequest = object : HebrewStringRequest(Request.Method.POST, url, listener, errorListener) {
            override fun getHeaders(): MutableMap<String, String> {
                val params: MutableMap<String, String> = ArrayMap()
                params["Content-Type"] = "application/json; charset=utf-8"
                return params
            }

            // A "json" entry is sent as the raw body; otherwise the parameters are serialized as a JSON object
            override fun getBody(): ByteArray {
                parameters?.let {
                    if (it.size > 0) {
                        // For example, {"json": "[1,2]"} sends [1,2] as it is, while {"a": "1"} is
                        // sent as {"a":"1"}. When json is present, all other keys are ignored.
                        return if (it.containsKey("json"))
                            it["json"]!!.toByteArray()
                        else
                            JSONObject(it).toString().toByteArray()
                    }
                }
                // Reached when parameters is null or empty; it uses the superclass body, or an
                // empty array if that body is null.
                return super.getBody() ?: ByteArray(0)
            }

            override fun getBodyContentType() = "application/json; charset=utf-8"
        }

        postRequest.retryPolicy = DefaultRetryPolicy(timeout, 0, 0f)
        // Turns off Volley's response cache for this request.
        postRequest.setShouldCache(false)
        postRequest.tag = tag
        queue?.add(postRequest)
    }

    fun postEncrypted(url: String, context: Context, parameters: ArrayMap<String, Any?>, key: String, iv: String, handler: PlayerHttpResponseCallback? = null, timeout: Int = 0){
        Utils.log("post url = $url")
        LogManager.addEvent(System.currentTimeMillis(), bundleOf("player postEncrypted" to url))
        val listener = Response.Listener<String> { response ->
            LogManager.addEvent(System.currentTimeMillis(), bundleOf("player onSuccess" to "($url)"))
            Utils.log("Success + $url")
            if (response.isBlank()) {
                handler?.onSuccess()
            } else {
                try {
                    JSONTokener(response).nextValue().let { my_json ->
                        when(my_json) {
                            is JSONObject -> {
                                handler?.onSuccess(my_json)
                            }
                            is JSONArray -> {
                                handler?.onSuccess(my_json)
                            }
                            is String -> {
                                // As in get, string replies are passed as the raw body text.
                                handler?.onSuccess(response)
                            }
                            else -> {
                                handler?.onError(MessageType.GENERAL_DATA_ERROR)
                            }
                        }
                    }
                } catch (e: Exception) {
                    handler?.onError(MessageType.GENERAL_DATA_ERROR)
                }
            }
        }
        val errorListener = Response.ErrorListener { error ->
            Utils.log("onFailure = ${error.message ?: error.toString()} url = $url")
            LogManager.addEvent(System.currentTimeMillis(), bundleOf("player onFailure ($url)" to (error.message ?: error.toString())))
            handler?.onError(MessageType.GENERAL_NETWORK_ERROR)
        }
        object : HebrewStringRequest(Method.POST, url, listener, errorListener) {

            override fun getBody(): ByteArray {
                // The whole parameter map is turned into JSON text and passed through
                // Utils.encrypt with key and iv, and the resulting bytes become the body.
                return Utils.encrypt(key, iv, JSONObject(parameters).toString().toByteArray())
            }

            override fun getBodyContentType() = "application/json; charset=utf-8"

        }.let {

            it.tag = tag
            queue?.add(it)
        }
    }

    fun initQueue(context: Context) {
        if (queue == null) {
            // The application context keeps the queue from holding on to a shorter-lived Context
            // such as an Activity.
            queue = Volley.newRequestQueue(context.applicationContext)
        }
    }

    fun cancelAllQues() {
        if (queue != null) {
            // Cancels only requests carrying tag, and Volley then delivers no response to their
            // listeners.
            queue!!.cancelAll(tag)
        }
    }
}
