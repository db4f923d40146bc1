/*
 * Receives the router meta response and writes the result into RouterMetaFetcher's routerSnMatched
 * flag. Both failure callbacks set it to false. Success sets it true only when the expected SN is
 * non-empty, the response carries a router, and that router's SN is exactly equal, so "abc" does
 * not match "ABC".
 */
package app.manager;

import android.content.Context;

import com.dalratra.dalratra.model.response.RouterResponse;
import com.dalratra.dalratra.net.DefaultVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;

import kotlin.jvm.internal.Intrinsics;

public final class RouterMetaListener extends DefaultVolleyListener<RouterResponse> {

    final String sn;

    RouterMetaListener(Context context, String sn) {
        super(context, false, 2, null);
        this.sn = sn;
    }

    @Override
    public void onFailure(ErrorPrompt errorPrompt) {
        Intrinsics.checkNotNullParameter(errorPrompt, "errorPrompt");
        RouterMetaFetcher.INSTANCE.setRouterSnMatched(false);
    }

    @Override
    public void onFailure(String errorMsg) {
        Intrinsics.checkNotNullParameter(errorMsg, "errorMsg");
        RouterMetaFetcher.INSTANCE.setRouterSnMatched(false);
    }

    @Override
    public void onSuccess(RouterResponse response) {
        Intrinsics.checkNotNullParameter(response, "response");
        RouterMetaFetcher.INSTANCE.setRouterSnMatched(
                !(sn == null || sn.length() == 0)
                && response.getRouter() != null
                && Intrinsics.areEqual(sn, response.getRouter().getSn()));
    }
}
