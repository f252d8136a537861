/*
 * Sends HTTP requests through one shared Volley queue in two styles: callback-based GET and POST
 * report to a NetworkHandler, while suspend get and post wait for Volley and return a
 * NetworkResponse. The suspend style passes every answer through returnResponseOK or
 * returnResponseError, and repeatRequests repeats it while the result is an error. initQueue must
 * run before any request: the callback style quietly drops requests when the queue is missing, and
 * the suspend style throws. sendLog uses OkHttp instead of Volley, writing a string to a temp
 * cache file and uploading it as multipart form data.
 */
package com.jalnovan.kscore.helpers

import android.content.Context
import android.util.Log

import androidx.core.os.bundleOf

import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.jalnovan.kscore.ksmeasurements.model.item.ErrorItem
import com.jalnovan.kscore.ksplayer.helpers.managers.PlayerNetworkManager

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

object NetworkManager {
    val tag = "NetworkManager"
    /**
     * Created once by initQueue and shared by every Volley request below; reading it before
     * initialisation throws, which is why the callback methods check isInitialized first.
     */
    private lateinit var queue: RequestQueue

    /**
     * Exactly one of the two methods is called for each request that reaches the queue, from
     * Volley's response or error listener.
     */
    interface NetworkHandler {
        fun onSuccess(response: String)
        fun onError(errorItem: ErrorItem)
    }

    /**
     * GET NETWORK API
     *
     * @param url the url to request
     * @param timeout the timeout
     * @param callback callback to notify with the response or the error
     */
    fun GET(url: String, timeout: Int = 1500, callback: NetworkManager.NetworkHandler) {
        Utils.log("GET url = $url | timeout = $timeout")
        LogManager.addEvent(System.currentTimeMillis(), bundleOf("get" to url))

        // Taken before enqueueing, so the elapsed time in an ErrorItem covers both queue wait and
        // network time; for example, enqueued at 1000 ms and failed at 2500 ms gives 1500.
        val requestTime = System.currentTimeMillis()
        val stringRequest = HebrewStringRequest(Request.Method.GET, url, Response.Listener<String> {
            Utils.log("onSuccess GET url = $url | response = $it")
            callback.onSuccess(it)
        }, Response.ErrorListener {
            Utils.log("onError GET url = $url | error = $it")
            // The status is -1 when there was no HTTP response, such as on a timeout or with no
            // connection. The message falls back to toString and then to an empty string, and the
            // params are an empty object because GET sends none.
            callback.onError(ErrorItem(it?.networkResponse?.statusCode ?: -1,
                System.currentTimeMillis() - requestTime, url, it?.message ?: it?.toString() ?: "", JSONObject()))
        })
        // Timeout in milliseconds, zero Volley retries and zero backoff, so each request is one
        // attempt; the only repetition comes from tries in the suspend methods.
        stringRequest.retryPolicy = DefaultRetryPolicy(timeout, 0, 0f)
        stringRequest.setShouldCache(false)
        // Shared tag, so all requests from this manager can be cancelled together through Volley's
        // tag-based cancel.
        stringRequest.tag = PlayerNetworkManager.tag
        // Without an initialised queue the request is never sent and the callback is never
        // invoked.
        if (::queue.isInitialized) queue.add(stringRequest)
    }

    /**
     * GET NETWORK API
     *
     * @param url the url to request
     * @param timeout the timeout
     * tries = number of tries for request to be repeated
     */
    suspend fun get(url: String, timeout: Int = 1500, tries: Int = 1) = repeatRequests(tries) {
        // Suspends until one of the helper methods resumes the continuation, and Volley calls
        // exactly one listener per request.
        suspendCoroutine { continuation ->
            val requestTime = System.currentTimeMillis()
            val stringRequest = HebrewStringRequest(Request.Method.GET, url, Response.Listener<String> {
                returnResponseOK(url, it, requestTime, null, continuation)
            }, Response.ErrorListener {
                returnResponseError(url, it, requestTime, null, continuation)
            })
            stringRequest.retryPolicy = DefaultRetryPolicy(timeout, 0, 0f)
            stringRequest.setShouldCache(false)
            stringRequest.tag = PlayerNetworkManager.tag
            // No isInitialized check here, so an uninitialised queue throws inside the coroutine
            // instead of dropping the request.
            queue.add(stringRequest)
        }
    }

