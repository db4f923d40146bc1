/*
 * Volley request that sends a JSON envelope and turns the reply into the listener's declared type.
 * The body wraps mDalratraMethod with either a raw JSON string or the key/value parameters kept by
 * ParamRequest, and that one string serves as body, cache key and debug log. Headers are rebuilt
 * on each send. The target type is found by reflecting on the listener's class: String gets the
 * text as is, and any other type goes through the shared Gson instance.
 */
package com.dalratra.dalratra.net

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.Log
import android.util.Pair
import app.account.AccountApi
import app.util2.NetworkUtils
import com.android.volley.Header
import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.VolleyError
import com.dalratra.dalratra.model.GsonUtils
import com.android.volley.toolbox.HttpHeaderParser
import org.json.JSONObject
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.nio.charset.Charset
import java.util.Date
import java.util.HashMap
import java.util.TimeZone

open class GsonObjectRequest<T>: ParamRequest<T> {
    companion object {
        var sAwsCookie: String? = null
    }

    protected var mContext: Context
    private var mDalratraMethod: String? = null
    /**
     * Filled from each network response so subclasses can read the server's headers.
     */
    protected var mResponseHeaders: List<Header>? = null
    private var mJsonParam: String? = null

    protected var start: Long
    private var end: Long = 0
    private var sendTime: Long = 0

    constructor(
        method: Int,
        dalratraMethod: String,
        urlWithoutParameters: String,
        context: Context,
        listener: VolleyListener<T>,
        mJsonParam: String?
    ): super(method, urlWithoutParameters, context, listener) {
        mContext = context
        this.mJsonParam = mJsonParam
        mDalratraMethod = dalratraMethod
        start = System.currentTimeMillis()
        // bodyString reads mJsonParam and mDalratraMethod, so this log has to follow their
        // assignment.
        Log.d("DALRATRA_DEBUG", "request  url=" + url + " body=" + bodyString)
    }

    constructor(
        method: Int,
        mDalratraMethod: String?,
        urlWithoutParameters: String,
        context: Context,
        listener: VolleyListener<T>,
        vararg parameters: Pair<String, String>
    ) : super(method, urlWithoutParameters, context, listener, *parameters) {
        mContext = context
        this.mDalratraMethod = mDalratraMethod
        start = System.currentTimeMillis()
        // Here no raw JSON is given, so the body is built from the pairs handed to ParamRequest.
        Log.d("DALRATRA_DEBUG", "request  url=" + url + " body=" + bodyString)
    }

    /**
     * Example: method 'login' with params '{"id":1}' gives {"method":"login","params":{"id":1}}. A
     * value that is neither String nor Map leaves "params" out, and a string that is not valid
     * JSON makes JSONObject throw, rethrown as a RuntimeException.
     */
    private fun <T> encodeParameters(
        params: T?,
        paramsEncoding: String
    ): String {
        return try {
            val jsonObject = JSONObject()
            jsonObject.put("method", mDalratraMethod)
            if(params is String){
                jsonObject.put("params", JSONObject(params))
            }else if(params is Map<*,*>){
                jsonObject.put("params", JSONObject(params))
            }
            jsonObject.toString()
        } catch (uee: Exception) {
            throw RuntimeException("Encoding not supported: $paramsEncoding", uee)
        }
    }

    private val bodyString: String
        get() {
            // A raw JSON string from the first constructor wins; otherwise the parameter map is
            // used, and a null or empty map becomes the text {} so the envelope still carries an
            // empty params object.
            val param: Any = mJsonParam ?: (params.orEmpty().ifEmpty { JSONObject().toString() })
            return encodeParameters(param, paramsEncoding)
        }

    override fun getBody(): ByteArray {
        return bodyString.toByteArray(Charset.forName(paramsEncoding))
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=$paramsEncoding"
    }

    /**
     * Keyed on the JSON body alone, so two requests with the same method and parameters share a
     * cache entry even when their URLs differ.
     */
    override fun getCacheKey(): String {
        return bodyString
    }

    override fun getHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        // If the package lookup fails, only the version, trace and caller headers are skipped; the
        // ones below are still added.
        try {
            val pm: PackageManager = mContext.packageManager
            val pinfo: PackageInfo = pm.getPackageInfo(mContext.packageName, 0)
            headers["X-ClientVersion"] = pinfo.versionName
            val networkUtils = NetworkUtils
            headers["X-Trace-Id"] = networkUtils.getDeviceId()
            headers["X-Caller"] = networkUtils.getDeviceModelName() + "-" + networkUtils.getDeviceId()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Offset of the default time zone from UTC in seconds at the current moment, for example
        // 28800 at UTC+8.
        headers["X-ClientTimeOffset"] = "${TimeZone.getDefault().getOffset(Date().time) / 1000}"
        headers["Accept-Language"] = NetworkUtils.getLanguageTag()
        // The cookie is sent only while AccountApi reports a session.
        if(AccountApi.getInstance().hasSession()) {
            val value = AccountApi.getInstance().getCookie()!!
            headers["Cookie"] = value
        }

        return headers
    }

    open fun setSession(context: Context?){}

    override fun parseNetworkResponse(response: NetworkResponse): Response<T> {
        mResponseHeaders = response.allHeaders

        // The response type is taken from the listener's generic type argument
        val type: Type
        // The listener's class must name its type argument, as an object : VolleyListener<User>
        // does, giving User; the first implemented interface is checked first, then the generic
        // superclass, and a class with neither falls back to Void.
        val genericInterfaces = listener::class.java.genericInterfaces
        val actualTypeArguments: Array<Type> = if(genericInterfaces.isEmpty()) {
            val genericSuperclass = listener::class.java.genericSuperclass
            if(genericSuperclass is ParameterizedType) {
                genericSuperclass.actualTypeArguments
            } else {
                arrayOf(Void::class.java)
            }
        } else {
            (genericInterfaces[0] as ParameterizedType).actualTypeArguments
        }
        type = actualTypeArguments[0]
        // String listeners get the text as is, decoded with the charset from the response headers.
        if(type == String::class.java) {
            return try {
                val data = String(response.data, VolleyHttpHeaderParser.Companion.parseCharset(response.headers))
                // An empty or whitespace-only body is reported as a parse error rather than
                // delivered.
                if(data.isEmpty() || data.isBlank()){
                    return Response.error(VolleyError("parse error"))
                }
                Response.success(data as T,
                HttpHeaderParser.parseCacheHeaders(response)
            )

            } catch (e: Exception) {
                Response.error(VolleyError("parse error", e))
            }
        } else {
            try {
                // JSON that Gson cannot map onto the type ends in the catch as a VolleyError.
                val mGson = GsonUtils.gson()
                val data = String(response.data, VolleyHttpHeaderParser.Companion.parseCharset(response.headers))
                if(data.isEmpty() || data.isBlank()){
                    return Response.error(VolleyError("parse error"))
                }
                return Response.success(mGson.fromJson(data, type),
                    HttpHeaderParser.parseCacheHeaders(response)
                )

            } catch (e: Exception) {
                return Response.error(VolleyError("parse error", e))
            }
        }
    }

}
