/*
 * Volley request to the configured server host, built on GsonObjectRequest, that keeps two cookies
 * across requests. A load-balancer cookie whose value starts with "AWSALB" is taken from each
 * parsed response, held through Companion's setter and saved to preferences when it changes. The
 * session cookie starting with "_cookie" is stored on the account by setSession. getHeaders sends
 * the same client headers as the router request and, when the account has a session, a Cookie
 * header that joins the two.
 */
package com.dalratra.dalratra.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Pair;

import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import app.account.AccountApi;
import app.account.AccountInfo2;

import app.config.AppConfig;

import app.util2.NetworkUtils;
import app.util2.PreferenceStore;

public final class ServerGsonObjectRequest<T> extends GsonObjectRequest<T> {
    public ServerGsonObjectRequest(int method, String dalratraMethod, Context context,
                                   VolleyListener<T> listener, String jsonParam) {
        super(method, dalratraMethod, AppConfig.INSTANCE.getServerHost(), context, listener, jsonParam);
    }

    @SafeVarargs
    public ServerGsonObjectRequest(int method, String dalratraMethod, Context context,
                                   VolleyListener<T> listener,
                                   Pair<String, String>... parameters) {
        super(method, dalratraMethod, AppConfig.INSTANCE.getServerHost(), context, listener, parameters);
    }

    /**
     * Skips Set-Cookie headers whose value does not start with "AWSALB" and returns the first
     * match cut at ';', so "AWSALB=xyz; Path=/" gives "AWSALB=xyz"; a name such as AWSALBCORS also
     * matches the prefix.
     */
    private final String getAwsCookieFromHeader() {
        if (getMResponseHeaders() == null) {
            return null;
        }

        for (Header header : getMResponseHeaders()) {
            if ("Set-Cookie".equals(header.getName())) {
                String value = header.getValue();
                if (!value.startsWith("AWSALB")) {
                    continue;
                }

                int index = header.getValue().indexOf(";");
                String cookie = (index == -1) ? header.getValue() : header.getValue().substring(0, index);

                return cookie;
            }
        }

        return null;
    }

    /**
     * Same scan as the AWSALB lookup, but for values starting with "_cookie".
     */
    private final String getCustomCookieFromHeader() {
        if (getMResponseHeaders() == null) {
            return null;
        }

        for (Header header : getMResponseHeaders()) {
            if ("Set-Cookie".equals(header.getName())) {
                String value = header.getValue();
                if (!value.startsWith("_cookie")) {
                    continue;
                }

                int index = header.getValue().indexOf(";");
                String cookie = (index == -1) ? header.getValue() : header.getValue().substring(0, index);

                return cookie;
            }
        }

        return null;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        // If the package lookup throws, all three headers in this block are skipped; the headers
        // after the catch are still set.
        try {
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

        AccountInfo2 account = AccountApi.Companion.getInstance();
        if (account.hasSession()) {
            // The value from Companion's getter wins, and the preference copy is read only when
            // the getter returns null. Example: "AWSALB=x" with session "_cookie=s" sends
            // "AWSALB=x;_cookie=s"; with neither source set, only the session cookie is sent.
            String awsC = Companion.getSAwsCookie() != null ? Companion.getSAwsCookie() : PreferenceStore.INSTANCE.getString("aws cookie", null);
            String aws = awsC != null ? awsC + ";" : "";
            headers.put("Cookie",
                    aws + AccountApi.Companion.getInstance().getCookie());
        }

        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // Parsing runs first, and the cookie is captured whatever that result is. The preference
        // write happens only when the new value differs from the held one, while the held value is
        // set on every match.
        Response<T> resultResp = super.parseNetworkResponse(response);
        String aws = getAwsCookieFromHeader();
        if (aws != null) {
            if (!Objects.equals(Companion.getSAwsCookie(), aws)) {
                PreferenceStore.INSTANCE.putValue("aws cookie", aws);
            }
            Companion.setSAwsCookie(aws);
        }

        return resultResp;
    }

    @Override
    public void setSession(Context context) {
        if (context == null)
            return;

        AccountInfo2 account = AccountApi.Companion.getInstance();
        String customCookie = getCustomCookieFromHeader();
        // Writes when the account has no session or holds a different cookie, so an unchanged
        // cookie causes no write; a null context or no matching header leaves the account as it
        // is.
        if (customCookie != null && (!account.hasSession()
                || (account.hasSession() && !Objects.equals(account.getCookie(), customCookie)))) {
            account.setCookie(customCookie);
        }
    }
}
