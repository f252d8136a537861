/*
 * Receives a player HTTP reply in the form it was parsed into, or an error with a message type.
 * The JSON overloads carry @Throws, so Java implementers may let a JSONException escape.
 */
package com.jalnovan.kscore.ksplayer.helpers

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Every method has an empty default, so implementers override only the overloads they expect.
 */
interface PlayerHttpResponseCallback {
    @Throws(JSONException::class)
    fun onSuccess(response: JSONArray) {}

    @Throws(JSONException::class)
    fun onSuccess(response: JSONObject) {}

    fun onSuccess(response: String) {}

    fun onSuccess() {}

    /**
     * showMessage defaults to false, so callers must ask explicitly for the error to be shown.
     */
    fun onError(messageType: Int, showMessage:Boolean = false) {}
}
