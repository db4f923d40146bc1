/*
 * ParamRequest whose response body is parsed by Gson into the Type given at construction. Volley
 * calls parseNetworkResponse on its worker thread. The body is decoded with the charset named in
 * the response headers, parsed with the shared Gson from GsonUtils, and returned with cache
 * metadata taken from the headers. Malformed JSON or an unknown charset becomes a ParseError.
 */
package com.dalratra.dalratra.net;

import android.content.Context;
import android.util.Pair;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalratra.dalratra.model.GsonUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class GsonParamRequest<T> extends ParamRequest<T> {
    /**
     * A Type rather than a Class, so generic targets can be parsed too.
     */
    private final Type mType;

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        ParseError volleyError;
        Intrinsics.checkNotNullParameter(response, "response");
        try {
            // Keeps the UnsupportedEncodingException handler valid for the compiler.
            if (false) {
                throw (UnsupportedEncodingException) null;
            }
            Gson gson = GsonUtils.INSTANCE.gson();
            byte[] data = response.data;
            Intrinsics.checkNotNullExpressionValue(data, "response.data");
            VolleyHttpHeaderParser.Companion companion = VolleyHttpHeaderParser.Companion;
            Map<String, String> headers = response.headers;
            Intrinsics.checkNotNullExpressionValue(headers, "response.headers");
            // The cache entry from parseCacheHeaders lets Volley reuse this response according to
            // its caching headers.
            Response<T> success = Response.success(gson.fromJson(new String(data, companion.parseCharset(headers)), this.mType), HttpHeaderParser.parseCacheHeaders(response));
            Intrinsics.checkNotNullExpressionValue(success, "{\n            val gson =\u2026ders(response))\n        }");
            return success;
        } catch (UnsupportedEncodingException e) {
            volleyError = new ParseError(e);
        } catch (JsonSyntaxException e) {
            volleyError = new ParseError(e);
        }
        // Only the two caught exceptions become a ParseError; any other runtime exception leaves
        // this method.
        Response<T> error = Response.error(volleyError);
        Intrinsics.checkNotNullExpressionValue(error, "{\n            Response.e\u2026(ParseError(e))\n        }");
        return error;
    }

    @SafeVarargs
    public GsonParamRequest(int method, String urlWithoutParameters, Type mType, Context context, VolleyListener<T> listener, Pair<String, String>... parameters) {
        // Java needs super first, so the null checks run only after ParamRequest's constructor has
        // already used the arguments.
        super(method, urlWithoutParameters, context, listener, Arrays.copyOf(parameters, parameters.length));
        Intrinsics.checkNotNullParameter(urlWithoutParameters, "urlWithoutParameters");
        Intrinsics.checkNotNullParameter(mType, "mType");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(listener, "listener");
        Intrinsics.checkNotNullParameter(parameters, "parameters");
        this.mType = mType;
    }
}
