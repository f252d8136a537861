/*
 * Sends GET and JSON POST requests through a lazily built Retrofit client whose scalars converter
 * yields raw string bodies, and turns each outcome into a NetworkResponse. get and post run each
 * attempt inside repeatRequests, which retries only while an attempt yields ResponseError. Within
 * an attempt, thrown exceptions and unsuccessful responses go to returnResponseError, while
 * successful bodies go to returnResponseOK, which sorts them into object, array, string or empty
 * results. The timeout is shared state that is read once, when the client is first built, so
 * initApi has to run before the first request.
 */
package com.jalnovan.kscore.helpers

import android.util.Log
import androidx.core.os.bundleOf
import com.jalnovan.kscore.ksmeasurements.model.item.ErrorItem
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

object RetrofitNetworkManager {
    val TAG = "DomoNetworkManager"
    /**
     * Default call timeout in milliseconds; it is only read when the lazy api below is first
     * initialised.
     */
    private var timeout = 2_000L
    /**
     * Built on the first get or post call; callTimeout bounds the whole call, including connect,
     * write and read.
     */
    private val api: NetworkApi by lazy {
        Log.d(TAG, "DomoNetworkManager: api init. timeout = $timeout")
        Retrofit.Builder()
            .addConverterFactory(ScalarsConverterFactory.create())
            .client(
                OkHttpClient.Builder().callTimeout(timeout, TimeUnit.MILLISECONDS)
                    .build()
            )
            .baseUrl("https://stats-proxy.example")
            .build()
            .create(NetworkApi::class.java)
    }

    /**
     * Takes effect only if called before the first request. After that, the client already exists
     * and only the logged timeout value changes.
     */
    fun initApi(timeout: Long) {
        this.timeout = timeout
    }

    /**
     * Each attempt logs the URL, records its own start time for latency, and returns from the
     * repeatRequests block with exactly one NetworkResponse.
     */
    suspend fun get(url: String, tries: Int = 1): NetworkResponse {
        return repeatRequests(tries) {
            Utils.log("$TAG: get url = $url | timeout = $timeout")
            LogManager.addEvent(
                System.currentTimeMillis(), bundleOf("get" to url))

            val requestStartTime = System.currentTimeMillis()

            var response: Response<String>
            try {
                // Exceptions thrown by the call itself, such as timeouts or connection failures,
                // are reported with error code -1.
                response = api.get(url)
            } catch (e: Exception) {
                return@repeatRequests returnResponseError(url, e, requestStartTime, null)
            }

            try {
                if (response.isSuccessful) {
                    // A null body becomes an empty string, which returnResponseOK reports as
                    // ResponseEmpty rather than as an error.
                    return@repeatRequests returnResponseOK(url, response.body() ?: "",
                        requestStartTime, null)
                } else {
                    // A completed but non-2xx response keeps its HTTP status as the error code.
                    return@repeatRequests returnResponseError(url, response, requestStartTime, null)
                }
            } catch (e: Exception) {
                return@repeatRequests returnResponseError(url, e, requestStartTime, null)
            }

        }
    }

    /** sending post request, with json body **/
    suspend fun post(url: String, parameters: Map<String, Any>? = null, tries: Int = 1): NetworkResponse {
        return repeatRequests(tries) {
            Utils.log("$TAG: timeout = $timeout | post url = $url | params = $parameters")

            if (parameters != null) {
                LogManager.addEvent(
                    System.currentTimeMillis(), bundleOf(
                        "post" to url,
                        "params" to parameters.toString()
                    )
                )
            } else {
                LogManager.addEvent(
                    System.currentTimeMillis(), bundleOf("post" to url))
            }

            val requestStartTime = System.currentTimeMillis()

            var response: Response<String>
            try {

                // If building the JSON object from the map throws, an empty object is sent
                // instead, so the request still goes out with a "{}" body.
                val jsonObject = try {
                    JSONObject(parameters)
                } catch (e: Exception) {
                    JSONObject()
                }

                val requestBody: RequestBody = jsonObject.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
                response = api.post(url, requestBody)

            } catch (e: Exception) {
                return@repeatRequests returnResponseError(url, e, requestStartTime, parameters)
            }

            try {
                if (response.isSuccessful) {
                    return@repeatRequests returnResponseOK(url, response.body() ?: "",
                        requestStartTime, parameters)
                } else {
                    return@repeatRequests returnResponseError(url, response, requestStartTime, parameters)
                }
            } catch (e: Exception) {
                return@repeatRequests returnResponseError(url, e, requestStartTime, parameters)
            }

        }
    }