    /**
     * POST NETWORK API
     *
     * @param type the post request type
     * @param url the url to request
     * @param parameters the request body parameters
     * @param timeout the timeout
     * @param callback callback to notify with the response or the error
     */
    fun POST(type: PostType, url: String, parameters: Map<String, Any?>? = null, timeout: Int = 1500, tries: Int = 1, callback: NetworkHandler?) {
        Utils.log("timeout = $timeout | post url = $url | params = $parameters")
        if (parameters != null)
            // Parameters are logged with Map.toString, not as JSON.
            LogManager.addEvent(System.currentTimeMillis(), bundleOf("post" to url, "params" to parameters.toString()))
        else
            LogManager.addEvent(System.currentTimeMillis(), bundleOf("post" to url))

        val requestTime = System.currentTimeMillis()
        // The JSON and RAW branches build identical requests; they differ only in log text and in
        // the Content-Type taken from type.value.
        val stringRequest : HebrewStringRequest = when (type) {
            PostType.JSON -> {
                object : HebrewStringRequest(
                    Request.Method.POST, url, Response.Listener<String> {
                        Utils.log("onSuccess POST JSON url = $url | response = $it")
                        callback?.onSuccess(it)
                    }, Response.ErrorListener {
                        Utils.log("onError POST JSON url = $url | error = $it")
                        callback?.onError(
                            ErrorItem(
                                it?.networkResponse?.statusCode ?: -1, System.currentTimeMillis() - requestTime,
                                url, it?.message ?: it?.toString() ?: "",
                                if (parameters != null) try {
                                    JSONObject(parameters)
                                } catch (e: Exception) {
                                    JSONObject()
                                } else JSONObject()
                            )
                        )
                    }
                ) {
                    // The header and getBodyContentType both return type.value, so the declared
                    // type matches the header sent.
                    override fun getHeaders(): MutableMap<String, String> =
                        mutableMapOf(Pair("Content-Type", type.value))

                    // a "json" entry is sent as it is, otherwise all parameters as one JSON object
                    override fun getBody(): ByteArray {
                        when {
                            // With null or empty parameters, the inherited body is used, and an
                            // empty array replaces it when it is null.
                            parameters.isNullOrEmpty() -> return super.getBody() ?: ByteArray(0)
                            // Only the "json" entry is sent, as its toString text; other keys are
                            // ignored. For example, mapOf("json" to "[1,2]", "x" to 1) sends
                            // [1,2].
                            parameters.containsKey("json") -> return parameters["json"]!!.toString().toByteArray(Charsets.UTF_8)
                            else -> return (JSONObject(parameters).toString().toByteArray(Charsets.UTF_8))
                        }
                    }

                    override fun getBodyContentType(): String = type.value
                }
            }
            PostType.RAW -> {
                object : HebrewStringRequest(
                    Request.Method.POST, url, Response.Listener<String> {
                        Utils.log("onSuccess POST RAW url = $url | response = $it")
                        callback?.onSuccess(it)
                    }, Response.ErrorListener {
                        Utils.log("onError POST RAW url = $url | error = $it")
                        callback?.onError(
                            ErrorItem(
                                it?.networkResponse?.statusCode ?: -1, System.currentTimeMillis() - requestTime,
                                url, it?.message ?: it?.toString() ?: "",
                                if (parameters != null) try {
                                    JSONObject(parameters)
                                } catch (e: Exception) {
                                    JSONObject()
                                } else JSONObject()
                            )
                        )
                    }
                ) {
                    override fun getHeaders(): MutableMap<String, String> =
                        mutableMapOf(Pair("Content-Type", type.value))

                    // Encodes the body by the same three rules as the JSON branch; RAW changes
                    // only the content type declared.
                    override fun getBody(): ByteArray {
                        when {
                            parameters.isNullOrEmpty() -> return super.getBody() ?: ByteArray(0)
                            parameters.containsKey("json") -> return parameters["json"]!!.toString().toByteArray(Charsets.UTF_8)
                            else -> return (JSONObject(parameters).toString().toByteArray(Charsets.UTF_8))
                        }
                    }

                    override fun getBodyContentType(): String = type.value
                }
            }
        }
        stringRequest.retryPolicy = DefaultRetryPolicy(timeout, 0, 0f)
        stringRequest.setShouldCache(false)
        stringRequest.tag = PlayerNetworkManager.tag
        if (::queue.isInitialized) queue.add(stringRequest)
    }

