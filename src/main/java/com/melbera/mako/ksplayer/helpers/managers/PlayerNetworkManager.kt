/*
 * Sends GET, JSON POST and encrypted POST requests through one lazily built Volley queue, and
 * turns each reply into a call on a PlayerHttpResponseCallback. All three methods follow the same
 * path. The reply body is parsed with JSONTokener, and an object, array or string goes to
 * onSuccess. A blank body goes to the no-argument onSuccess. Unparsable JSON or any other JSON
 * value becomes GENERAL_DATA_ERROR, and Volley errors become GENERAL_NETWORK_ERROR. Each request
 * is sent once without retries and bypasses the Volley cache, so the methods differ mainly in how
 * the body is built.
 */
package com.melbera.mako.ksplayer.helpers.managers

import android.content.Context
import android.util.ArrayMap
import androidx.core.os.bundleOf
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.melbera.mako.ksplayer.helpers.MessageType
import com.melbera.mako.ksplayer.helpers.PlayerHttpResponseCallback
import com.melbera.mako.ksplayer.helpers.Utils
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

object PlayerNetworkManager {

    /**
     * Set by the first call to queueFor and then kept for the life of the process, so the contexts
     * passed to later calls are ignored.
     */
    private var requestQueue: RequestQueue? = null

    /**
     * Synchronized so that two first calls on different threads cannot build two queues. The queue
     * keeps the application context rather than the context that was passed in.
     */
    @Synchronized
    private fun queueFor(context: Context?): RequestQueue =
        requestQueue ?: Volley.newRequestQueue(context?.applicationContext).also { requestQueue = it }

    /**
     * timeout is handed to Volley as the initial timeout in milliseconds. With a null handler the
     * reply is still parsed, and the result is then dropped.
     */
    fun get(url: String, context: Context?, handler: PlayerHttpResponseCallback? = null, timeout: Int = 0) {
        Utils.log(msg = "get url = $url")
        LogManager.addEvent(System.currentTimeMillis(), bundleOf("player get" to url))
        // One Volley request queue, built from the application context on first use, is shared
        // and reused between calls.
        val queue = queueFor(context)
        val request = HebrewStringRequest(Request.Method.GET, url, Response.Listener<String> { response: String ->
            LogManager.addEvent(System.currentTimeMillis(), bundleOf("player onSuccess" to "($url)"))
            // A body of only whitespace counts as empty and reaches the no-argument onSuccess
            // without being parsed.
            if (response.isNotBlank()) {
                Utils.log(msg = "Success + $url")
                try {
                    // nextValue reads only the first JSON value. A number or boolean, such as 42
                    // or true, matches none of the type branches and is reported as
                    // GENERAL_DATA_ERROR.
                    val result = JSONTokener(response).nextValue()
                    when {
                        result is JSONObject -> {
                            handler?.onSuccess(result)
                        }
                        result is JSONArray -> {
                            handler?.onSuccess(result)
                        }
                        // The raw response is passed on, not the parsed value, so a quoted body
                        // "ok" reaches the handler with its quotes.
                        result is String -> {
                            handler?.onSuccess(response)
                        }
                        handler != null -> handler.onError(MessageType.GENERAL_DATA_ERROR)
                    }
                } catch (ex: Exception) {
                    handler?.onError(MessageType.GENERAL_DATA_ERROR)
                }
            } else {
                Utils.log(msg = "empty response")
                handler?.onSuccess()
            }
        }, Response.ErrorListener {
            Utils.log(msg = "onFailure = ${it.message ?: it} url = $url")
            LogManager.addEvent(System.currentTimeMillis(), bundleOf("player onFailure ($url)" to (it.message ?: it.toString())))
            handler?.onError(MessageType.GENERAL_NETWORK_ERROR)
        })

        // Zero retries and zero backoff, so a slow or failed request is reported once and is not
        // resent.
        request.retryPolicy = DefaultRetryPolicy(timeout, 0, 0f)

        request.setShouldCache(false)
        queue.add(request)
    }

