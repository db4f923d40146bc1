package app.manager;

import android.content.Context;

import com.dalratra.dalratra.model.response.RouterResponse;
import com.dalratra.dalratra.net.DefaultVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;

import y7.k_2;

/**
 * Writes each request outcome into RouterMetaFetcher's static match flag.
 */
public final class RouterMetaListener extends DefaultVolleyListener<RouterResponse> {

    final String sn;

    RouterMetaListener(Context context, String sn) {
        super(context, false, 2, null);
        this.sn = sn;
    }

    @Override
    public void onFailure(ErrorPrompt errorPrompt) {
        k_2.d(errorPrompt, "errorPrompt");
        // Any failure resets the flag to false, so a true from an earlier fetch does not linger.
        RouterMetaFetcher.INSTANCE.setRouterSnMatched(false);
    }

    @Override
    public void onFailure(String errorMsg) {
        k_2.d(errorMsg, "errorMsg");
        RouterMetaFetcher.INSTANCE.setRouterSnMatched(false);
    }

    @Override
    public void onSuccess(RouterResponse response) {
        k_2.d(response, "response");
        // True only when sn is non-empty, the response has a router, and that router's SN matches
        // sn.
        RouterMetaFetcher.INSTANCE.setRouterSnMatched(
                !(sn == null || sn.length() == 0)
                && response.getRouter() != null
                && k_2.a(sn, response.getRouter().getSn()));
    }
}
