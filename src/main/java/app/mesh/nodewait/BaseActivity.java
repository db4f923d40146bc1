/*
 * Base activity that places every subclass layout inside a shared frame. The frame holds the
 * content area and two lazily inflated placeholders, one for a network error and one for empty
 * content, and this class switches which of them is visible. It also owns one loading dialog,
 * created on demand and dropped on stop, and a network-state receiver registered in onResume and
 * unregistered in onPause, so those two calls stay paired. Permission and activity results for
 * fixed request codes are routed to overridable hooks, and touch-downs closer together than 300 ms
 * are dropped.
 */
package app.mesh.nodewait;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalratra.dalratra.activity.HomeActivity;
import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.Map;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.NetworkStateReceiver;

import app.manager.ActivityTracker;

import app.ui.dialog.LoadingDialog;

import app.util.StringUtils;

import kotlin.jvm.internal.Intrinsics;

import app.util2.ScreenUtil;

public abstract class BaseActivity extends AppCompatActivity {
    private boolean contentShown = true;
    /**
     * Container that receives the subclass layout; it is assigned in initContentViews, and
     * getContentLayout throws if it is read before any setContentView call.
     */
    public ViewGroup contentLayout;
    private ViewStub networkErrorStub;
    private NetworkStateReceiver networkReceiver;
    private ViewStub noContentStub;
    /**
     * Time in ms of the last accepted touch-down; it stays null until the first one.
     */
    private Long lastTouchTime;
    private ViewGroup abLayout;
    private TextView addButton;
    private TextView failedHintView;
    /**
     * Single dialog shared by the loading and prompt popups; it is null until first use and again
     * after dismissLoadingPopup.
     */
    private LoadingDialog loadingPopup;
    private ImageView reloadImage;
    private TextView reloadText;
    private TextView noContentText;
    public Map<Integer, View> views = new LinkedHashMap<>();

