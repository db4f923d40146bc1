/*
 * Reacts to Wi-Fi network state broadcasts. On disconnect it clears RouterMetaFetcher's router
 * serial match flag. On connect it reads the gateway ID from UtilsManager and, when that ID is
 * non-empty, asks RouterMetaFetcher to fetch router metadata. Other actions, a missing NetworkInfo
 * extra and intermediate states such as connecting are ignored.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Parcelable;

import app.manager.RouterMetaFetcher;
import app.manager.UtilsManager;
import app.util.StringUtils;
import kotlin.jvm.internal.Intrinsics;

public final class NetworkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // This is the platform's Wi-Fi network state change action, whose intent carries the
        // NetworkInfo under the "networkInfo" key.
        if (Intrinsics.areEqual("android.net.wifi.STATE_CHANGE", intent.getAction())) {
            Parcelable parcelableExtra = intent.getParcelableExtra("networkInfo");
            if (parcelableExtra != null) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                NetworkInfo.State state = networkInfo.getState();
                if (state == NetworkInfo.State.DISCONNECTED) {
                    RouterMetaFetcher.INSTANCE.setRouterSnMatched(false);
                } else if (state == NetworkInfo.State.CONNECTED) {
                    UtilsManager.Companion utilsCompanion = UtilsManager.Companion;
                    // The application context is passed on because it outlives this onReceive
                    // call, unlike the receiver's context.
                    Context applicationContext = context.getApplicationContext();
                    String gatewayId = utilsCompanion.getInstance(applicationContext).getGatewayId();
                    if (!StringUtils.isEmpty(gatewayId)) {
                        RouterMetaFetcher fetcher = RouterMetaFetcher.INSTANCE;
                        applicationContext = context.getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
                        fetcher.fetchRouterMeta(applicationContext, gatewayId);
                    }
                }
            }

        }
    }
}
