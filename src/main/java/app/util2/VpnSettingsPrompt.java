/*
 * Shows a warning confirm dialog for an activity that is not finishing. Confirming dismisses the
 * dialog and opens the system VPN settings screen on API 24 and later, or the airplane mode
 * settings screen on older releases.
 */
package app.util2;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.realnett.wifi.R;

import app.ui.dialog.ConfirmDialog;
import kotlin.jvm.internal.Intrinsics;

public final class VpnSettingsPrompt {
    public static final VpnSettingsPrompt INSTANCE = new VpnSettingsPrompt();

    private VpnSettingsPrompt() {
    }

    private static final void onConfirmClick(ConfirmDialog confirmDialog, Activity activity, View view) {
        Intrinsics.checkNotNullParameter(confirmDialog, "$dialog");
        Intrinsics.checkNotNullParameter(activity, "$it");
        confirmDialog.dismiss();
        activity.startActivity(Build.VERSION.SDK_INT >= 24 ? new Intent("android.settings.VPN_SETTINGS") : new Intent("android.settings.AIRPLANE_MODE_SETTINGS"));
    }

    public static void show(Activity activity) {
        // A null or finishing activity gets no dialog.
        if (activity != null && !activity.isFinishing()) {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity, null, Integer.valueOf(R.drawable.img_warning), null, activity.getString(R.string.trans0596), activity.getString(R.string.trans0179), null, true);
            // The lambda captures the dialog so the confirm handler can dismiss it before starting
            // the settings screen.
            confirmDialog.setOnConfirmClickListener(view -> onConfirmClick(confirmDialog, activity, view));
            confirmDialog.show();
            confirmDialog.updateLayout();
        }
    }
}
