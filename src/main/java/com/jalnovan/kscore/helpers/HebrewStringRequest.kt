package com.jalnovan.kscore.helpers

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.StringRequest
import java.io.UnsupportedEncodingException

/**
 * A canned request for retrieving the response body at a given URL as a String.
 */
open class HebrewStringRequest : StringRequest {
    private var mStatusCode: Int = 0

    constructor(method: Int, url: String?, listener: Response.Listener<String>?,errorListener: Response.ErrorListener?) : super(method, url, listener, errorListener)

    /**
     * Status codes of 400 or above become Volley errors, so only lower codes reach the listener as
     * strings.
     */
    override fun parseNetworkResponse(response: NetworkResponse?): Response<String> {
        try {
            mStatusCode = response!!.statusCode

            if (mStatusCode >= 400)//any status code >= 400 should be normally returned by the callback
                return Response.error(VolleyError(response))

            // The body is always decoded as UTF-8, whatever charset the response headers declare.
            val str = String(response.data, Charsets.UTF_8)
            return Response.success(str,HttpHeaderParser.parseCacheHeaders(response))

        } catch (e: UnsupportedEncodingException) {
            return Response.error(ParseError(e))
        }

    }
}
