/*
 * Shows a router's WAN problem while it is being bound, and offers ways to recover. On each resume
 * it reads the WAN status passed in the intent and shows either the unlinked panel or the linked
 * panel. For the linked panel it also fetches the mesh WAN details and fills in the connection
 * type, IP, mask, gateway and DNS fields. The retry and modify buttons hand the same router and
 * config extras to other screens. When opened from an upper-layer screen, a title action asks for
 * confirmation, checks router initialization and pushes the mesh config before the success page
 * opens. Each network request is held in a field that blocks duplicates and is cancelled in
 * onPause.
 */
package com.dalratra.dalratra.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.dalratra.dalratra.model.GsonUtils;
import com.dalratra.dalratra.model.response.MeshInfoWanNetResponse;
import com.dalratra.dalratra.model.response.NetInfoResponse;
import com.dalratra.dalratra.model.response.Router;
import com.dalratra.dalratra.model.response.RouterConfig;
import com.dalratra.dalratra.model.response.RouterIsInitialResponse;
import com.dalratra.dalratra.model.response.WANNetInfo;
import com.dalratra.dalratra.model.response.WanStatusResponse;
import com.dalratra.dalratra.net.BaseRequest;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.DefaultVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.Map;

import app.mesh.nodewait.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.dialog.ConfirmDialog;

import kotlin.jvm.internal.Intrinsics;

public final class BindNetworkAbnormalActivity extends BaseTitleActivity {
    private ViewGroup layoutLinked;
    private TextView textInternetSetting;
    private TextView textIp;
    private TextView textMask;
    private TextView textGateway;
    private TextView textDns;
    private TextView textDnsOptional;
    private ViewGroup layoutUnlinked;
    private TextView mUnlinkedDescriptionTextView;
    private View textRetry;
    private View textModifySetting;
    /**
     * Status string from the intent extra. It is compared with the linked and unlinked constants
     * each time the screen resumes.
     */
    private String wanStatus;
    /**
     * True when the launching screen set the upper-layer extra. It controls the title action, the
     * description text, whether the config is forwarded, and whether the mesh config is updated
     * before the success page.
     */
    private boolean fromUpperLayer;
    /**
     * Each request field stays non-null while its call is in flight, so the matching method
     * returns early instead of sending a second call. The listener's cleanup sets it back to null.
     */
    private BaseRequest<?> meshInfoRequest;
    private Request<?> pendingRequest;
    private BaseRequest<?> configUpdateRequest;
    private Request<?> routerInitialRequest;
    /**
     * Parcelable config from the intent. It is forwarded to later screens and, from the upper
     * layer, serialized into the config update.
     */
    private RouterConfig routerConfig;
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap<>();

