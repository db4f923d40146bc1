/*
 * Base callback for Volley requests that turns error prompts into user feedback.
 * onFailure(ErrorPrompt) routes five error-code groups to dedicated actions: the device setup
 * dialog, an app or firmware upgrade prompt, bridge work mode, or the upgrading status screen.
 * Every other prompt's message is shown through onFailure(String) as a short toast. The context is
 * held weakly, and mForbidUpgradeDialog silences only the two upgrade prompts.
 */
package com.dalratra.dalratra.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.manager.UpgradePromptManager;
import app.manager.UtilsManager;

import app.util2.NetworkUtils;

public abstract class DefaultVolleyListener<T> implements VolleyListener<T>, CompatibilityVolleyListener<T> {

    /**
     * Weak, so a pending request does not keep an Activity alive; subclasses reach it through
     * getWeakReference.
     */
    private final WeakReference<Context> weakReference;
    /** Suppresses the app and firmware upgrade prompts; {false} by default. */
    private boolean mForbidUpgradeDialog;

    public DefaultVolleyListener(Context context, boolean mForbidUpgradeDialog) {
        this.mForbidUpgradeDialog = mForbidUpgradeDialog;
        weakReference = new WeakReference<>(context);
    }

    /** Upgrade prompts allowed. */
    public DefaultVolleyListener(Context context) {
        this(context, false);
    }

    /** Kotlin's default-argument form: bit 2 of mask means the flag was left out (false). */
    public DefaultVolleyListener(Context context, boolean mForbidUpgradeDialog, int mask, DefaultConstructorMarker marker) {
        // Example: mask 2 with flag true gives false; mask 0 with flag true gives true.
        this(context, (mask & 2) == 0 && mForbidUpgradeDialog);
    }

    /**
     * Error 200202: warns the user, then both broadcasts and stores the work mode "bridge".
     */
    private void onMethodNotSupportedAtBridge() {
        UpgradePromptManager.INSTANCE.showWarningPrompt(weakReference.get());
        NetworkUtils.INSTANCE.broadcastWorkMode("bridge", weakReference.get());
        UtilsManager.Companion.getInstance(weakReference.get()).setWorkMode("bridge");
    }

    private void onRouterUpgradingStatus() {
        NetworkUtils.INSTANCE.goToUpgradingStatus(weakReference.get());
    }

    /**
     * Releases nothing here; HrmesErrorListener calls it after every error, and subclasses can
     * override it.
     */
    @Override
    public void cleanup() {

    }

    public final boolean getMForbidUpgradeDialog() {
        return mForbidUpgradeDialog;
    }

    protected final WeakReference<Context> getWeakReference() {
        return weakReference;
    }

    @Override
    public void onApplicationLatestVersionRequest() {
        if (!mForbidUpgradeDialog) {
            UpgradePromptManager.INSTANCE.showAppUpdatePrompt(weakReference.get());
        }
    }

    @Override
    public void onCancel() {
    }

    public final void onDeviceNotBinded() {
        NetworkUtils.INSTANCE.showRouterSetupDialog(weakReference.get());
    }

    @Override
    public void onFailure(ErrorPrompt errorPrompt) {
        Intrinsics.checkNotNullParameter(errorPrompt, "errorPrompt");
        // With the context gone no prompt can be built, so the whole error is dropped, special
        // codes included.
        if (weakReference.get() == null) {
            return;
        }
        // Only E_UNKNOWN_ERROR has a null code, so it always goes straight to the toast.
        if (errorPrompt.getErrorCode() != null) {
            Integer errorCode = errorPrompt.getErrorCode();
            if (errorCode != null && errorCode == 300501) {
                onDeviceNotBinded();
                return;
            } else if (errorCode != null && errorCode == 300602) {
                // With upgrade prompts forbidden, this path shows nothing at all, not even the
                // toast.
                onApplicationLatestVersionRequest();
                return;
            } else if ((errorCode != null && errorCode == 100299) || (errorCode != null && errorCode == 300603)) {
                // Two codes share the firmware prompt: 100299 and 300603.
                onFirmwareLatestVersionRequest();
                return;
            } else if (errorCode != null && errorCode == 200202) {
                onMethodNotSupportedAtBridge();
                return;
            } else if (errorCode != null && errorCode == 600402) {
                onRouterUpgradingStatus();
                return;
            }
            // Otherwise, show default error prompt.
        }
        // Example: E_CONNECT_TIME_OUT has no special case, so its message id trans0038 is resolved
        // and toasted.
        onFailure(weakReference.get().getResources().getString(errorPrompt.getMessageId()));
    }

    @Override
    public void onFailure(String errorMsg) {
        Intrinsics.checkNotNullParameter(errorMsg, "errorMsg");
        Context context = weakReference.get();
        if (context != null) {
            // A Toast needs a Looper on the calling thread. A thread without one hands the toast
            // to the main thread's Looper and goes on.
            if (Looper.myLooper() != null) {
                Toast toast = Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT);
                toast.setText(errorMsg);
                toast.show();
            } else {
                new Handler(Looper.getMainLooper()).post(() -> {
                    Toast toast = Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT);
                    toast.setText(errorMsg);
                    toast.show();
                });
            }
        }
    }

    @Override
    public void onFirmwareLatestVersionRequest() {
        if (!mForbidUpgradeDialog) {
            UpgradePromptManager.INSTANCE.showFirmwarePrompt(weakReference.get(), null);
        }
    }

    public final void setMForbidUpgradeDialog(boolean mForbidUpgradeDialog) {
        this.mForbidUpgradeDialog = mForbidUpgradeDialog;
    }
}