    /**
     * Static form of showToast with an optional duration. When bit 2 of i2 is set, i is replaced
     * by 0; a non-null obj is rejected. Example: (a, "Hi", 5, 2, null) shows "Hi" with duration 0.
     */
    public static Toast showToast$default(BaseActivity baseActivity, String str, int i, int i2, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showToast");
        }
        if ((i2 & 2) != 0) {
            i = 0;
        }
        return baseActivity.showToast(str, i);
    }

    /** The same bridge as showToast$default, under the name some callers use. */
    public static Toast showToast(BaseActivity baseActivity, String str, int i, int i2, Object obj) {
        return showToast$default(baseActivity, str, i, i2, obj);
    }

    /**
     * Same scheme for showLoadingPopup: when bit 2 of i is set, z becomes false before the call.
     */
    public static void showLoadingPopup$default(BaseActivity baseActivity, View view, boolean z, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showLoadingPopup");
        }
        if ((i & 2) != 0) {
            z = false;
        }
        baseActivity.showLoadingPopup(view, z);
    }

    /** The same bridge as showLoadingPopup$default, under the name some callers use. */
    public static void showLoadingPopup(BaseActivity baseActivity, View view, boolean z, int i, Object obj) {
        showLoadingPopup$default(baseActivity, view, z, i, obj);
    }

    /**
     * Delegates to showPromptPopup with str as the prompt; when bit 4 of i is set, z is reset to
     * false, so i = 4 with z = true passes false.
     */
    public static void showLoadingPopupWithText(BaseActivity baseActivity, TextView textView, String str, boolean z, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showLoadingPopup");
        }
        if ((i & 4) != 0) {
            z = false;
        }
        baseActivity.showPromptPopup(textView, str, z);
    }

    /**
     * Decides whether the add button in the no-content view is made visible; the base returns
     * false, so the button keeps its layout visibility.
     */
    public boolean shouldShowAddButton(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "addBtn");
        return false;
    }

    /**
     * Creates a fresh receiver on each call, listening for the wifi state-change broadcast; each
     * resume registers a new one, which onPause releases.
     */
    private final void registerNetworkReceiver() {
        this.networkReceiver = new NetworkStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        NetworkStateReceiver receiver = this.networkReceiver;
        if (receiver == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNetworkConnectChangedReceiver");
            receiver = null;
        }
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Replaces the window content with the shared frame and captures its parts. It runs on every
     * setContentView call, so the subclass view always lands inside layout_content. The stubs get
     * inflate listeners here because their child views only exist once a stub is first made
     * visible.
     */
    private final void initContentViews() {
        super.setContentView(R.layout.activity_umeng);
        View findViewById = findViewById(R.id.layout_content);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.layout_content)");
        setContentLayout((ViewGroup) findViewById);
        // abLayout and both stubs come from findViewById and may be null; every later stub use
        // checks for null.
        this.abLayout = (ViewGroup) findViewById(R.id.layout_ab);
        ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub_network_error);
        this.networkErrorStub = viewStub;
        if (viewStub != null) {
            viewStub.setOnInflateListener((stub, inflated) -> onNetworkErrorInflated(this, stub, inflated));
        }
        ViewStub viewStub2 = (ViewStub) findViewById(R.id.view_stub_base_no_content);
        this.noContentStub = viewStub2;
        if (viewStub2 != null) {
            viewStub2.setOnInflateListener((stub, inflated) -> onNoContentInflated(this, stub, inflated));
        }
    }

    /**
     * Runs when the error stub first inflates: it caches the hint, reload text and image views,
     * and wires the reload text to hideNetworkError.
     */
    private static final void onNetworkErrorInflated(BaseActivity baseActivity, ViewStub viewStub, View view) {
        Intrinsics.checkNotNullParameter(baseActivity, "this$0");
        if (view != null) {
            baseActivity.failedHintView = (TextView) view.findViewById(R.id.text_failed_hint);
            baseActivity.reloadText = (TextView) view.findViewById(R.id.text_reload);
            baseActivity.reloadImage = (ImageView) view.findViewById(R.id.image_reload);
            TextView textView = baseActivity.reloadText;
            if (textView != null) {
                textView.setOnClickListener(clicked -> onReloadClicked(baseActivity, clicked));
            }
        }
    }

    private static final void onReloadClicked(BaseActivity baseActivity, View view) {
        Intrinsics.checkNotNullParameter(baseActivity, "this$0");
        baseActivity.hideNetworkError();
    }

    /**
     * Runs when the no-content stub first inflates. It shows the add button only if
     * shouldShowAddButton agrees, lets the subclass fill the view, and then makes the add button
     * hide the view. The checkNotNull calls throw if the inflated layout has no text_add view.
     */
    private static final void onNoContentInflated(BaseActivity baseActivity, ViewStub viewStub, View view) {
        Intrinsics.checkNotNullParameter(baseActivity, "this$0");
        if (view != null) {
            baseActivity.noContentText = (TextView) view.findViewById(R.id.text_no_content);
            baseActivity.addButton = (TextView) view.findViewById(R.id.text_add);
            TextView textView = baseActivity.addButton;
            Intrinsics.checkNotNull(textView);
            if (baseActivity.shouldShowAddButton(textView)) {
                TextView textView2 = baseActivity.addButton;
                Intrinsics.checkNotNull(textView2);
                textView2.setVisibility(View.VISIBLE);
            }
            baseActivity.refreshNoContentView(view);
            TextView textView3 = baseActivity.addButton;
            Intrinsics.checkNotNull(textView3);
            textView3.setOnClickListener(clicked -> onAddClicked(baseActivity, clicked));
        }
    }

    private static final void onAddClicked(BaseActivity baseActivity, View view) {
        Intrinsics.checkNotNullParameter(baseActivity, "this$0");
        baseActivity.hideNoContentView();
    }

    public void refreshNoContentView(View view) {
        Intrinsics.checkNotNullParameter(view, "inflateView");
    }

    /**
     * Shows either the no-content placeholder or the content area, never both, and hides the error
     * stub in both branches; the first VISIBLE on a stub inflates it.
     */
    public void setNoContentVisible(boolean z) {
        if (z) {
            ViewStub viewStub = this.noContentStub;
            if (viewStub != null) {
                viewStub.setVisibility(View.VISIBLE);
            }
            getContentLayout().setVisibility(View.GONE);
            ViewStub viewStub2 = this.networkErrorStub;
            if (viewStub2 != null) {
                viewStub2.setVisibility(View.GONE);
                return;
            }
            return;
        }
        ViewStub viewStub3 = this.noContentStub;
        if (viewStub3 != null) {
            viewStub3.setVisibility(View.GONE);
        }
        getContentLayout().setVisibility(View.VISIBLE);
        ViewStub viewStub4 = this.networkErrorStub;
        if (viewStub4 != null) {
            viewStub4.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors setNoContentVisible for the error placeholder: true shows it and hides the content
     * and no-content views, and false shows the content and hides both placeholders.
     */
    public void setNetworkErrorVisible(boolean z) {
        if (z) {
            ViewStub viewStub = this.networkErrorStub;
            if (viewStub != null) {
                viewStub.setVisibility(View.VISIBLE);
            }
            getContentLayout().setVisibility(View.GONE);
            ViewStub viewStub2 = this.noContentStub;
            if (viewStub2 != null) {
                viewStub2.setVisibility(View.GONE);
                return;
            }
            return;
        }
        ViewStub viewStub3 = this.networkErrorStub;
        if (viewStub3 != null) {
            viewStub3.setVisibility(View.GONE);
        }
        getContentLayout().setVisibility(View.VISIBLE);
        ViewStub viewStub4 = this.noContentStub;
        if (viewStub4 != null) {
            viewStub4.setVisibility(View.GONE);
        }
    }

    /**
     * Hides only the error stub and sets contentShown back to true. The content area keeps
     * whatever visibility it had, whereas setNetworkErrorVisible(false) also shows it.
     */
    public void hideNetworkError() {
        ViewStub viewStub = this.networkErrorStub;
        if (viewStub != null) {
            viewStub.setVisibility(View.GONE);
        }
        this.contentShown = true;
    }

    public void hideNoContentView() {
        ViewStub viewStub = this.noContentStub;
        if (viewStub != null) {
            viewStub.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is created on first use and shown only when it is not already showing, so
     * repeated calls while it is visible are ignored.
     */
    public final void showLoadingPopup(View view, boolean z) {
        if (this.loadingPopup == null) {
            this.loadingPopup = new LoadingDialog(this);
        }
        LoadingDialog loadingDialog = this.loadingPopup;
        Intrinsics.checkNotNull(loadingDialog);
        if (!loadingDialog.isShowing()) {
            LoadingDialog loadingDialog2 = this.loadingPopup;
            Intrinsics.checkNotNull(loadingDialog2);
            loadingDialog2.showLoading(view, z);
        }
    }

    /**
     * Shows the loading popup with the flag false.
     */
    public final void showLoadingPopup(View view) {
        showLoadingPopup(view, false);
    }

    /**
     * The prompt text is used only when a new dialog is created; if one already exists from an
     * earlier call, that dialog is reused and str is not applied to it.
     */
    public final void showPromptPopup(TextView textView, String str, boolean z) {
        Intrinsics.checkNotNullParameter(str, "prompt");
        if (this.loadingPopup == null) {
            this.loadingPopup = new LoadingDialog(this, str);
        }
        LoadingDialog loadingDialog = this.loadingPopup;
        Intrinsics.checkNotNull(loadingDialog);
        if (!loadingDialog.isShowing()) {
            LoadingDialog loadingDialog2 = this.loadingPopup;
            Intrinsics.checkNotNull(loadingDialog2);
            loadingDialog2.showLoading(textView, z);
        }
    }

    /**
     * Clearing the field makes the next show build a new dialog; with no dialog present, the call
     * only sets the field to null.
     */
    public final void dismissLoadingPopup() {
        LoadingDialog loadingDialog = this.loadingPopup;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        this.loadingPopup = null;
    }

    public final boolean isLoadingPopupShowing() {
        LoadingDialog loadingDialog = this.loadingPopup;
        if (loadingDialog == null) {
            return false;
        }
        Intrinsics.checkNotNull(loadingDialog);
        if (loadingDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Always builds the toast but shows it only when StringUtils.isEmpty rejects the message. The
     * toast is returned either way, and i is the duration passed to Toast.makeText, e.g. 0 for
     * short.
     */
    public final Toast showToast(String str, int i) {
        Intrinsics.checkNotNullParameter(str, "message");
        Toast makeText = Toast.makeText(getApplicationContext(), "", i);
        if (!StringUtils.isEmpty(str)) {
            makeText.setText(str);
            makeText.show();
        }
        Intrinsics.checkNotNullExpressionValue(makeText, "toast");
        return makeText;
    }

    /**
     * A short toast; nothing shows for an empty message.
     */
    public final Toast showToast(String str) {
        return showToast(str, 0);
    }

    /**
     * Shows the message as a short toast.
     */
    public final Toast showMessage(String str) {
        return showToast(str, 0);
    }

    protected final TextView getAddButton() {
        return this.addButton;
    }

    public final ViewGroup getAbLayout() {
        return this.abLayout;
    }

    /**
     * Throws through Intrinsics when it is read before initContentViews has run.
     */
    public final ViewGroup getContentLayout() {
        ViewGroup viewGroup = this.contentLayout;
        if (viewGroup != null) {
            return viewGroup;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mContentLayout");
        return null;
    }

    public final void setContentLayout(ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(viewGroup, "<set-?>");
        this.contentLayout = viewGroup;
    }

    protected final TextView getNoContentText() {
        return this.noContentText;
    }

    protected final void setContentShown(boolean z) {
        this.contentShown = z;
    }

    /**
     * Empty hooks for subclasses, called from onRequestPermissionsResult and onActivityResult;
     * each does nothing unless overridden.
     */
    protected void onPrimaryPermissionGranted() {
    }

    protected void onSecondaryPermissionGranted() {
    }

    protected void onTertiaryPermissionGranted() {
    }

    protected void onTertiaryPermissionDenied() {
    }

    protected void onResultOk() {
    }

    protected void onResultCanceled() {
    }

    /**
     * Each setContentView overload first installs the shared frame and then puts the subclass
     * layout or view inside the content area, not at the window root.
     */
    @Override
    public void setContentView(int i) {
        initContentViews();
        getLayoutInflater().inflate(i, getContentLayout());
    }

    @Override
    public void setContentView(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        initContentViews();
        getContentLayout().addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(layoutParams, "params");
        initContentViews();
        getContentLayout().addView(view, layoutParams);
    }

    /**
     * Only request code 202 is handled: RESULT_OK (-1) calls onResultOk, and any other result code
     * calls onResultCanceled.
     */
    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == 202) {
            if (i2 == -1) {
                onResultOk();
            } else {
                onResultCanceled();
            }
        }
    }

    /**
     * While the loading dialog is showing, back only dismisses it, except in HomeActivity, where
     * back proceeds normally.
     */
    @Override
    public void onBackPressed() {
        LoadingDialog loadingDialog = this.loadingPopup;
        if (loadingDialog != null) {
            Intrinsics.checkNotNull(loadingDialog);
            if (loadingDialog.isShowing() && !(this instanceof HomeActivity)) {
                dismissLoadingPopup();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ScreenUtil.INSTANCE.lockOrientation(this, 1);
    }

    /**
     * Unregisters the receiver that onResume registered; the lifecycle runs onResume before
     * onPause, so the field is set here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.Companion.getInstance().onActivityPaused(this);
        NetworkStateReceiver receiver = this.networkReceiver;
        if (receiver == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNetworkConnectChangedReceiver");
            receiver = null;
        }
        unregisterReceiver(receiver);
    }

    /**
     * Code 200 calls onPrimaryPermissionGranted when the first result is granted (0), and
     * otherwise shows a toast. Code 201 does the same with onSecondaryPermissionGranted and a
     * different toast. Code 203 calls the tertiary granted or denied hook, with no toast. An empty
     * results array counts as denied, and other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        Intrinsics.checkNotNullParameter(strArr, "permissions");
        Intrinsics.checkNotNullParameter(iArr, "grantResults");
        super.onRequestPermissionsResult(i, strArr, iArr);
        if (i == 200) {
            if (!(iArr.length == 0) && iArr[0] == 0) {
                onPrimaryPermissionGranted();
                return;
            }
            Resources resources = getResources();
            showToast$default(this, resources.getText(R.string.trans0269).toString(), 0, 2, null);
        } else if (i != 201) {
            if (i == 203) {
                if (!(iArr.length == 0) && iArr[0] == 0) {
                    onTertiaryPermissionGranted();
                } else {
                    onTertiaryPermissionDenied();
                }
            }
        } else if (!(iArr.length == 0) && iArr[0] == 0) {
            onSecondaryPermissionGranted();
        } else {
            Resources resources2 = getResources();
            showToast$default(this, resources2.getText(R.string.trans0270).toString(), 0, 2, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.Companion.getInstance().onActivityResumed(this);
        registerNetworkReceiver();
    }

    /**
     * A dialog does not survive a stop; it has to be shown again after the activity returns.
     */
    @Override
    protected void onStop() {
        super.onStop();
        dismissLoadingPopup();
    }

    /**
     * Only ACTION_DOWN (0) events are timed; returning true consumes a down so no view receives
     * it, while moves and ups always pass through.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        boolean shouldClick = false;
        if (motionEvent != null && motionEvent.getAction() == 0) {
            shouldClick = true;
        }
        // Swallow a touch-down that follows the previous one within 300 ms
        if (shouldClick) {
            long currentTimeMillis = System.currentTimeMillis();
            Long l = this.lastTouchTime;
            // Before any accepted down, the reference time is 0, so the first down passes.
            if (currentTimeMillis - (l != null ? l.longValue() : 0L) < 300L) {
                return true;
            }
            // Only accepted downs update the time. Example: downs at 1000 ms and 1200 ms drop the
            // second and keep 1000, so a down at 1310 passes.
            this.lastTouchTime = Long.valueOf(System.currentTimeMillis());
        }
        return super.dispatchTouchEvent(motionEvent);
    }
}