    private fun returnResponseError(
        apiUrl: String,
        error: Any,
        requestStartTime: Long,
        params: Map<String, Any>?,
    ): NetworkResponse.ResponseError {
        // Example: a 404 Response gives its status message and code 404, while an IOException
        // gives its toString text and code -1.
        val errorText = when (error) {
            is Response<*> -> error.message()
            is HttpException -> error.message()
            is Exception -> error.toString()
            else -> ""
        }
        val errorCode = when (error) {
            is Response<*> -> error.code()
            is HttpException -> error.code()
            else -> -1
        }
        Utils.log("$TAG: onFailure = $errorText. url = $apiUrl")
        LogManager.addEvent(System.currentTimeMillis(), bundleOf("onFailure ($apiUrl)" to errorText))

        val latency = System.currentTimeMillis() - requestStartTime

        val errorItem = ErrorItem(
            responseCode = errorCode,
            responseTime = latency,
            endpointUrl = apiUrl,
            errorMessage = errorText,
            payloadData = try {
                // The request parameters are attached as JSON; an empty object is used when there
                // are none or when conversion fails.
                params?.let { JSONObject(it) } ?: JSONObject()
            } catch (e: Exception) {
                JSONObject()
            }
        )

        // Only HttpException maps to GENERAL_NETWORK_ERROR; thrown exceptions and non-2xx Response
        // objects both map to GENERAL_DATA_ERROR.
        return if (error is HttpException){
            NetworkResponse.ResponseError(
                messageType = MessageType.GENERAL_NETWORK_ERROR,
                errorItem = errorItem
            )
        } else {
            NetworkResponse.ResponseError(
                messageType = MessageType.GENERAL_DATA_ERROR,
                errorItem = errorItem
            )
        }
    }

    private fun returnResponseOK(
        apiUrl: String,
        response: String,
        requestStartTime: Long,
        params: Map<String, Any>?,
    ): NetworkResponse {
        // The full response body is logged only for URLs containing "entitlements"; other URLs log
        // the URL alone.
        if (apiUrl.contains("entitlements")) {
            LogManager.addEvent(
                System.currentTimeMillis(), bundleOf(
                    "onSuccess" to "($apiUrl)",
                    "response" to response
                )
            )
        } else {
            LogManager.addEvent(
                System.currentTimeMillis(), bundleOf("onSuccess" to "($apiUrl)")
            )
        }

        // A non-blank body is parsed into the matching response type
        if (response.isNotBlank()) {
            Utils.log("$TAG: Success + $apiUrl")
            return try {
                // nextValue reads only the first JSON value. Objects and arrays become typed
                // results, while any other value (string, number, boolean, null) returns the raw
                // text as ResponseString.
                when (val resultObject = JSONTokener(response).nextValue()) {
                    is JSONObject -> {
                        // An empty object or array is treated as "service is empty" with code 200,
                        // the same as a blank body.
                        if (Utils.isEmpty(resultObject)){
                            val latency = System.currentTimeMillis() - requestStartTime
                            NetworkResponse.ResponseEmpty(errorItem = ErrorItem(
                                200,
                                latency,
                                apiUrl, "service is empty",
                                try {
                                    params?.let { JSONObject(it) } ?: JSONObject()
                                } catch (e: Exception) {
                                    JSONObject()
                                })
                            )
                        } else {
                            NetworkResponse.ResponseJSONObject(resultObject)
                        }
                    }
                    is JSONArray -> {
                        if (Utils.isEmpty(resultObject)){
                            val latency = System.currentTimeMillis() - requestStartTime
                            NetworkResponse.ResponseEmpty(errorItem = ErrorItem(
                                200,
                                latency,
                                apiUrl, "service is empty",
                                try {
                                    params?.let { JSONObject(it) } ?: JSONObject()
                                } catch (e: Exception) {
                                    JSONObject()
                                })
                            )
                        } else {
                            NetworkResponse.ResponseJSONArray(resultObject)
                        }
                    }
                    else -> NetworkResponse.ResponseString(response)
                }
            } catch (e: Exception) {
                // Unparseable JSON is not reported as an error. It becomes ResponseEmpty with code
                // 200, so repeatRequests does not retry it.
                val latency = System.currentTimeMillis() - requestStartTime
                NetworkResponse.ResponseEmpty(errorItem = ErrorItem(
                    200,
                    latency,
                    apiUrl, "service is empty",
                    try {
                        params?.let { JSONObject(it) } ?: JSONObject()
                    } catch (e: Exception) {
                        JSONObject()
                    })
                )
            }
        } else {
            Utils.log("$TAG: empty response")
            val latency = System.currentTimeMillis() - requestStartTime
            return NetworkResponse.ResponseEmpty(errorItem = ErrorItem(
                200,
                latency,
                apiUrl, "service is empty",
                try {
                    params?.let { JSONObject(it) } ?: JSONObject()
                } catch (e: Exception) {
                    JSONObject()
                })
            )
        }
    }

    // Runs the block up to numOfTries times; returns the first non-error response, or the last error
    private suspend fun repeatRequests(numOfTries: Int, repeatedBlock: suspend () -> NetworkResponse): NetworkResponse {
        // Any result other than ResponseError, including ResponseEmpty, counts as final and stops
        // further retries.
        val checkRetries = { response: NetworkResponse, attempt: Int ->
            if (response !is NetworkResponse.ResponseError){
                true
            } else {
                Log.d("checkRetries", "Retry $attempt failed: ${response.messageType}")
                false
            }
        }
        var result: NetworkResponse? = null
        // Example with numOfTries = 3: if attempt 0 errors and attempt 1 succeeds, the success is
        // returned at once; if all three attempts error, the third error is returned.
        repeat(numOfTries) { attempt ->
            val response = repeatedBlock.invoke()
            if (checkRetries(response, attempt)){
                return response
            } else {
                result = response
            }
        }
        // Requires numOfTries of at least 1. With zero or fewer tries, no attempt runs, result
        // stays null, and the !! throws.
        return result!!
    }
}
