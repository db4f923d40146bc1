/*
 * Volley error listener that turns a failed request into a callback on its VolleyListener. Errors
 * without a response are classified by type, and 5xx replies become E_CAN_NOT_CONNECT_SERVER. 401
 * and 403 go to session handling when the listener is an AuthVolleyListener; other statuses have
 * their body parsed for a server error code through ErrorPrompt. setRequest must be called before
 * the error arrives for session handling to run. After each error the listener's cleanup runs, the
 * request is marked clean and the reference is dropped.
 */
package com.dalratra.dalratra.net;

import android.app.Application;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dalratra.dalratra.DalratraApplication;
import com.dalratra.dalratra.model.GsonUtils;
import com.dalratra.dalratra.model.response.ErrorResponse;
import com.realnett.wifi.R;

import java.net.ConnectException;
import java.util.Map;

import app.account.AccountApi;

import app.config.AppConfig;

import kotlin.jvm.internal.Intrinsics;

public final class HrmesErrorListener implements Response.ErrorListener {

    /**
     * Set through setRequest and cleared after each error, so a reused instance needs setRequest
     * again.
     */
    private BaseRequest<?> mRequest;
    private final VolleyListener<?> mListener;

    public HrmesErrorListener(VolleyListener<?> mListener) {
        Intrinsics.checkNotNullParameter(mListener, "mListener");
        this.mListener = mListener;
    }

    private final void showErrorDetail(NetworkResponse networkResponse, VolleyError volleyError) {
        try {
            byte[] data = networkResponse.data;
            Intrinsics.checkNotNullExpressionValue(data, "response.data");
            VolleyHttpHeaderParser.Companion companion = VolleyHttpHeaderParser.Companion;
            Map<String, String> headers = networkResponse.headers;
            Intrinsics.checkNotNullExpressionValue(headers, "response.headers");
            String body = new String(data, companion.parseCharset(headers));
            ErrorResponse errorResponse = (ErrorResponse)GsonUtils.INSTANCE.gson().fromJson(body, ErrorResponse.class);
            Log.e("DALRATRA_DEBUG", "Server error: " + body);
            // A body that parses but carries no error object produces no callback from here.
            if ((errorResponse != null ? errorResponse.getError() : null) != null) {
                ErrorPrompt errorPrompt = ErrorPrompt.Companion.getErrorPrompt(errorResponse.getError().getError());
                // A code the enum lacks still reaches the user: trans0671 is formatted with that
                // code as its argument, or an empty message is sent when the application instance
                // is null.
                if (ErrorPrompt.E_UNKNOWN_ERROR == errorPrompt && errorResponse.getError().getError() != null) {
                    String message = "";
                    Application application = DalratraApplication.getInstance();
                    String string = application == null ? null : application.getString(R.string.trans0671, errorResponse.getError().getError());
                    if (string != null) {
                        message = string;
                    }
                    this.mListener.onFailure(message);
                    return;
                }
                this.mListener.onFailure(errorPrompt);
            }
        } catch (Exception e) {
            Log.e("DALRATRA_DEBUG", Intrinsics.stringPlus("Corrupted 400 server error: ", volleyError));
            this.mListener.onFailure(ErrorPrompt.E_PARSE_RESULT_FAIL);
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Intrinsics.checkNotNullParameter(volleyError, "volleyError");
        NetworkResponse networkResponse = volleyError.networkResponse;
        if (networkResponse == null) {
            // The checks run in this order: a TimeoutError, then a ConnectException cause, then
            // the exact message "parse error"; everything else counts as a lost network.
            this.mListener.onFailure(volleyError instanceof TimeoutError ? ErrorPrompt.E_CONNECT_TIME_OUT :
                    (volleyError.getCause() instanceof ConnectException ? ErrorPrompt.E_CAN_NOT_CONNECT_SERVER :
                    (Intrinsics.areEqual(volleyError.getMessage(), "parse error") ? ErrorPrompt.E_PARSE_RESULT_FAIL :
                    ErrorPrompt.E_NETWORK_DISCONNECTED)));
        } else {
            int statusCode = networkResponse.statusCode;
            if (statusCode == 403 || statusCode == 401) {
                VolleyListener volleyListener = mListener;
                if (volleyListener instanceof AuthVolleyListener) {
                    // Without a request the URL can't be checked, so neither session handling nor
                    // an error message follows.
                    if (this.mRequest != null) {
                        Intrinsics.checkNotNull(this.mRequest);
                        String url = this.mRequest.getUrl();
                        Intrinsics.checkNotNullExpressionValue(url, "mRequest!!.url");
                        // A URL off the cloud server means the router session expired: a router
                        // re-login, then clearSession. A cloud URL means the account session
                        // expired: logout.
                        boolean contains = !url.contains(AppConfig.INSTANCE.getServerUrl());
                        // DefaultAuthVolleyListener always returns true, so for it the session is
                        // always cleared or the account logged out; a false return from another
                        // implementation shows the error body instead.
                        if (((AuthVolleyListener) volleyListener).onInvalidSession(contains)) {
                            Log.e("DALRATRA_DEBUG", "账号过期，重新登录");
                            AccountApi accountApi = AccountApi.Companion.requireInstance();
                            if (contains) {
                                accountApi.clearSession();
                            } else {
                                accountApi.logout();
                            }
                        } else {
                            showErrorDetail(networkResponse, volleyError);
                        }
                    }
                } else {
                    Log.e("DALRATRA_DEBUG", "Unexpected 403 or 401 response");
                    showErrorDetail(networkResponse, volleyError);
                }
            } else if (500 <= statusCode && statusCode < 600) {
                this.mListener.onFailure(ErrorPrompt.E_CAN_NOT_CONNECT_SERVER);
            } else {
                showErrorDetail(networkResponse, volleyError);
            }
        }
        // Runs on every path, including those that sent no callback.
        this.mListener.cleanup();
        BaseRequest<?> request = this.mRequest;
        if (request != null) {
            Intrinsics.checkNotNull(request);
            request.setClean();
            this.mRequest = null;
        }
    }

    public final void setRequest(BaseRequest<?> baseRequest) {
        Intrinsics.checkNotNullParameter(baseRequest, "request");
        this.mRequest = baseRequest;
    }
}
