/*
 * Starts a router meta request and keeps its outcome in two static flags shared across the app.
 * fetchRouterMeta skips the request while fetchInProgress is true but never sets that flag, so
 * callers manage it through setFetchInProgress. RouterMetaListener writes routerSnMatched when the
 * request finishes.
 */
package app.manager;

import android.content.Context;

import com.dalratra.dalratra.net.Server;

import kotlin.jvm.internal.Intrinsics;

/** Requests router meta and records whether the router's SN matches the given one. */
public final class RouterMetaFetcher {

    public static final RouterMetaFetcher INSTANCE = new RouterMetaFetcher();

    private static boolean routerSnMatched;
    private static boolean fetchInProgress;

    private RouterMetaFetcher() {
    }

    public void fetchRouterMeta(Context context, String sn) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (fetchInProgress) {
            return;
        }
        Server.Companion.getInstance().routerMetaGet(null, new RouterMetaListener(context, sn));
    }

    public boolean isFetchInProgress() {
        return fetchInProgress;
    }

    public boolean getRouterSnMatched() {
        return routerSnMatched;
    }

    public void setFetchInProgress(boolean value) {
        fetchInProgress = value;
    }

    public void setRouterSnMatched(boolean value) {
        routerSnMatched = value;
    }
}
