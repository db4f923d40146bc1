/*
 * Shows three modal prompts: app update, firmware upgrade and warning, tagged E_300602, E_300603
 * and E_200202 in shownPrompt. Each public show method accepts only a BaseActivity that is not
 * finishing. On the main thread it shows the dialog when the activity has window focus, and
 * otherwise records the prompt in pendingPrompt for handlePendingPrompt to replay. From another
 * thread it posts the dialog to the UI thread. shownPrompt stops the same prompt from being queued
 * again and is cleared when its dialog is dismissed or gives up.
 */
package app.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import app.mesh.nodewait.BaseActivity;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.PromptDialog;
import app.util2.NetworkUtils;
import app.util.VersionNumber;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import com.dalratra.dalratra.activity.FirmwareUpgradeActivity;
import com.dalratra.dalratra.activity.HomeActivity;
import com.dalratra.dalratra.model.response.Firmware;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.realnett.wifi.R;

import java.util.ArrayList;
import java.util.List;

public final class UpgradePromptManager {
    public static final UpgradePromptManager INSTANCE = new UpgradePromptManager();

    /**
     * Prompt whose dialog is showing or posted; reset by the dismiss listeners and when a dialog
     * gives up for lack of focus. It blocks only a repeat of the same prompt, not a different one.
     */
    private static ErrorPrompt shownPrompt = null;
    /**
     * Holds one deferred prompt; a newer deferral overwrites an older one.
     */
    private static ErrorPrompt pendingPrompt = null;
    /**
     * Last non-null list passed to showFirmwarePrompt, read when the firmware dialog is built.
     */
    private static List<Firmware> firmwareList = null;

    private UpgradePromptManager() {}

    // Dismiss callbacks
    private static void onWarningDismissed(DialogInterface dialog) {
        // Clearing shownPrompt lets the same prompt be shown again later.
        shownPrompt = null;
    }

    private static void onAppUpdateDismissed(DialogInterface dialog) {
        shownPrompt = null;
    }

    private static void onFirmwareDismissed(DialogInterface dialog) {
        shownPrompt = null;
    }

