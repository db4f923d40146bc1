/*
 * Shows why a network diagnosis failed and lets the user check that the phone is still on the
 * expected router before retrying. onCreate binds the detail text and the retry button, then picks
 * the detail string from the intent's failure type. Tapping retry goes through diagnoseAgain,
 * which stops at a VPN prompt when a VPN is connected; otherwise requestRouterMeta fetches router
 * metadata and compares its LAN and wlan0 MACs with the gateway MAC JSON saved in UtilsManager. A
 * match finishes with RESULT_OK. Any mismatch, or a failure with error code 999 or with no code,
 * shows a toast naming the mesh SSID.
 */
package com.dalratra.dalratra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.mesh.nodewait.BaseActivity;
import app.manager.UtilsManager;
import app.util2.NetworkUtils;
import app.util2.TextViewUtil;
import app.util2.VpnSettingsPrompt;

import com.dalratra.dalratra.model.GsonUtils;
import com.dalratra.dalratra.model.response.MacResponse;
import com.dalratra.dalratra.model.response.RouterResponse;
import com.dalratra.dalratra.net.BaseRequest;
import com.dalratra.dalratra.net.DefaultVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DiagnoseFailDetailActivity extends BaseTitleActivity {

    public Map<Integer, View> viewCache16;
    private TextView diagnoseFailDetailTextView;
    private TextView diagnoseAgainTextView;
    /**
     * Pending router-metadata request. It is non-null from send until the listener's cleanup
     * clears it, and requestRouterMeta sends nothing while it is set.
     */
    private BaseRequest<?> routerRequest;

    public DiagnoseFailDetailActivity() {
        this.viewCache16 = new LinkedHashMap<>();
    }

    /**
     * Static bridge so the anonymous listener in requestRouterMeta can reach the private toast
     * method.
     */
    public static final void showRouterMismatchToast(final DiagnoseFailDetailActivity diagnoseFailDetailActivity) {
        diagnoseFailDetailActivity.showRouterNameToast();
    }

    /**
     * Lets the listener's cleanup clear routerRequest so a later retry can send again.
     */
    public static final void setRouterRequest(final DiagnoseFailDetailActivity diagnoseFailDetailActivity, final BaseRequest baseRequest) {
        diagnoseFailDetailActivity.routerRequest = (BaseRequest<?>)baseRequest;
    }

    /**
     * Shows the loading popup anchored on the retry button, then sends one routerMetaGet with a
     * null argument. If a request is already pending, only the popup is shown, and the earlier
     * listener's cleanup will dismiss it.
     */
    private final void requestRouterMeta() {
        TextView mDiagnoseAgainTextView = this.diagnoseAgainTextView;
        if (mDiagnoseAgainTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDiagnoseAgainTextView");
            mDiagnoseAgainTextView = null;
        }
        BaseActivity.showLoadingPopup(this, mDiagnoseAgainTextView, false, 2, null);
        if (routerRequest != null) {
            return;
        }
        routerRequest = (BaseRequest<?>)Server.Companion.getInstance().routerMetaGet(null, new DefaultVolleyListener<RouterResponse>(this, false, 2, null) {
            @Override
            public void cleanup() {
                super.cleanup();
                setRouterRequest(DiagnoseFailDetailActivity.this, null);
                DiagnoseFailDetailActivity.this.dismissLoadingPopup();
            }

            @Override
            public void onFailure(final ErrorPrompt errorPrompt) {
                Intrinsics.checkNotNullParameter(errorPrompt, "errorPrompt");
                // Error code 999, or no error code at all, is treated like a router mismatch and
                // shows the SSID toast. Every other code goes to the default failure handling
                // instead.
                if (errorPrompt.getErrorCode() != null) {
                    final Integer errorCode = errorPrompt.getErrorCode();
                    if (errorCode == null || 999 != errorCode.intValue()) {
                        super.onFailure(errorPrompt);
                        return;
                    }
                }
                showRouterMismatchToast(DiagnoseFailDetailActivity.this);
            }

            @Override
            public void onSuccess(final RouterResponse routerResponse) {
                Intrinsics.checkNotNullParameter(routerResponse, "response");
                if (routerResponse.getRouter() != null) {
                    // The saved gateway MAC is a JSON string that Gson turns into a MacResponse,
                    // so it can be compared with the router's MAC object field by field.
                    final String gatewayMac = UtilsManager.Companion.getInstance(DiagnoseFailDetailActivity.this).getGatewayMac();
                    final GsonUtils instance = GsonUtils.INSTANCE;
                    final MacResponse macResponse = instance.gson().fromJson(gatewayMac, MacResponse.class);
                    // Close with RESULT_OK only when the router's MACs match the saved gateway. A
                    // router reply or saved value that lacks the LAN or wlan0 MAC counts as a
                    // mismatch.
                    final MacResponse mac = routerResponse.getRouter().getMac();
                    if (macResponse != null && mac != null && mac.getLan() != null && mac.getWlan0Mac() != null
                            && macResponse.getLan() != null && macResponse.getWlan0Mac() != null) {
                        final String lan = mac.getLan();
                        final String lan2 = macResponse.getLan();
                        // The comparison ignores case, so a MAC stored as "ab:cd" matches "AB:CD"
                        // from the router. Both the LAN and the wlan0 values must match.
                        if (StringsKt.equals(lan, lan2, true)) {
                            final String wlan0Mac = mac.getWlan0Mac();
                            final String wlan0Mac2 = macResponse.getWlan0Mac();
                            if (StringsKt.equals(wlan0Mac, wlan0Mac2, true)) {
                                final Activity activity = DiagnoseFailDetailActivity.this;
                                // The launching intent is handed back unchanged as the result data.
                                activity.setResult(RESULT_OK, activity.getIntent());
                                DiagnoseFailDetailActivity.this.finish();
                                return;
                            }
                        }
                    }
                }
                // Reached when the response has no router or when any of the MAC checks above
                // fails.
                showRouterMismatchToast(DiagnoseFailDetailActivity.this);
            }
        });
    }

    /**
     * Picks the detail text from the intent's extraDiagnoseFailType value. A missing intent, a
     * missing extra or an unlisted type leaves the text view as the layout set it.
     */
    private final void showDiagnoseFailDetail() {
        if (this.getIntent() == null) {
            return;
        }
        final String stringExtra = this.getIntent().getStringExtra("extraDiagnoseFailType");
        if (stringExtra == null) {
            return;
        }
        switch (stringExtra) {
            case "wanDiagnoseFail": {
                final String gatewayId = UtilsManager.Companion.getInstance(this).getGatewayId();
                // WAN failures use a different message when the router model derived from the
                // saved gateway id is "R6".
                if (Intrinsics.areEqual("R6", NetworkUtils.INSTANCE.getRouterModel(gatewayId))) {
                    final String string = this.getResources().getString(R.string.trans0699);
                    Intrinsics.checkNotNullExpressionValue(string, "resources.getString(R.string.trans0699)");
                    this.setDetailText(string);
                    break;
                }
                final String string2 = this.getResources().getString(R.string.trans0571);
                Intrinsics.checkNotNullExpressionValue(string2, "resources.getString(R.string.trans0571)");
                this.setDetailText(string2);
                break;
            }
            case "speedDiagnoseFail": {
                final String string3 = this.getResources().getString(R.string.trans0585);
                Intrinsics.checkNotNullExpressionValue(string3, "resources.getString(R.string.trans0585)");
                this.setDetailText(string3);
                break;
            }
            case "internetDiagnoseFail": {
                final String string4 = this.getResources().getString(R.string.trans0574);
                Intrinsics.checkNotNullExpressionValue(string4, "resources.getString(R.string.trans0574)");
                this.setDetailText(string4);
                break;
            }
            case "dnsDiagnoseFail": {
                final String string5 = this.getResources().getString(R.string.trans0584);
                Intrinsics.checkNotNullExpressionValue(string5, "resources.getString(R.string.trans0584)");
                this.setDetailText(string5);
                break;
            }
            case "delayDiagnoseFail": {
                final String string6 = this.getResources().getString(R.string.trans0579);
                Intrinsics.checkNotNullExpressionValue(string6, "resources.getString(R.string.trans0579)");
                this.setDetailText(string6);
                break;
            }
        }
    }

    private final void diagnoseAgain() {
        // While a VPN is connected, only the VPN settings prompt appears and no router check is
        // sent.
        if (NetworkUtils.INSTANCE.isVpnConnected()) {
            VpnSettingsPrompt.INSTANCE.show(this);
        }
        else {
            this.requestRouterMeta();
        }
    }

    private final void showRouterNameToast() {
        final String string = this.getString(R.string.trans0280);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.trans0280)");
        // The mesh SSID from UtilsManager is the only argument passed to the format string.
        String format = String.format(string, Arrays.copyOf(new Object[] { UtilsManager.Companion.getInstance(this).getMeshSsid() }, 1));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        BaseActivity.showToast(this, format, 0, 2, null);
    }

    /**
     * Target of the retry button's click lambda set in onCreate; the clicked view is not read.
     */
    private static final void onDiagnoseAgainClick(final DiagnoseFailDetailActivity diagnoseFailDetailActivity, final View view) {
        Intrinsics.checkNotNullParameter(diagnoseFailDetailActivity, "this$0");
        diagnoseFailDetailActivity.diagnoseAgain();
    }

    /**
     * Writes to the detail view through TextViewUtil.setFormattedText. It throws if called before
     * onCreate binds that view.
     */
    private final void setDetailText(final String s) {
        final TextViewUtil instance = TextViewUtil.INSTANCE;
        TextView textView = this.diagnoseFailDetailTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDiagnoseFailDetailTextView");
            textView = null;
        }
        instance.setFormattedText(textView, s);
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.dalratra_activity_diagnose_fail_detail);
        final View viewById = this.findViewById(R.id.diagnose_fail_detail);
        Intrinsics.checkNotNullExpressionValue(viewById, "findViewById(R.id.diagnose_fail_detail)");
        this.diagnoseFailDetailTextView = (TextView)viewById;
        final View viewById2 = this.findViewById(R.id.text_diagnose_again);
        Intrinsics.checkNotNullExpressionValue(viewById2, "findViewById(R.id.text_diagnose_again)");
        this.diagnoseAgainTextView = (TextView)viewById2;
        final DiagnoseFailDetailActivity activity = this;
        // The listener is attached to a fresh lookup of the same id already bound to
        // diagnoseAgainTextView.
        this.findViewById(R.id.text_diagnose_again).setOnClickListener(view -> onDiagnoseAgainClick(activity, view));
        // Runs after both views are bound, because setDetailText needs the detail view.
        this.showDiagnoseFailDetail();
    }
}
