/*
 * Receives the client ID that the push SDK delivers through a callback and stores it in
 * PreferenceStore under the key "client id", which readers of that value must use exactly.
 */
package app.ui;

import android.content.Context;

import com.mob.pushsdk.MobPushCallback;

import app.util2.PreferenceStore;
import kotlin.jvm.internal.Intrinsics;

public final class PushTokenCallback implements MobPushCallback<String> {
    private Context context;

    public PushTokenCallback(Context mContext) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.context = mContext;
    }

    @Override
    public void onCallback(String clientId) {
        PreferenceStore.INSTANCE.putValue("client id", clientId);
    }
}
