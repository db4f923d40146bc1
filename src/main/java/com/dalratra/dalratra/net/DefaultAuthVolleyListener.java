/*
 * Extends the base Volley listener with handling for an expired session. HrmesErrorListener calls
 * onInvalidSession on a 401 or 403. When the flag is true, a background thread looks up a session
 * cookie for the stored gateway and stores it if one comes back; otherwise it asks the router for
 * its metadata. A router serial number that matches the stored gateway id sets RouterMetaFetcher's
 * shared routerSnMatched flag, which GsonObjectFactory reads to pick the request class, and opens
 * the LAN session choice screen. When the flag is false, the session invalid popup opens instead.
 */
package com.dalratra.dalratra.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalratra.dalratra.activity.LanSessionOutdatedChooseActivity;
import com.dalratra.dalratra.activity.SessionInvalidPopupActivity;
import com.dalratra.dalratra.model.response.RouterResponse;
import com.realnett.wifi.R;

import app.account.AccountApi;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.manager.RouterMetaFetcher;
import app.manager.UtilsManager;

import app.util.StringUtils;

import app.util2.NetworkUtils;
import app.util2.ScreenUtil;

public abstract class DefaultAuthVolleyListener<T> extends DefaultVolleyListener<T> implements AuthVolleyListener<T> {

    public DefaultAuthVolleyListener(Context context, boolean forbidUpgradeDialog) {
        super(context, forbidUpgradeDialog);
    }

    /** Upgrade prompts allowed. */
    public DefaultAuthVolleyListener(Context context) {
        super(context);
    }

    /** Kotlin's default-argument form: bit 2 of mask means the flag was left out (false). */
    public DefaultAuthVolleyListener(Context context, boolean forbidUpgradeDialog, int mask, DefaultConstructorMarker marker) {
        super(context, forbidUpgradeDialog, mask, marker);
    }

    /**
     * Offers the LAN session choice when the router reports the serial number of the stored gateway.
     */
    final void checkWhetherShowLanSessionOutdated(Activity activity) {
        // Read before the request is sent, so the callback compares against the gateway id stored
        // at call time.
        String gatewayId = UtilsManager.Companion.getInstance(activity).getGatewayId();

        // Skips the check while another router metadata fetch runs, so overlapping calls don't
        // send a second request.
        if (RouterMetaFetcher.INSTANCE.isFetchInProgress()) {
            return;
        }
        // This listener overrides onFailure(ErrorPrompt), which skips the base class's error-code
        // dispatch, so every outcome other than a match ends in the same trans0044 toast.
        Server.Companion.getInstance().routerMetaGet(null, new DefaultVolleyListener<RouterResponse>(activity, false) {
            @Override
            public void onCancel() {
                super.onCancel();
                String string = activity.getString(R.string.trans0044);
                Intrinsics.checkNotNullExpressionValue(string, "activity.getString(R.string.trans0044)");
                super.onFailure(string);
            }

            @Override
            public void onFailure(ErrorPrompt errorPrompt) {
                Intrinsics.checkNotNullParameter(errorPrompt, "errorPrompt");
                // Clears the shared flag, so later requests built by GsonObjectFactory take the
                // ServerGsonObjectRequest path.
                RouterMetaFetcher.INSTANCE.setRouterSnMatched(false);
                String string = activity.getString(R.string.trans0044);
                Intrinsics.checkNotNullExpressionValue(string, "activity.getString(R.string.trans0044)");
                super.onFailure(string);
            }

            @Override
            public void onSuccess(RouterResponse response) {
                Intrinsics.checkNotNullParameter(response, "response");
                // A match needs a non-blank stored id and a returned router, and the serial
                // comparison ignores case: sn "ab12" matches gateway id "AB12".
                RouterMetaFetcher.INSTANCE.setRouterSnMatched(!StringUtils.isBlank(gatewayId) && response.getRouter() != null && response.getRouter().getSn().equalsIgnoreCase(gatewayId));
                if (RouterMetaFetcher.INSTANCE.getRouterSnMatched()) {
                    // Repeated checks therefore don't stack a second copy of the choice screen.
                    if (!ScreenUtil.INSTANCE.isActivityOpen(LanSessionOutdatedChooseActivity.class)) {
                        activity.startActivity(new Intent(activity, LanSessionOutdatedChooseActivity.class));
                    }
                } else {
                    String string = activity.getString(R.string.trans0044);
                    Intrinsics.checkNotNullExpressionValue(string, "activity.getString(R.string.trans0044)");
                    super.onFailure(string);
                }
            }
        });
    }

    /**
     * Always returns {true}. If {true} is passed in, a background thread checks whether a gateway
     * session can be used; otherwise the session invalid popup is shown.
     */
    @Override
    public boolean onInvalidSession(boolean account) {
        // The context is held weakly. Once it is collected nothing is shown, yet true is still
        // returned, so HrmesErrorListener still clears the session or logs out.
        Context context = getWeakReference().get();
        if (context == null) {
            return true;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                // account is true when HrmesErrorListener saw a request URL outside the configured
                // server URL.
                if (account) {
                    // Starts a non-daemon thread with default priority. A toast from onFailure
                    // here is posted to the main thread, and this thread then ends.
                    ThreadsKt.thread(true, false, null, null, -1, () -> {
                        DefaultAuthVolleyListener listener = this;
                        UtilsManager utilsManager = UtilsManager.Companion.getInstance(context);
                        String gatewayId = utilsManager.getGatewayId();
                        // With no stored gateway, the thread ends without any message or screen.
                        if (gatewayId != null) {
                            String sessionCookie = NetworkUtils.INSTANCE.fetchSessionCookie(gatewayId);
                            // A non-empty cookie is saved through the session store and the user
                            // sees only the trans0044 toast; an empty or null cookie falls back to
                            // the router serial number check.
                            if (sessionCookie != null && sessionCookie.length() > 0) {
                                AccountApi.Companion.getSessionStore().setCookie(context, sessionCookie);
                                super.onFailure(((Activity) context).getString(com.realnett.wifi.R.string.trans0044));
                            } else {
                                listener.checkWhetherShowLanSessionOutdated((Activity) context);
                            }
                        }
                        return Unit.INSTANCE;
                    });
                } else {
                    activity.startActivity(new Intent(context, SessionInvalidPopupActivity.class));
                }
            }
        }
        return true;
    }
}
