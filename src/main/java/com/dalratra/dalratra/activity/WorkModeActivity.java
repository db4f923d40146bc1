/*
 * Lets the user switch a mesh between router and bridge mode. onCreate marks the current mode from
 * the launching intent, and tapping a row only updates workMode and the check images. Save opens a
 * confirmation dialog, and confirming sends the mode through requestModeUpdate. On success,
 * saveWorkMode broadcasts and stores the mode, returns it as the activity result and moves to the
 * reboot countdown; workMode and pendingRequest are the state these steps share.
 */
package com.dalratra.dalratra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.manager.UtilsManager;
import app.mesh.nodewait.BaseActivity;
import app.ui.dialog.ConfirmDialog;
import app.util2.NetworkUtils;

import com.android.volley.Request;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import kotlin.text.StringsKt;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class WorkModeActivity extends BaseTitleActivity {
    private ImageView routerModeImage;
    private ImageView bridgeModeImage;
    private TextView saveTextView;
    /**
     * Mode that Save sends: it starts as router, is replaced by the launching intent's
     * extraWorkMode when present, and changes when the user taps an option.
     */
    private String workMode;
    /**
     * The mode update in flight, if any; requestModeUpdate cancels it before sending another, and
     * the listener's cleanup clears it.
     */
    private Request<?> pendingRequest;
    public Map<Integer, View> viewCache;

    public WorkModeActivity() {
        this.workMode = "router";
        this.viewCache = new LinkedHashMap<>();
    }

    /**
     * Accessors that let the anonymous request listener reach private members.
     */
    public static final void access$applyWorkMode(WorkModeActivity activity, String value) {
        activity.saveWorkMode(value);
    }

    public static final void access$setPendingRequest$p(WorkModeActivity activity, Request<?> request) {
        activity.pendingRequest = request;
    }

    /**
     * Only records the choice and moves the check mark; nothing is sent until Save is confirmed.
     * It throws if called before onCreate has bound the images.
     */
    private final void selectRouterMode() {
        this.workMode = "router";
        ImageView imageView = this.routerModeImage;
        ImageView imageView2 = null;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRouterModeSelectedImageView");
            imageView = null;
        }
        imageView.setVisibility(View.VISIBLE);
        ImageView imageView3 = this.bridgeModeImage;
        if (imageView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBridgeModeSelectedImageView");
        } else {
            imageView2 = imageView3;
        }
        imageView2.setVisibility(View.GONE);
    }

    /**
     * Counterpart of selectRouterMode that selects bridge and moves the check mark to the bridge
     * row.
     */
    private final void selectBridgeMode() {
        this.workMode = "bridge";
        ImageView imageView = this.routerModeImage;
        ImageView imageView2 = null;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRouterModeSelectedImageView");
            imageView = null;
        }
        imageView.setVisibility(View.GONE);
        ImageView imageView3 = this.bridgeModeImage;
        if (imageView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBridgeModeSelectedImageView");
        } else {
            imageView2 = imageView3;
        }
        imageView2.setVisibility(View.VISIBLE);
    }

    private static final void onRouterModeClick(WorkModeActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.selectRouterMode();
    }

    private static final void onBridgeModeClick(WorkModeActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.selectBridgeMode();
    }

    private static final void onSaveClick(WorkModeActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.confirmWorkMode();
    }

    /**
     * Save opens this dialog without changing anything; the mode is sent only from its confirm
     * button.
     */
    private final void confirmWorkMode() {
        final ConfirmDialog confirmDialog = new ConfirmDialog((Context)this, null, Integer.valueOf(R.drawable.img_warning), null, this.getString(R.string.trans0229), this.getString(R.string.trans0024), this.getString(R.string.trans0025), false, 128, null);
        confirmDialog.setOnConfirmClickListener(view -> WorkModeActivity.onConfirmClick(confirmDialog, this, view));
        confirmDialog.show();
    }

    private static final void onConfirmClick(ConfirmDialog confirmDialog, WorkModeActivity activity, View view) {
        Intrinsics.checkNotNullParameter(confirmDialog, "$dialog");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        confirmDialog.dismiss();
        // Sends workMode as it is when confirm is pressed.
        activity.requestModeUpdate(activity.workMode);
    }

    /**
     * Sends the mode for the shown mesh while the loading popup is up. Any earlier request is
     * cancelled first, so at most one update is pending.
     */
    private final void requestModeUpdate(String mode) {
        Request<?> request = this.pendingRequest;
        if (request != null) {
            Intrinsics.checkNotNull(request);
            request.cancel();
        }
        String mMeshId = UtilsManager.Companion.getInstance(this).getShownMeshId();
        TextView textView = this.saveTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSaveTextView");
            textView = null;
        }
        BaseActivity.showLoadingPopup((BaseActivity)this, (View)textView, (boolean)false, (int)2, null);
        // The listener captures mode, so on success it saves the value that was sent, even if the
        // user tapped the other option in the meantime.
        this.pendingRequest = Server.Companion.getInstance().meshModeUpdate(mMeshId, mode, new DefaultAuthVolleyListener<String>(this, false, 2, null){

            @Override
            public void cleanup() {
                super.cleanup();
                // Clearing pendingRequest leaves the next requestModeUpdate nothing to cancel.
                WorkModeActivity.access$setPendingRequest$p(WorkModeActivity.this, null);
                WorkModeActivity.this.dismissLoadingPopup();
            }

            @Override
            public void onSuccess(String response) {
                Intrinsics.checkNotNullParameter(response, "response");
                WorkModeActivity.access$applyWorkMode(WorkModeActivity.this, mode);
            }
        });
    }

    /**
     * Runs only after the server accepted the mode. It broadcasts the mode, writes it into the
     * launching intent as extraWorkMode, stores it in UtilsManager and returns that intent as an
     * OK result, then opens the reboot countdown and finishes. The result uses the same key that
     * onCreate reads.
     */
    private final void saveWorkMode(String workMode) {
        NetworkUtils.INSTANCE.broadcastWorkMode(workMode, this);
        Intent intent = this.getIntent();
        intent.putExtra("extraWorkMode", workMode);
        UtilsManager.Companion.getInstance(this).setWorkMode(workMode);
        this.setResult(RESULT_OK, intent);
        this.startActivity(new Intent(this, RebootCountDownPopupActivity.class));
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView((int)R.layout.dalratra_activity_work_mode);
        View view = this.findViewById(R.id.image_router_mode_selected);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.image_router_mode_selected)");
        this.routerModeImage = (ImageView)view;
        View view2 = this.findViewById(R.id.image_bridge_mode_selected);
        Intrinsics.checkNotNullExpressionValue(view2, "findViewById(R.id.image_bridge_mode_selected)");
        this.bridgeModeImage = (ImageView)view2;
        View view3 = this.findViewById(R.id.text_save);
        Intrinsics.checkNotNullExpressionValue(view3, "findViewById(R.id.text_save)");
        this.saveTextView = (TextView)view3;
        this.findViewById(R.id.layout_router_mode).setOnClickListener(v -> WorkModeActivity.onRouterModeClick(WorkModeActivity.this, v));
        this.findViewById(R.id.layout_bridge_mode).setOnClickListener(v -> WorkModeActivity.onBridgeModeClick(WorkModeActivity.this, v));
        this.findViewById(R.id.text_save).setOnClickListener(v -> WorkModeActivity.onSaveClick(WorkModeActivity.this, v));
        Intent intent = this.getIntent();
        // When the intent lacks extraWorkMode, the method returns here, so workMode stays router
        // and both check images keep the visibility the layout gives them.
        if (intent != null) {
            String stringExtra = intent.getStringExtra("extraWorkMode");
            if (stringExtra == null) {
                return;
            }
            this.workMode = stringExtra;
        }
        String workMode = "bridge";
        // The comparison ignores case, so "Bridge" selects the bridge image. Any other value shows
        // the router image but stays in workMode as given; for example, an extra of "Router" shows
        // router, and confirming without tapping sends "Router" unchanged.
        boolean bl = StringsKt.equals((String)workMode, (String)this.workMode, (boolean)true);
        ImageView imageView = null;
        if (bl) {
            ImageView imageView2 = this.routerModeImage;
            if (imageView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mRouterModeSelectedImageView");
                imageView2 = null;
            }
            imageView2.setVisibility(View.GONE);
            ImageView imageView3 = this.bridgeModeImage;
            if (imageView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBridgeModeSelectedImageView");
            } else {
                imageView = imageView3;
            }
            imageView.setVisibility(View.VISIBLE);
        } else {
            ImageView imageView5 = this.routerModeImage;
            if (imageView5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mRouterModeSelectedImageView");
                imageView5 = null;
            }
            imageView5.setVisibility(View.VISIBLE);
            ImageView imageView6 = this.bridgeModeImage;
            if (imageView6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBridgeModeSelectedImageView");
            } else {
                imageView = imageView6;
            }
            imageView.setVisibility(View.GONE);
        }
    }
}
