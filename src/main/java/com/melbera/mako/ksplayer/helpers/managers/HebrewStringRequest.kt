package com.melbera.mako.ksplayer.helpers.managers

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.StringRequest
import java.io.UnsupportedEncodingException

/**
 * Volley string request that always decodes the body as UTF-8 and treats HTTP error statuses as
 * failures.
 */
open class HebrewStringRequest(
    method: Int,
    url: String?,
    listener: Response.Listener<String?>?,
    errorListener: Response.ErrorListener?
) : StringRequest(method, url, listener, errorListener) {

    /**
     * Holds the status code of the last parsed response.
     */
    private var mStatusCode = 0

    override fun parseNetworkResponse(response: NetworkResponse?): Response<String?>? {
        return try {
            mStatusCode = response!!.statusCode
            // Any status of 400 or above, such as 404 or 500, becomes an error response instead of
            // a string.
            if (mStatusCode >= 400)
                return Response.error(VolleyError(response))

            // UTF-8 is applied whatever charset the response headers name; cache entries still
            // come from the headers.
            Response.success(
                response.data.toString(Charsets.UTF_8),
                HttpHeaderParser.parseCacheHeaders(response)
            )

        } catch (e: UnsupportedEncodingException) {
            Response.error(ParseError(e))
        }
    }
}