    /**
     * POST NETWORK API
     *
     * @param type the post request type
     * @param url the url to request in POST
     * @param parameters the post parameters to add to the request body
     * @param timeout the timeout
     * tries = number of tries for request to be repeated
     */
    suspend fun post(type: PostType, url: String, parameters: Map<String, Any>? = null, timeout: Int = 1500, tries: Int = 1) = repeatRequests(tries) {
        suspendCoroutine { continuation ->
            val requestTime = System.currentTimeMillis()
            val stringRequest = object : HebrewStringRequest(
                Request.Method.POST, url, Response.Listener<String> {
                    returnResponseOK(url, it, requestTime, parameters, continuation)
                }, Response.ErrorListener {
                    returnResponseError(url, it, requestTime, parameters, continuation)
                }
            ) {
                override fun getHeaders(): MutableMap<String, String> =
                    mutableMapOf(Pair("Content-Type", type.value))

                override fun getBody(): ByteArray {
                    when {
                        parameters.isNullOrEmpty() -> return super.getBody() ?: ByteArray(0)
                        parameters.containsKey("json") -> return parameters["json"]!!.toString().toByteArray(Charsets.UTF_8)
                        else -> return (JSONObject(parameters).toString().toByteArray(Charsets.UTF_8))
                    }
                }

                override fun getBodyContentType(): String = type.value
            }
            stringRequest.retryPolicy = DefaultRetryPolicy(timeout, 0, 0f)
            stringRequest.setShouldCache(false)
            stringRequest.tag = PlayerNetworkManager.tag
            // Like get, this throws when initQueue has not run.
            queue.add(stringRequest)
        }
    }

    /**
     * REPEATING REQUEST WRAPPER
     */
    private suspend fun repeatRequests(tries: Int, block: suspend () -> NetworkResponse): NetworkResponse {
        var returnVal: NetworkResponse? = null
        for (i in 0 until tries) {
            var response = block()
            // ResponseEmpty and parse failures count as success, so they stop the retries.
            if (response !is NetworkResponse.ResponseError)
                return response
            returnVal = response
            // The index is zero-based, so the first failed try logs "Retry 0".
            Log.d("checkRetries", "Retry $i failed: ${(response).messageType}")
        }
        return returnVal!!
    }