    // Confirm callbacks
    private static void onWarningConfirmed(Context mContext, View it) {
        // Restarts at HomeActivity with the flags from NetworkUtils and finishes the calling
        // activity.
        Intent intent = new Intent(mContext, HomeActivity.class);
        NetworkUtils.INSTANCE.applyNewTaskFlags(intent);
        mContext.startActivity(intent);
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * Dismisses the prompt, opens FirmwareUpgradeActivity and finishes the caller unless it is
     * HomeActivity.
     */
    private static void onFirmwareConfirmed(PromptDialog dialog, Context mContext, View it) {
        if (dialog != null) {
            dialog.dismiss();
        }
        Intent intent = new Intent(mContext, FirmwareUpgradeActivity.class);
        NetworkUtils.INSTANCE.applyClearTaskFlags(intent);
        if (mContext != null) {
            mContext.startActivity(intent);
        }
        if (mContext instanceof Activity && !(mContext instanceof HomeActivity)) {
            ((Activity)mContext).finish();
        }
    }

    private static void onAppUpdateConfirmed(ConfirmDialog dialog, Context mContext, View it) {
        // Dismissing fires the dismiss listener, which clears shownPrompt.
        dialog.dismiss();

        Uri uri = Uri.parse("https://downloads.vendor.example/download/android/app.apk");
        // The context is cast to Activity for UpdateManager, so this path expects an Activity.
        UpdateManager.Companion.getInstance(((Activity)mContext)).downloadApk(mContext, null, uri);
    }

    /**
     * Keeps entries whose latest version is newer than their installed one and returns (changelog,
     * latest version) for the entry whose SN equals the gateway id, else for the first kept entry;
     * null when none qualifies or no list is stored. Entries A 1.0→1.1 and gateway B 2.0→2.1 give
     * B's pair; with B at 2.1→2.1 only A is kept and A's pair is returned.
     */
    private Pair<String, String> findLatestFirmwareInfo(Context mContext) {
        List<Firmware> canUpgradeUserList = new ArrayList<>();
        Firmware userRouter = null;

        if (firmwareList != null) {
            for (Firmware it : firmwareList) {
                if (new VersionNumber(it.getLatestVersion()).isNewerThan(new VersionNumber(it.getVersion()))) {
                    canUpgradeUserList.add(it);
                    if (Intrinsics.areEqual(it.getSn(), UtilsManager.Companion.getInstance(mContext).getGatewayId())) {
                        userRouter = it;
                    }
                }
            }
        }

        if (!canUpgradeUserList.isEmpty()) {
            if (userRouter != null) {
                return new Pair<>(userRouter.getChangelog(), userRouter.getLatestVersion());
            } else {
                return new Pair<>(canUpgradeUserList.get(0).getChangelog(), canUpgradeUserList.get(0).getLatestVersion());
            }
        }
        return null;
    }
    /**
     * When i has the bit with value 2 set, the list becomes null, which keeps the stored
     * firmwareList; obj is not used.
     */
    public static void showFirmwarePrompt$default(UpgradePromptManager UpgradePromptManager, Context context, List list, int i, Object obj) {
        if ((i & 2) != 0) {
            list = null;
        }
        UpgradePromptManager.showFirmwarePrompt(context, list);
    }

    /**
     * Cannot be closed by touching outside or pressing back; confirming goes to HomeActivity.
     */
    private void showWarningDialog(Context mContext) {
        if (mContext == null) return;

        ConfirmDialog dialog = new ConfirmDialog(
                mContext,
                null,
                R.drawable.img_warning,
                null,
                mContext.getString(R.string.trans0583),
                mContext.getString(R.string.trans0024),
                null,
                true
        );
        View.OnClickListener confirmListener = view -> onWarningConfirmed(mContext, view);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(dialog1 -> onWarningDismissed(dialog1));
        dialog.setOnConfirmClickListener(confirmListener);

        dialog.show();
        dialog.updateLayout();
    }

    private void showFirmwareDialog(Context mContext) {
        // Without window focus the prompt is dropped, not deferred: shownPrompt is cleared and
        // pendingPrompt is left alone.
        Activity activity = (mContext instanceof Activity) ? (Activity) mContext : null;
        if (activity != null && !activity.hasWindowFocus()) {
            shownPrompt = null;
            return;
        }

        String title = null;
        String message;
        // With a list, the title is the changelog and the message is "V " plus the version, a line
        // break and the same string resource used for the button; a list with nothing newer shows
        // no dialog. Without a list only that string is shown, with no title.
        if (firmwareList != null && !firmwareList.isEmpty()) {
            Pair<String, String> firmwareInfo = findLatestFirmwareInfo(mContext);
            if (firmwareInfo == null) {
                shownPrompt = null;
                return;
            }
            title = firmwareInfo.getFirst();
            message = "V " + firmwareInfo.getSecond() + '\n' + (mContext != null ? mContext.getString(R.string.trans0124) : null);
        } else {
            message = mContext != null ? mContext.getString(R.string.trans0124) : null;
        }

        PromptDialog dialog = (mContext != null)
                ? new PromptDialog(
                mContext,
                R.drawable.img_update,
                message,
                title,
                mContext.getString(R.string.trans0124),
                false
        )
                : null;

        View.OnClickListener confirmListener = view -> onFirmwareConfirmed(dialog, mContext, view);
        if (dialog != null) dialog.setOnDismissListener(dialog1 -> onFirmwareDismissed(dialog1));
        if (dialog != null) dialog.setOnConfirmClickListener(confirmListener);

        if (dialog != null) dialog.show();
    }

    /**
     * Runs on the UI thread after a post and marks the prompt before building the dialog, so later
     * background calls for it are skipped.
     */
    private static void showWarningDialogOnUi(Context mContext) {
        shownPrompt = ErrorPrompt.E_200202;
        INSTANCE.showWarningDialog(mContext);
    }

    private static void showFirmwareDialogOnUi(Context mContext) {
        shownPrompt = ErrorPrompt.E_300603;
        INSTANCE.showFirmwareDialog(mContext);
    }

    private void showAppUpdateDialog(Context mContext) {
        Activity activity = (mContext instanceof Activity) ? (Activity) mContext : null;
        if (activity != null && !activity.hasWindowFocus()) {
            shownPrompt = null;
            return;
        }

        if (mContext != null) {
            ConfirmDialog dialog = new ConfirmDialog(
                        mContext,
                        null,
                        R.drawable.img_update,
                        null,
                        mContext.getString(R.string.trans0380),
                        mContext.getString(R.string.trans0262),
                        null,
                        true
                );
            View.OnClickListener confirmListener = view -> onAppUpdateConfirmed(dialog, mContext, view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setOnDismissListener(dialog1 -> onAppUpdateDismissed(dialog1));
            dialog.setOnConfirmClickListener(confirmListener);
            dialog.show();
            dialog.updateLayout();
        }
    }
    private static void showAppUpdateDialogOnUi(Context mContext) {
        shownPrompt = ErrorPrompt.E_300602;
        INSTANCE.showAppUpdateDialog(mContext);
    }

    /**
     * Shows the prompt that was deferred while the activity had no window focus, then clears it.
     */
    public void handlePendingPrompt(BaseActivity baseActivity) {
        Intrinsics.checkNotNullParameter(baseActivity, "activity");
        ErrorPrompt pending = pendingPrompt;
        if (pending != null) {
            // E_100299 is handled as a firmware prompt too; passing null re-shows it with the
            // stored firmwareList.
            switch (pending) {
                case E_300602:
                    showAppUpdatePrompt(baseActivity);
                    break;
                case E_100299:
                case E_300603:
                    showFirmwarePrompt(baseActivity, null);
                    break;
                case E_200202:
                    showWarningPrompt(baseActivity);
                    break;
                default:
                    break;
            }
        }
        pendingPrompt = null;
    }


    /**
     * Main thread: show at once with window focus, otherwise defer unless this prompt is already
     * marked. Other threads: post to the UI thread unless already marked; showAppUpdateDialog then
     * re-checks focus and drops the prompt without it.
     */
    public void showAppUpdatePrompt(Context mContext) {
        if (mContext == null || !(mContext instanceof BaseActivity) || ((BaseActivity)mContext).isFinishing()) return;

        if (Intrinsics.areEqual(Looper.getMainLooper(), Looper.myLooper())) {
            if (((Activity)mContext).hasWindowFocus()) {
                shownPrompt = ErrorPrompt.E_300602;
                showAppUpdateDialog(mContext);
            } else if (shownPrompt != ErrorPrompt.E_300602) {
                pendingPrompt = ErrorPrompt.E_300602;
            }
        } else if (shownPrompt != ErrorPrompt.E_300602) {
            ((Activity)mContext).runOnUiThread(() -> showAppUpdateDialogOnUi(mContext));
        }
    }


    /**
     * The list is stored before the context checks, so it is kept even when no dialog can be
     * shown; the rest follows showAppUpdatePrompt with E_300603.
     */
    public void showFirmwarePrompt(Context mContext, List<Firmware> firmwareList) {
        if (firmwareList != null) {
            UpgradePromptManager.firmwareList = firmwareList;
        }
        if (mContext == null || !(mContext instanceof BaseActivity) || ((BaseActivity)mContext).isFinishing()) return;

        if (Intrinsics.areEqual(Looper.getMainLooper(), Looper.myLooper())) {
            if (((Activity)mContext).hasWindowFocus()) {
                shownPrompt = ErrorPrompt.E_300603;
                showFirmwareDialog(mContext);
            } else if (shownPrompt != ErrorPrompt.E_300603) {
                pendingPrompt = ErrorPrompt.E_300603;
            }
        } else if (shownPrompt != ErrorPrompt.E_300603) {
            ((Activity)mContext).runOnUiThread(() -> showFirmwareDialogOnUi(mContext));
        }
    }


    /**
     * Same flow as showAppUpdatePrompt with E_200202, except that the warning dialog does not
     * re-check focus after being posted from another thread.
     */
    public void showWarningPrompt(Context mContext) {
        if (mContext == null || !(mContext instanceof BaseActivity) || ((BaseActivity)mContext).isFinishing()) return;

        if (Intrinsics.areEqual(Looper.getMainLooper(), Looper.myLooper())) {
            if (((Activity)mContext).hasWindowFocus()) {
                shownPrompt = ErrorPrompt.E_200202;
                showWarningDialog(mContext);
            } else if (shownPrompt != ErrorPrompt.E_200202) {
                pendingPrompt = ErrorPrompt.E_200202;
            }
        } else if (shownPrompt != ErrorPrompt.E_200202) {
            ((Activity)mContext).runOnUiThread(() -> showWarningDialogOnUi(mContext));
        }
    }
}
