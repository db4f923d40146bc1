// Stand-in for the MobTech SDK (com.mob.MobSDK), which no registry serves. It keeps its state in
// this process only.
package com.mob;

import android.content.Context;

/**
 * Holds the application context and the privacy-policy grant, as the MobTech SDK does.
 */
public final class MobSDK {
    private static Context context;
    private static boolean policyGranted;

    private MobSDK() {
    }

    /** Stores the application context; the app key and secret are not checked. */
    public static void init(Context ctx, String appKey, String appSecret) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /** Records whether the user granted the privacy policy and reports completion to the callback. */
    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) {
            callback.onComplete(null);
        }
    }

    /** Returns the context given to init, or null before init. */
    public static Context getContext() {
        return context;
    }

    /** Returns the last grant passed to submitPolicyGrantResult. */
    public static boolean isPolicyGranted() {
        return policyGranted;
    }
}