    /**
     * Unlike get, this method requires a non-null context.
     */
    fun post(url: String, context: Context, parameters: ArrayMap<String, String>? = null, handler: PlayerHttpResponseCallback? = null, timeout: Int = 0) {
        Utils.log(msg = "post url = $url")
        LogManager.addEvent(System.currentTimeMillis(), bundleOf("player post" to url))
        val queue = queueFor(context)
        val request = object : HebrewStringRequest(Request.Method.POST, url, Response.Listener<String> { response: String ->
            Utils.log(msg = "Success")
            LogManager.addEvent(System.currentTimeMillis(), bundleOf("player onSuccess" to "($url)"))
            if (response.isNotBlank()) {
                try {
                    val result = JSONTokener(response).nextValue()
                    when {
                        result is JSONObject -> {
                            handler?.onSuccess(result)
                        }
                        result is JSONArray -> {
                            handler?.onSuccess(result)
                        }
                        result is String -> {
                            // Here the parsed string is passed on, so a quoted body "ok" arrives
                            // as ok without quotes, unlike in get and postEncrypted.
                            handler?.onSuccess(result)
                        }
                        handler != null -> handler.onError(MessageType.GENERAL_DATA_ERROR)
                    }
                } catch (ex: Exception) {
                    if (handler != null) {
                        handler.onError(MessageType.GENERAL_DATA_ERROR)
                    }
                }
            } else {
                handler?.onSuccess()
            }
        }, Response.ErrorListener {
            Utils.log(msg = "onFailure = ${it.message ?: it} url = $url")
            LogManager.addEvent(System.currentTimeMillis(), bundleOf("player onFailure ($url)" to (it.message ?: it.toString())))
            handler?.onError(MessageType.GENERAL_NETWORK_ERROR)
        }) {
            // Returns a map holding only Content-Type; no other headers are added here.
            override fun getHeaders(): MutableMap<String, String> {
                val result = ArrayMap<String, String>()
                result["Content-Type"] = "application/json; charset=utf-8"
                return result
            }

            override fun getBody(): ByteArray {
                // A value under the key json is sent as that raw string, and all other keys are
                // ignored. Otherwise the whole map becomes one JSON object, so {a=1} is sent as
                // {"a":"1"}, encoded as UTF-8. A null or empty map falls back to Volley's default
                // body.
                return if (parameters != null && parameters.isNotEmpty()) {
                    if (parameters.containsKey("json")) {
                        val body = parameters["json"]!!
                        body.toByteArray()
                    } else {
                        val body = JSONObject(parameters).toString()
                        body.toByteArray()
                    }
                } else super.getBody()
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }

        request.retryPolicy = DefaultRetryPolicy(timeout, 0, 0f)

        request.setShouldCache(false)
        queue.add(request)
    }

    /**
     * parameters is required here, and getHeaders is not overridden, so only the body content type
     * marks the request as JSON.
     */
    fun postEncrypted(url: String, context: Context, parameters: ArrayMap<String, String>,
                      key: String, iv: String, handler: PlayerHttpResponseCallback? = null, timeout: Int = 0) {
        Utils.log(msg = "post url = $url")
        LogManager.addEvent(System.currentTimeMillis(), bundleOf("player postEncrypted" to url))
        val queue = queueFor(context)
        val request = object : HebrewStringRequest(Request.Method.POST, url, Response.Listener<String> { response: String ->
                LogManager.addEvent(System.currentTimeMillis(), bundleOf("player onSuccess" to "($url)"))
                Utils.log(msg = "Success + $url")
                if (response.isNotBlank()) {
                    try {
                        val result = JSONTokener(response).nextValue()
                        when {
                            result is JSONObject -> {
                                handler?.onSuccess(result)
                            }
                            result is JSONArray -> {
                                handler?.onSuccess(result)
                            }
                            result is String -> {
                                handler?.onSuccess(response)
                            }
                            handler != null -> handler.onError(MessageType.GENERAL_DATA_ERROR)
                        }
                    } catch (ex: Exception) {
                        if (handler != null) {
                            handler.onError(MessageType.GENERAL_DATA_ERROR)
                        }
                    }
                } else {
                    handler?.onSuccess()
                }
            }, Response.ErrorListener {
                Utils.log(msg = "onFailure = ${it.message ?: it} url = $url")
                LogManager.addEvent(System.currentTimeMillis(), bundleOf("player onFailure ($url)" to (it.message ?: it.toString())))
                handler?.onError(MessageType.GENERAL_NETWORK_ERROR)
            }) {
            override fun getBody(): ByteArray {
                // The parameters are encoded as a JSON object, and the bytes are passed through
                // Utils.encrypt with key and iv. Its output becomes the whole request body.
                return Utils.encrypt(key, iv, JSONObject(parameters).toString().toByteArray())
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }

        request.retryPolicy = DefaultRetryPolicy(timeout, 0, 0f)

        request.setShouldCache(false)
        queue.add(request)
    }

}