    /**
     * SEND LOG FILE TO THE GIVEN URL
     *
     * @param url the url to request in POST
     * @param context the context
     * @param logString the log string
     */
    fun sendLog(url: String, context: Context, logString: String) {
        val outputDir = context.cacheDir
        // Created outside the try, so an IOException from creating the file reaches the caller
        // instead of being logged.
        val outputFile = File.createTempFile("log", ".txt", outputDir)
        try {
            val fileWriter = FileOutputStream(outputFile)
            // Writes with the writer's default charset.
            val streamWriter = OutputStreamWriter(fileWriter)
            streamWriter.append(logString)
            streamWriter.close()
            fileWriter.flush()
            fileWriter.close()
        } catch (e: Exception) {
            Log.e("Exception", "File write failed: $e")
            // When the write fails, nothing is uploaded.
            return
        }
        // A new OkHttp client is built on each call rather than shared.
        val client = OkHttpClient().newBuilder().build()
        // The part is named "attachment" with filename log.txt, whatever name the temp file got.
        val body: RequestBody = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("attachment", "log.txt", File(outputFile.path).asRequestBody("application/octet-stream".toMediaType())).build()
        // Enqueued asynchronously through Firebase Performance's wrapper, so sendLog returns
        // before the upload finishes.
        FirebasePerfOkHttpClient.enqueue(client.newCall(okhttp3.Request.Builder().url(url).method("POST", body).addHeader("Content-Type", "multipart/form-data").build()), object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // A failure is only logged; there is no retry and the caller is not told.
                Log.e("Exception", "Log send failed: $e")
            }

            override fun onResponse(call: Call, response: okhttp3.Response) {
                // The body is closed unread to release the connection, and the HTTP status is not
                // checked.
                response.close()
            }
        })
    }

    /**
     * INITIALIZATION OF VOLLEY QUEUE FOR REQUESTS
     *
     * @param context - the context
     */
    fun initQueue(context: Context) {
        // Later calls keep the first queue; the application context stops the queue from holding
        // on to a shorter-lived context.
        if (!::queue.isInitialized) {
            queue = Volley.newRequestQueue(context.applicationContext)
        }
    }

    /**
     * ERROR RESPONSE RETURN FUNCTION
     *
     * @param url - the url of the request
     * @param error - the error returned from the server
     * @param requestTime - the request time
     * @param params - the request params
     * @param continuation - resumed with the error response
     */
    private fun returnResponseError(url: String, error: VolleyError, requestTime: Long, params: Map<String, Any>?, continuation: Continuation<NetworkResponse>) {
        Utils.log("onFailure = ${error.message ?: error.toString()} url = $url")
        LogManager.addEvent(System.currentTimeMillis(), bundleOf("onFailure ($url)" to (error.message ?: error.toString())))
        val errorItem = ErrorItem(
            error.networkResponse?.statusCode ?: -1,
            System.currentTimeMillis() - requestTime,
            url, error.message ?: error.toString(),
            if (params != null) try {
                JSONObject(params)
            } catch (e: Exception) {
                JSONObject()
            } else JSONObject()
        )
        // In Volley, NoConnectionError extends NetworkError, while TimeoutError and ServerError do
        // not, so a timeout maps to GENERAL_DATA_ERROR.
        val messageType = when (error) {
            is NetworkError -> MessageType.GENERAL_NETWORK_ERROR
            else -> MessageType.GENERAL_DATA_ERROR
        }
        // Resuming with an error lets repeatRequests try again if tries remain.
        continuation.resume(NetworkResponse.ResponseError(messageType, errorItem))
    }

    /**
     * SERVER REQUEST RESULT RESPONSE PARSING
     *
     * @param url - the url of the request
     * @param response - the response from the server
     * @param requestTime - the request time
     * @param params - the request params
     * @param continuation - resumed with the parsed response
     */
    private fun returnResponseOK(url: String, response: String, requestTime: Long, params: Map<String, Any>?, continuation: Continuation<NetworkResponse>) {
        // Only URLs containing "entitlements" have their full response body logged; others log
        // just the URL.
        if(url.contains("entitlements"))
            LogManager.addEvent(System.currentTimeMillis(), bundleOf("onSuccess" to ("($url)"), "response" to response))
        else
            LogManager.addEvent(System.currentTimeMillis(), bundleOf("onSuccess" to ("($url)")))
        //check for server empty return
        if (response.isBlank()) {
            Utils.log("empty response")
            // A blank body such as "  " is reported as ResponseEmpty with status 200 and the
            // message "service is empty", not as an error.
            continuation.resume(NetworkResponse.ResponseEmpty(
                ErrorItem(
                    200,
                    System.currentTimeMillis() - requestTime,
                    url,
                    "service is empty",
                    if (params != null) try {
                        JSONObject(params)
                    } catch (e: Exception) {
                        JSONObject()
                    } else JSONObject()
                )
            ))
        } else {
            Utils.log("Success + $url")
            //parse result to JSONObject and check if empty
            try {
                // nextValue reads only the first JSON value: an object or array is checked for
                // emptiness, and any other value, such as a number or a quoted string, falls
                // through to ResponseString.
                val jsonParsed = JSONTokener(response).nextValue()
                //empty object is empty !
                if (jsonParsed is JSONObject) {
                    // Emptiness is decided by Utils.isEmpty, and an empty result is reported the
                    // same way as a blank body.
                    if (Utils.isEmpty(jsonParsed)) {
                        continuation.resume(NetworkResponse.ResponseEmpty(
                            ErrorItem(
                                200,
                                System.currentTimeMillis() - requestTime,
                                url,
                                "service is empty",
                                if (params != null) try {
                                    JSONObject(params)
                                } catch (e: Exception) {
                                    JSONObject()
                                } else JSONObject()
                            )
                        ))
                    } else {
                        continuation.resume(NetworkResponse.ResponseJSONObject(jsonParsed))
                    }
                } else if (jsonParsed is JSONArray) {
                    if (Utils.isEmpty(jsonParsed)) {
                        continuation.resume(NetworkResponse.ResponseEmpty(
                            ErrorItem(
                                200,
                                System.currentTimeMillis() - requestTime,
                                url,
                                "service is empty",
                                if (params != null) try {
                                    JSONObject(params)
                                } catch (e: Exception) {
                                    JSONObject()
                                } else JSONObject()
                            )
                        ))
                    } else {
                        continuation.resume(NetworkResponse.ResponseJSONArray(jsonParsed))
                    }
                } else {
                    // Returns the original response text, not the parsed value, so "42" comes back
                    // as the string "42".
                    continuation.resume(NetworkResponse.ResponseString(response))
                }
            } catch (e: Exception) {
                // Malformed JSON such as "{" is reported as ResponseEmpty rather than as an error,
                // so repeatRequests does not retry it.
                continuation.resume(NetworkResponse.ResponseEmpty(
                    ErrorItem(
                        200,
                        System.currentTimeMillis() - requestTime,
                        url,
                        "service is empty",
                        if (params != null) try {
                            JSONObject(params)
                        } catch (e: Exception) {
                            JSONObject()
                        } else JSONObject()
                    )
                ))
            }
        }
    }
}
