/*
 * Sends one string wrapped in a JSON object under the key "result" as the request body, and turns
 * the reply into the caller's type. It passes no name–value pairs to ParamRequest, so the URL is
 * left as given and getParams yields an empty map, while getBody is overridden to send the JSON.
 * On the reply, parseNetworkResponse keeps the headers and then takes one of three paths by target
 * type: no type, plain String, or a Gson parse.
 */
package com.dalratra.dalratra.net;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonParseException;
import com.dalratra.dalratra.model.GsonUtils;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestBinRequest<T> extends ParamRequest<T> {
    private final Type mType;
    private final String mParam;
    /**
     * Set from the last parsed response and null until one arrives.
     */
    private Map<String, String> mResponseHeaders;

    public RequestBinRequest(int method, String urlWithoutParameters, Type type,
                             Context context, VolleyListener<T> listener,
                             String mParam) {
        super(method, urlWithoutParameters, context, listener);
        this.mType = type;
        this.mParam = mParam;
    }

    @Override
    public byte[] getBody() {
        try {
            // Example: mParam "on" produces the body {"result":"on"}, encoded in the same params
            // charset that getBodyContentType names, so the header and the bytes agree.
            JSONObject body = new JSONObject();
            body.put("result", mParam);
            String bodyString = body.toString();
            return bodyString.getBytes(Charset.forName(getParamsEncoding()));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), e);
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=" + getParamsEncoding();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        mResponseHeaders = response.headers;
        // A null type means the caller wants no payload: success carries null but still gets cache
        // entries from the response headers.
        if (mType == null) {
            return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        }
        // Matches only the exact class String, compared by Type.toString; parameterized or other
        // types fall through to the Gson path.
        if (mType.toString().equals("class java.lang.String")) {
            // a String target gets the decoded body as it is
            try {
                return (Response<T>) Response.success(new String(response.data,
                                VolleyHttpHeaderParser.Companion.parseCharset(response.headers)),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (JsonParseException e) {
                return Response.error(new ParseError(e));
            }
        }
        // any other target type is parsed from the JSON body
        try {
            // The body is decoded with the charset from Content-Type, UTF-8 if none is named, and
            // a malformed body reaches the listener as a ParseError instead of a thrown exception.
            return Response.success(GsonUtils.INSTANCE.gson().fromJson(new String(response.data,
                                    VolleyHttpHeaderParser.Companion.parseCharset(response.headers)),
                            mType),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonParseException e) {
            return Response.error(new ParseError(e));
        }
    }
}
