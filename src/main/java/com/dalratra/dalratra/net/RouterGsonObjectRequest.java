/*
 * Volley request aimed at the router's local HTTP endpoint, built on GsonObjectRequest. Each
 * request carries client version, trace, caller, time-zone and language headers, plus the stored
 * session cookie when the session store has one. On a 2xx or 3xx reply it compares the router's
 * API version header with the client's and tells a DefaultVolleyListener which side is newer, then
 * hands parsing to the superclass. setSession copies the first Set-Cookie value, cut before its
 * attributes, into the session store.
 */
package com.dalratra.dalratra.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Pair;

import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import app.util.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import app.account.AccountApi;

import app.config.AppConfig;

import app.util2.NetworkUtils;

public final class RouterGsonObjectRequest<T> extends GsonObjectRequest<T> {
    /**
     * Computed once when the class loads, so a later change to the configured router host does not
     * reach this URL.
     */
    private static final String mRouterUrl = "http://" + AppConfig.INSTANCE.getRouterHost() + "/app";

    public static final Companion Companion = new Companion();

    public RouterGsonObjectRequest(int method, String dalratraMethod, Context context,
                                   VolleyListener<T> listener, String jsonParam) {
        super(method, dalratraMethod, mRouterUrl, context, listener, jsonParam);
    }

    @SafeVarargs
    public RouterGsonObjectRequest(int method, String dalratraMethod, Context context,
                                   VolleyListener<T> listener,
                                   Pair<String, String>... parameters) {
        super(method, dalratraMethod, mRouterUrl, context, listener, parameters);
    }

    /**
     * The client version is parsed from ServerUrl.DALRATRA_CLIENT_API_VERSION. Example: with
     * client version 3, a header "4" calls onApplicationLatestVersionRequest and "2" calls
     * onFirmwareLatestVersionRequest; an equal, missing or non-numeric header calls neither.
     */
    private final String checkRouterVersion(Map<String, String> headers) {
        String routerVer = headers.get("X-Dalratra-API-Version");
        if (!StringUtils.isNullOrEmpty(routerVer) && NetworkUtils.INSTANCE.isNumeric(routerVer)) {
            Integer ver = Integer.valueOf(routerVer);
            if (ver > Integer.valueOf(ServerUrl.DALRATRA_CLIENT_API_VERSION)) {
                if (getListener() instanceof DefaultVolleyListener) {
                    ((DefaultVolleyListener<T>) getListener()).onApplicationLatestVersionRequest();
                }
            } else if (ver < Integer.valueOf(ServerUrl.DALRATRA_CLIENT_API_VERSION)) {
                if (getListener() instanceof DefaultVolleyListener) {
                    ((DefaultVolleyListener<T>) getListener()).onFirmwareLatestVersionRequest();
                }
            }
        }

        return routerVer;
    }

    /**
     * Uses the first Set-Cookie header whatever its cookie name, and cuts from the first ';' on,
     * so "sid=abc; Path=/" yields "sid=abc".
     */
    private final String getCustomCookieFromHeader() {
        if (getMResponseHeaders() == null) {
            return null;
        }

        for (Header header : getMResponseHeaders()) {
            if ("Set-Cookie".equals(header.getName())) {
                String value = header.getValue();

                int index = value.indexOf(";");
                String cookie = (index == -1) ? header.getValue() : header.getValue().substring(0, index);

                return cookie;
            }
        }

        return null;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        try {
            // If the package lookup throws, all three headers in this block are skipped, not only
            // the version; the headers after the catch are still set.
            String version = getMContext().getPackageManager().getPackageInfo(getMContext().getPackageName(), 0).versionName;
            headers.put("X-ClientVersion", version);
            headers.put("X-Trace-Id", NetworkUtils.INSTANCE.generateUuid());
            headers.put("X-Caller", NetworkUtils.INSTANCE.getDeviceModelName() + "-" + NetworkUtils.INSTANCE.getDeviceId());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        headers.put("X-ClientTimeOffset",
                String.valueOf((TimeZone.getDefault().getOffset((new Date()).getTime()) / 1000)));
        headers.put("Accept-Language", NetworkUtils.INSTANCE.getLanguageTag());

        if (AccountApi.Companion.getSessionStore().hasSession(getMContext())) {
            headers.put("Cookie",
                    AccountApi.Companion.getSessionStore().getCookie(getMContext()));
        }

        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        int code = response.statusCode;
        // The version check runs only for 2xx and 3xx codes, while the superclass parses the
        // response for every code.
        if (code >= 200 && code < 400) {
            checkRouterVersion(response.headers);
        }

        return super.parseNetworkResponse(response);
    }

    @Override
    public void setSession(Context context) {
        // A null context is ignored, and a missing or empty cookie leaves the stored session as it
        // was.
        if (context == null)
            return;

        String customCookie = getCustomCookieFromHeader();
        if (customCookie != null && customCookie.length() > 0) {
            AccountApi.Companion.getSessionStore().setCookie(context, customCookie);
        }
    }

    public static final class Companion {
        private Companion() {
        }

    }

}
