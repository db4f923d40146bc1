/*
 * GET request whose listener receives the response body as text, decoded with the charset named in
 * the response headers.
 */
package com.dalratra.dalratra.net

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import java.io.UnsupportedEncodingException

class SystemLogRequest internal constructor(
    listener: VolleyListener<String>,
    url: String
) : BaseRequest<String>(
    0, url, listener ) {
    override fun parseNetworkResponse(networkResponse: NetworkResponse?): Response<String> {
        var parsed = ""
        // A missing response or missing body still succeeds with an empty string, and an
        // unsupported charset also leaves the text empty.
        if (networkResponse == null) {
            return Response.success(parsed, null)
        }
        try {
            parsed = String(
                networkResponse.data ?: return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(networkResponse)),
                VolleyHttpHeaderParser.Companion.parseCharset(networkResponse.headers)
            )
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(networkResponse))
    }
}
