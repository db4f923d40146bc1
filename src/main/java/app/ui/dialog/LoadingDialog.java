/*
 * Shows a loading indicator for an activity in a PopupWindow. showLoading inflates the content,
 * starts its frame animation, fills in the optional prompt and schedules the popup to appear 400
 * ms later over the anchor view. dismiss closes the popup on the UI thread, and the popup's
 * dismiss listener stops the animation and clears the popupWindow reference, which is the only
 * state isShowing checks.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.realnett.wifi.R;

import app.util.StringUtils;

import app.util2.ScreenUtil;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class LoadingDialog {

    private Activity activity;
    private LayoutInflater inflater;
    private PopupWindow popupWindow;

    private TextView messageView;
    private ImageView imageView;

    /**
     * Prompt shown with the animation; null or empty hides the message view.
     */
    private String prompt;

    /**
     * Starts or stops the image's drawable only when it is an AnimationDrawable, and only if it is
     * not already in the requested state; a missing image or another drawable type does nothing.
     */
    private void setLoadingAnimation(boolean start) {
        Drawable drawable;
        AnimationDrawable animationDrawable = null;
        if (imageView != null) {
            drawable = imageView.getDrawable();
        } else {
            drawable = null;
        }
        if (drawable instanceof AnimationDrawable) {
            animationDrawable = (AnimationDrawable) drawable;
        }
        if (start) {
            if (animationDrawable != null && !animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        } else {
            if (animationDrawable != null && animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
    }

    public LoadingDialog(Activity context) {
        Intrinsics.checkNotNullParameter(context, "context");

        inflater = LayoutInflater.from(context);
        activity = context;
        prompt = null;
    }

    public LoadingDialog(Activity context, String promptText) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(promptText, "prompt");

        inflater = LayoutInflater.from(context);
        activity = context;
        prompt = promptText;
    }

    /**
     * A showing popup is dismissed on the UI thread, and its listener clears the reference. A
     * popup that exists but is not yet showing, such as one still waiting out the 400 ms delay, is
     * just dropped, so the delayed show finds null unless showLoading has set a new popup
     * meanwhile.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            Intrinsics.checkNotNull(activity);
            activity.runOnUiThread(() -> {
                if (popupWindow == null) return;
                popupWindow.dismiss();
            });
            return;
        }
        popupWindow = null;
    }

    /**
     * False during the 400 ms between showLoading and the popup actually appearing.
     */
    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    @SuppressLint("InflateParams")
    public void showLoading(View anchorView, boolean fullScreenFlag) {

        if (isShowing()) {
            Log.d("DALRATRA_DEBUG", "LoadingDialog.showLoading() should not be called twice.");
            return;
        }

        if (activity == null || anchorView == null) return;

        // Drops any popup built by an earlier call that has not appeared yet.
        dismiss();

        Intrinsics.checkNotNull(inflater);
        View contentView = inflater.inflate(R.layout.view_loading_popup, null);
        imageView = contentView.findViewById(R.id.image_loading);
        setLoadingAnimation(true);

        messageView = contentView.findViewById(R.id.text_message);
        if (!StringUtils.isEmpty(prompt)) {
            Intrinsics.checkNotNull(messageView);
            messageView.setText(prompt);
            Intrinsics.checkNotNull(messageView);
            messageView.setVisibility(View.VISIBLE);
        } else {
            Intrinsics.checkNotNull(messageView);
            messageView.setVisibility(View.GONE);
        }

        // Held in a Ref.IntRef because the delayed lambda below reads it, and a captured local
        // must be effectively final.
        Ref.IntRef adjustYIfNeed = new Ref.IntRef();
        adjustYIfNeed.element = 0;
        int popupWindowHeight = -1;
        // Full-screen mode sizes the popup to the space below the action bar, the status bar and 1
        // dp, and shifts it down by that offset. For example, 168 + 72 + 3 px gives 243, so on a
        // 2340 px screen the height is 2097. Otherwise the height stays -1, matching the parent.
        if (fullScreenFlag) {
            Intrinsics.checkNotNull(activity);
            int topMenuHeight = ScreenUtil.INSTANCE.getActionBarHeight(activity);
            int statusBarHeight = ScreenUtil.INSTANCE.getStatusBarHeight(activity);
            adjustYIfNeed.element = topMenuHeight + statusBarHeight;
            adjustYIfNeed.element += ScreenUtil.INSTANCE.dpToPx(activity, 1);

            Intrinsics.checkNotNull(activity);
            int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
            popupWindowHeight = screenHeight - adjustYIfNeed.element;
        }

        popupWindow = new PopupWindow(contentView, -1, popupWindowHeight);
        Intrinsics.checkNotNull(popupWindow);
        popupWindow.setOnDismissListener(() -> {
            setLoadingAnimation(false);
            popupWindow = null;
        });

        // Shown after 400 ms, and only if the activity still has window focus and no dismiss has
        // cleared the popup meanwhile.
        anchorView.postDelayed(() -> {

            if (activity == null || !activity.hasWindowFocus() || popupWindow == null) return;

            Intrinsics.checkNotNull(popupWindow);
            popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, adjustYIfNeed.element);
            if (contentView != null) contentView.setVisibility(View.VISIBLE);
        }, 400);
    }
}