    @Override
    protected void onRightActionClicked() {
        // The right title action is made visible only for the upper-layer case in onCreate, so
        // this path starts from there.
        this.showWarningDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_bind_network_abnormal);
        this.layoutLinked = this.findViewById(R.id.layout_linked);
        this.textInternetSetting = this.findViewById(R.id.text_internet_setting);
        this.textIp = this.findViewById(R.id.text_ip);
        this.textMask = this.findViewById(R.id.text_mask);
        this.textGateway = this.findViewById(R.id.text_gateway);
        this.textDns = this.findViewById(R.id.text_dns);
        this.textDnsOptional = this.findViewById(R.id.text_dns_optional);
        this.layoutUnlinked = this.findViewById(R.id.layout_unlinked);
        View view = this.findViewById(R.id.text_unlinked_description);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.text_unlinked_description)");
        this.mUnlinkedDescriptionTextView = (TextView) view;
        this.textRetry = this.findViewById(R.id.text_retry);
        this.textModifySetting = this.findViewById(R.id.text_modify_setting);
        // The click listeners are attached to freshly looked-up views rather than the cached
        // fields; both point at the same layout views.
        this.findViewById(R.id.text_retry).setOnClickListener(it -> openWanStatusPopup());
        this.findViewById(R.id.text_modify_setting).setOnClickListener(it -> openInternetSetting());
        this.fromUpperLayer = this.getIntent().getBooleanExtra("extraInternetAbnormalUpperLayerActivity", false);
        CharSequence description;
        // From the upper layer, the unlinked description joins two string resources and the right
        // title action is shown. Otherwise only the first resource is used and the action stays
        // hidden.
        if (this.fromUpperLayer) {
            this.setRightTitleText(this.getString(R.string.trans0163));
            this.setRightVisible(true);
            description = "" + this.getText(R.string.trans0161) + this.getText(R.string.trans0764);
        } else {
            this.setRightVisible(false);
            description = this.getText(R.string.trans0161);
        }
        this.mUnlinkedDescriptionTextView.setText(description);

        // These extras are read after the views are bound. onResume, which runs after onCreate,
        // depends on wanStatus already being set.
        this.routerConfig = (RouterConfig) this.getIntent().getParcelableExtra("extraRouterConfig");
        this.wanStatus = this.getIntent().getStringExtra("extraWanStatus");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each request is cancelled and its field cleared, so the null checks in the request
        // methods let fresh calls start when onResume runs again.
        if (this.meshInfoRequest != null) {
            this.meshInfoRequest.cancel();
            this.meshInfoRequest = null;
        }

        if (this.pendingRequest != null) {
            this.pendingRequest.cancel();
            this.pendingRequest = null;
        }

        if (this.configUpdateRequest != null) {
            this.configUpdateRequest.cancel();
            this.configUpdateRequest = null;
        }

        if (this.routerInitialRequest != null) {
            this.routerInitialRequest.cancel();
            this.routerInitialRequest = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen with a linked status fetches the
        // mesh WAN info again.
        this.updateLayoutByWanStatus();
    }

    private final void showWarningDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this, null, Integer.valueOf(R.drawable.img_warning), null,
                this.getString(R.string.trans0164), this.getString(R.string.trans0024), null, true);
        // The confirm dialog is closed first, then the router-initialization check runs. That
        // dialog is passed along so the failure path can dismiss it.
        dialog.setOnConfirmClickListener(it -> {
            dialog.dismiss();
            checkRouterInitialized(dialog);
        });
        dialog.show();
        dialog.updateLayout();
    }

    private final void checkRouterInitialized(DialogInterface dialogInterface) {
        // Returns early while an initialization check is already running, so repeated confirms do
        // not stack requests.
        if (this.routerInitialRequest != null) {
            return;
        }

        BaseActivity.showLoadingPopup$default(this, this.textDns, false, 2, null);
        Server server = Server.Companion.getInstance();
        this.routerInitialRequest = server.routerIsInitial(null,
                new DefaultVolleyListener<RouterIsInitialResponse>(this, this.fromUpperLayer) {
            @Override
            public void onSuccess(RouterIsInitialResponse response) {
                Intrinsics.checkNotNullParameter(response, "response");
                dismissLoadingPopup();
                // The response content is not inspected: any successful reply moves on to the next
                // step.
                proceedToNextStep();
            }

            @Override
            public void cleanup() {
                routerInitialRequest = null;
            }

            @Override
            public void onFailure(ErrorPrompt errorPrompt) {
                Intrinsics.checkNotNullParameter(errorPrompt, "errorPrompt");
                BindNetworkAbnormalActivity activity = BindNetworkAbnormalActivity.this;
                Integer errorCode = errorPrompt.getErrorCode();
                String message;
                // Error code 999 gets the fixed trans0039 message. Every other code uses the
                // message resource carried by the ErrorPrompt.
                if (errorCode != null && errorCode.intValue() == 999) {
                    message = activity.getString(R.string.trans0039);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.trans0039)");
                } else {
                    message = activity.getString(errorPrompt.getMessageId());
                    Intrinsics.checkNotNullExpressionValue(message, "getString(errorPrompt.messageId)");
                }
                BaseActivity.showToast$default(activity, message, 0, 2, null);
                activity.dismissLoadingPopup();
                // On failure the toast, loading popup and dialog are all closed here. On success
                // the loading popup is closed before the flow moves on.
                dialogInterface.dismiss();
            }
        });
    }

    private final void showWanNetInfo(MeshInfoWanNetResponse response) {
        WANNetInfo wanNetInfo = response.getWanNetInfo();
        // A response without WAN info leaves every field unchanged.
        if (wanNetInfo != null) {
            TextView textView;
            int textId;
            // Static is checked before PPPoE, and anything that is neither falls to the trans0146
            // label.
            if (wanNetInfo.isStatic()) {
                textView = this.textInternetSetting;
                Intrinsics.checkNotNull(textView);
                textId = R.string.trans0148;
            } else if (wanNetInfo.isPppoe()) {
                textView = this.textInternetSetting;
                Intrinsics.checkNotNull(textView);
                textId = R.string.trans0144;
            } else {
                textView = this.textInternetSetting;
                Intrinsics.checkNotNull(textView);
                textId = R.string.trans0146;
            }

            textView.setText(this.getText(textId));
            NetInfoResponse netInfo = wanNetInfo.getNetInfoResponse();
            if (netInfo != null) {
                textView = this.textIp;
                Intrinsics.checkNotNull(textView);
                textView.setText(netInfo.getIp());
                textView = this.textMask;
                Intrinsics.checkNotNull(textView);
                textView.setText(netInfo.getMask());
                textView = this.textGateway;
                Intrinsics.checkNotNull(textView);
                textView.setText(netInfo.getGateway());
                String[] dns = netInfo.getDns();
                // Only the first two DNS entries are shown. With ["a","b","c"], "a" goes to the
                // DNS field, "b" to the optional field and "c" is dropped. With a single entry the
                // optional field keeps whatever it held before.
                if (dns != null && dns.length != 0) {
                    textView = this.textDns;
                    Intrinsics.checkNotNull(textView);
                    textView.setText(dns[0]);
                    if (dns.length > 1) {
                        textView = this.textDnsOptional;
                        Intrinsics.checkNotNull(textView);
                        textView.setText(dns[1]);
                    }
                }
            }
        }
    }

    private final void updateMeshConfig() {
        // Skips a second config push while one is pending. Unlike the initialization check,
        // cleanup here also closes the loading popup.
        if (this.configUpdateRequest != null) {
            return;
        }

        BaseActivity.showLoadingPopup$default(this, this.textDns, false, 2, null);
        Server server = Server.Companion.getInstance();
        String configJson = this.buildConfigJson();
        this.configUpdateRequest = (BaseRequest<?>) server.meshConfigUpdate(true, configJson,
                new DefaultAuthVolleyListener<String>(this, this.fromUpperLayer) {
            @Override
            public void onSuccess(String response) {
                Intrinsics.checkNotNullParameter(response, "response");
                // The success page opens only after the router accepts the config. On failure,
                // cleanup still clears the request and the popup.
                openSettingSuccessPage();
            }

            @Override
            public void cleanup() {
                dismissLoadingPopup();
                configUpdateRequest = null;
            }
        });
    }

    // Sends the router config without its wan, lan and timezone parts
    private final String buildConfigJson() {
        JSONObject obj = new JSONObject();

        // If the config cannot be re-parsed as a JSONObject, the exception is printed and obj
        // stays empty, so the returned body is "{}".
        try {
            JSONObject config = new JSONObject(GsonUtils.INSTANCE.toJson(this.routerConfig));
            config.remove("wan");
            config.remove("lan");
            config.remove("timezone");
            obj.put("config", config);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = obj.toString();
        Intrinsics.checkNotNullExpressionValue(json, "obj.toString()");
        return json;
    }

    private final void proceedToNextStep() {
        // Only the upper-layer flow sends the mesh config update before the success page. The
        // other flow goes straight to the success page.
        if (this.fromUpperLayer) {
            this.updateMeshConfig();
        } else {
            this.openSettingSuccessPage();
        }
    }

    private final void openSettingSuccessPage() {
        Intent currentIntent = this.getIntent();
        // A null intent or a missing router extra gives a null router, which is then simply not
        // forwarded.
        Router router = currentIntent != null ? (Router) currentIntent.getParcelableExtra("extraRouter") : null;

        Intent intent = new Intent(this, BindInternetSettingSuccessfulActivity.class);
        intent.putExtra("extraInternetAbnormalUpperLayerActivity", this.fromUpperLayer);
        // The router config is forwarded only in the upper-layer flow, matching the flow in which
        // updateMeshConfig sent it.
        if (this.fromUpperLayer) {
            intent.putExtra("extraRouterConfig", this.routerConfig);
        }

        if (router != null) {
            intent.putExtra("extraRouter", router);
        }

        this.startActivity(intent);
    }

    private final void requestMeshInfo() {
        if (this.meshInfoRequest != null) {
            return;
        }

        // The loading popup is tied to the retry view here, while the other two requests use the
        // DNS view.
        BaseActivity.showLoadingPopup$default(this, this.textRetry, false, 2, null);
        Server server = Server.Companion.getInstance();
        this.meshInfoRequest = (BaseRequest<?>) server.meshInfoWanNetGet(null,
                new DefaultAuthVolleyListener<MeshInfoWanNetResponse>(this, this.fromUpperLayer) {
            @Override
            public void onSuccess(MeshInfoWanNetResponse response) {
                Intrinsics.checkNotNullParameter(response, "response");
                // A reply without WAN info changes nothing on screen. Cleanup still dismisses the
                // loading popup.
                if (response.getWanNetInfo() != null) {
                    showWanNetInfo(response);
                }
            }

            @Override
            public void cleanup() {
                meshInfoRequest = null;
                dismissLoadingPopup();
            }
        });
    }

    private final void openWanStatusPopup() {
        Intent currentIntent = this.getIntent();
        Router router = currentIntent != null ? (Router) currentIntent.getParcelableExtra("extraRouter") : null;

        // Unlike the other two navigation methods, this one always forwards the config and router,
        // even when they are null.
        Intent intent = new Intent(this, BindCheckWanStatusPopupActivity.class);
        intent.putExtra("extraInternetAbnormalUpperLayerActivity", this.fromUpperLayer);
        intent.putExtra("extraRouterConfig", this.routerConfig);
        intent.putExtra("extraRouter", router);
        this.startActivity(intent);
        // This screen finishes, so the WAN-status popup replaces it in the back stack instead of
        // returning here.
        this.finish();
    }

    private final void openInternetSetting() {
        Intent currentIntent = this.getIntent();
        Router router = currentIntent != null ? (Router) currentIntent.getParcelableExtra("extraRouter") : null;

        Intent intent = new Intent(this, InternetSettingActivity.class);
        // Always marks the settings screen as part of adding a router.
        intent.putExtra("extraIsAddRouter", true);
        intent.putExtra("extraInternetAbnormalUpperLayerActivity", this.fromUpperLayer);
        if (this.fromUpperLayer) {
            intent.putExtra("extraRouterConfig", this.routerConfig);
        }

        if (router != null) {
            intent.putExtra("extraRouter", router);
        }

        this.startActivity(intent);
    }

    private final void updateLayoutByWanStatus() {
        WanStatusResponse.Companion companion = WanStatusResponse.Companion;
        ViewGroup layout;
        // Only the exact unlinked or linked constants change visibility. Any other status,
        // including null, leaves both panels as the layout declared them, and no mesh info is
        // requested.
        if (Intrinsics.areEqual(companion.getSTATUS_UNLINKED(), this.wanStatus)) {
            layout = this.layoutUnlinked;
            Intrinsics.checkNotNull(layout);
            layout.setVisibility(View.VISIBLE);
            layout = this.layoutLinked;
            Intrinsics.checkNotNull(layout);
            layout.setVisibility(View.GONE);
        } else if (Intrinsics.areEqual(companion.getSTATUS_LINKED(), this.wanStatus)) {
            layout = this.layoutUnlinked;
            Intrinsics.checkNotNull(layout);
            layout.setVisibility(View.GONE);
            layout = this.layoutLinked;
            Intrinsics.checkNotNull(layout);
            layout.setVisibility(View.VISIBLE);
            // The mesh WAN details are fetched only for the linked status, since only the linked
            // panel shows them.
            this.requestMeshInfo();
        }
    }
}
