/*
 * Shows one mesh gateway router passed in as JSON, and lets the user rename it, open its
 * connected-client list, reboot it or factory-reset it. onCreate binds the views and click
 * handlers, parses the "extraRouterResponse" extra into the router field, and then bindRouterInfo
 * fills the screen. The online or offline state decides whether rename, reboot and reset are
 * enabled. The rename and connected-device screens report back through onActivityResult under
 * request codes 12 and 50, and both update the shared router field. After a successful rename,
 * back and home return the new alias to the caller instead of just finishing.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.AccountApi;
import app.mesh.nodewait.BaseActivity;
import app.ui.dialog.ConfirmDialog;
import app.manager.CacheFiles;
import app.manager.UtilsManager;
import app.util.StringUtils;
import app.util2.NetworkUtils;

import com.dalratra.dalratra.model.GsonUtils;
import com.dalratra.dalratra.model.response.Router;
import com.dalratra.dalratra.model.response.Station;
import com.dalratra.dalratra.net.BaseRequest;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class GwRouterDetailActivity extends BaseTitleActivity {
    private ImageView mImageNodeType;
    private TextView mOnlineStatusTextView;
    private TextView mOfflineStatusTextView;
    private ImageView mOfflineHelpView;
    private TextView mSnTextView;
    private TextView mNameTextView;
    private ImageView mNameEditImageView;
    private TextView mModelTexView;
    private TextView mVersionCodeTextView;
    private TextView mIpTextView;
    private TextView mWanTextView;
    private TextView mLanTextView;
    private View mRebootView;
    private View mFactoryResetView;
    private View mDeviceCountDivider;
    private View mDeviceCountLayout;
    private TextView mDeviceCountTextView;
    /**
     * Set in onCreate, replaced by the router returned from the connected-devices screen, and
     * renamed in place after a rename. Reboot and reset read it without a null check, so they rely
     * on onCreate having set it.
     */
    private Router router;
    private BaseRequest<?> request;
    /**
     * Becomes true only after the rename screen returns a non-empty alias; from then on, back and
     * home finish through finishWithResult.
     */
    private boolean finishOnBack;

    /**
     * Builds the body for the reboot and reset calls, for example mesh "m1" and node "S1" give
     * {"mesh_id":"m1","node_ids":["S1"]}. If put throws, the exception is printed and whatever was
     * already added is returned.
     */
    private String buildNodeIdsJson(String meshId, String nodeId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("mesh_id", meshId);
            org.json.JSONArray nodeIds = new org.json.JSONArray();
            nodeIds.put(nodeId);
            obj.put("node_ids", nodeIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * The model is looked up from the serial number and then reused for the name fallback and the
     * gateway image, so a router with no known model falls into the non-R6 branches.
     */
    private void bindRouterInfo() {
        NetworkUtils instance = NetworkUtils.INSTANCE;
        String routerModel = instance.getRouterModel(router.getSn());
        if (router.isOnline())
            setOnlineState();
        else
            setOfflineState();
        // With no serial only the label is shown; otherwise the text is "label: serial".
        mSnTextView.setText((router.getSn() == null) ? getText(R.string.trans0252) : getText(R.string.trans0252) + ": " + router.getSn());
        mModelTexView.setText(routerModel);
        // When the router has no name, NetworkUtils builds a default from the serial and model,
        // with an empty string standing in for an unknown model.
        mNameTextView.setText(instance.getDefaultName(router.getName(), router.getSn(), (routerModel == null) ? "" : routerModel));
        findViewById(R.id.layout_model).setVisibility(View.VISIBLE);
        findViewById(R.id.divider_model).setVisibility(View.VISIBLE);
        mVersionCodeTextView.setText((router.getVersion() == null || router.getVersion().getCurVersion() == null) ? "" : router.getVersion().getCurVersion());
        // A missing LAN block or IP shows the placeholder "--.--.--.--" instead of an empty field.
        mIpTextView.setText((router.getLan() == null || router.getLan().getIp() == null) ? "--.--.--.--" : router.getLan().getIp());
        // An absent MAC block or WAN value becomes an empty string, so formatMacAddress is never
        // handed null.
        String deviceWan = (router.getMac() == null || router.getMac().getWan() == null) ? "" : router.getMac().getWan();
        mWanTextView.setText(instance.formatMacAddress((deviceWan == null) ? "" : deviceWan));
        String deviceLan = (router.getMac() == null || router.getMac().getLan() == null) ? "" : router.getMac().getLan();
        mLanTextView.setText(instance.formatMacAddress((deviceLan == null) ? "" : deviceLan));
        // The client-count row appears only when NetworkUtils allows it for this serial, the
        // router is online, and a station list was sent. The count is the list size, so an empty
        // list shows 0; in every other case the divider and row are hidden.
        if (instance.showsNodeClientCount(this, router != null ? router.getSn() : null) && router.isOnline() && router.getStations() != null) {
            mDeviceCountDivider.setVisibility(View.VISIBLE);
            mDeviceCountLayout.setVisibility(View.VISIBLE);
            mDeviceCountTextView.setText(String.valueOf(router.getStations().size()));
        } else {
            mDeviceCountDivider.setVisibility(View.GONE);
            mDeviceCountLayout.setVisibility(View.GONE);
        }
        // Only the exact model "R6" gets the m6 image; any other model, including null, gets the
        // m2 image.
        if ("R6".equals(routerModel)) {
            mImageNodeType.setImageResource(R.drawable.dalratra_mesh_gateway_m6_small);
        } else {
            mImageNodeType.setImageResource(R.drawable.dalratra_mesh_gateway_m2_small);
        }
    }

    /**
     * Returns the serial, the current name and an update flag of true as RESULT_OK. The name
     * carries the new alias because onActivityResult has already written it into router.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("extraRouterId", router.getSn());
        intent.putExtra("extraRouterAlias", router.getName());
        intent.putExtra("extraRouterUpdateAlias", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Passes the router as a parcelable; request code 50 must match the case in onActivityResult
     * that reads the updated router back.
     */
    private void openConnectedDevices() {
        Intent intent = new Intent(this, ConnectedDeviceActivity.class);
        intent.putExtra("extraRouter", router);
        startActivityForResult(intent, 50);
    }

    /**
     * Confirming closes the dialog first and then starts the reset request; cancelling does
     * nothing.
     */
    private void showFactoryResetDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this, null, R.drawable.img_warning, null, getText(R.string.trans0206).toString(), getString(R.string.trans0205), getString(R.string.trans0025), false, 128, null);
        dialog.setOnConfirmClickListener(view -> {
            dialog.dismiss();
            resetMesh();
        });
        dialog.show();
    }

    /**
     * Request code 12 must match the rename case in onActivityResult, which expects
     * "extraRouterAlias" in the result.
     */
    private void openRenameDevice() {
        Intent intent = new Intent(this, RenameDeviceActivity.class);
        intent.putExtra("extraDevice", router);
        startActivityForResult(intent, 12);
    }

    /**
     * Does nothing unless the router exists and reports itself offline; the three hints are
     * numbered 1 to 3 and joined with newlines.
     */
    private void showOfflineHelp() {
        if (router != null) {
            if (router.isOffline()) {
                String msg = "1." + getString(R.string.trans0215) + "\n" +
                        "2." + getString(R.string.trans0216) + "\n" +
                        "3." + getString(R.string.trans0217);
                ConfirmDialog dialog = new ConfirmDialog(this, getText(R.string.trans0219).toString(), null, null, msg, getString(R.string.trans0211), null, false, 128, null);
                dialog.setOnConfirmClickListener(view -> dialog.dismiss());
                dialog.show();
                // The cancel listener is cleared after show, so only the single confirm button
                // acts and it just closes the dialog.
                dialog.setOnCancelClickListener(null);
                // Gravity.START
                dialog.setMessageGravity(8388611);
            }
        }
    }

    /**
     * Confirming closes the dialog and then sends the reboot request; cancelling leaves the router
     * untouched.
     */
    private void showRebootDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this, null, R.drawable.img_warning, null, getText(R.string.trans0121).toString(), getString(R.string.trans0122), getString(R.string.trans0025), false, 128, null);
        dialog.setOnConfirmClickListener(view -> {
            dialog.dismiss();
            rebootMesh();
        });
        dialog.show();
    }

    /**
     * Uses the router's own mesh id and falls back to the one held by UtilsManager when the router
     * has none.
     */
    private void rebootMesh() {
        String meshId = router.getMeshId();
        if (meshId == null) {
            meshId = UtilsManager.Companion.getInstance(this).getMeshId();
        }
        // The loading popup is anchored to the serial text view and is dismissed in the listener's
        // cleanup.
        BaseActivity.showLoadingPopup(this, mSnTextView, false, 2, null);
        Server.Companion.getInstance().meshNodeReboot(buildNodeIdsJson(meshId, router.getSn()), new DefaultAuthVolleyListener<String>(this, false, 2, null) {
            @Override
            public void onSuccess(String s) {
                // The reboot ends the router's login session, so its stored cookie is dropped
                // before the countdown screen opens; the account login stays.
                AccountApi.Companion.getSessionStore().clear(getApplicationContext());
                // The countdown screen gets the serial; models other than R6 pass no reboot time.
                Intent intent = new Intent(GwRouterDetailActivity.this, RebootCountDownPopupActivity.class);
                intent.putExtra("extraRouterSn", router.getSn());
                // R6 gateways get a 90 s reboot countdown
                if ("R6".equals(NetworkUtils.INSTANCE.getRouterModel(router.getSn())))
                    intent.putExtra("extraRebootTime", 90000L);
                startActivity(intent);
            }

            @Override
            public void cleanup() {
                // The base cleanup runs before the popup is dismissed, so its own handling is
                // kept.
                super.cleanup();
                dismissLoadingPopup();
            }
        });
    }

    /**
     * Resolves the mesh id the same way as rebootMesh and sends the same body shape to the reset
     * endpoint.
     */
    private void resetMesh() {
        String meshId = router.getMeshId();
        if (meshId == null) {
            meshId = UtilsManager.Companion.getInstance(this).getMeshId();
        }
        BaseActivity.showLoadingPopup(this, mSnTextView, false, 2, null);
        Server.Companion.getInstance().meshNodeReset(buildNodeIdsJson(meshId, router.getSn()), new DefaultAuthVolleyListener<String>(this, false, 2, null) {
            @Override
            public void onSuccess(String s) {
                // A successful reset leaves this screen through NetworkUtils.navigateToStart
                // instead of returning a result.
                NetworkUtils.INSTANCE.navigateToStart(GwRouterDetailActivity.this);
            }

            @Override
            public void cleanup() {
                super.cleanup();
                dismissLoadingPopup();
            }
        });
    }

    /**
     * While offline, rename, reboot and reset are disabled and the edit icon is dimmed to half
     * alpha, so none of those server calls can start. The help icon is shown so the user can open
     * showOfflineHelp.
     */
    private void setOfflineState() {
        mImageNodeType.setSelected(false);
        mOnlineStatusTextView.setVisibility(View.GONE);
        mOfflineHelpView.setVisibility(View.VISIBLE);
        mOfflineStatusTextView.setVisibility(View.VISIBLE);
        mNameEditImageView.setAlpha(0.5f);
        mNameEditImageView.setEnabled(false);
        mRebootView.setEnabled(false);
        mFactoryResetView.setEnabled(false);
    }

    /**
     * The offline views use INVISIBLE rather than GONE here, so they keep their place in the
     * layout.
     */
    private void setOnlineState() {
        mImageNodeType.setSelected(true);
        mOnlineStatusTextView.setVisibility(View.VISIBLE);
        mOfflineHelpView.setVisibility(View.INVISIBLE);
        mOfflineStatusTextView.setVisibility(View.INVISIBLE);
        mNameEditImageView.setAlpha(1.0f);
        mNameEditImageView.setEnabled(true);
        mRebootView.setEnabled(true);
        mFactoryResetView.setEnabled(true);
    }

    /**
     * The toolbar home action follows the same rule as onBackPressed, so both exits report a
     * rename.
     */
    @Override
    protected void onHomeClicked() {
        if (finishOnBack) {
            finishWithResult();
        } else {
            super.onHomeClicked();
        }
    }

    /**
     * Results other than RESULT_OK, and request codes other than 12 and 50, are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 12:
                    if (data != null) {
                        String stringExtra = data.getStringExtra("extraRouterAlias");
                        // An empty or missing alias changes nothing, so finishOnBack stays false.
                        if (!StringUtils.isEmpty(stringExtra)) {
                            mNameTextView.setText(stringExtra);
                            finishOnBack = true;
                            if (router != null) router.setName(stringExtra);
                            CacheFiles cacheFiles = CacheFiles.INSTANCE;
                            String sn = (router != null) ? router.getSn() : null;
                            // The alias is also written to the cache under the serial, which may
                            // be null if the router is.
                            cacheFiles.updateAlias(this, sn, stringExtra);
                        }
                    }
                    break;
                case 50:
                    if (data != null) {
                        // This local variable shadows the field; it replaces the field only when
                        // non-null, so later reboot, reset or rename calls act on the returned
                        // router. Only the count text is refreshed, not the other views.
                        Router router = (Router) data.getParcelableExtra("extraRouter");
                        if (router != null) {
                            this.router = router;
                            TextView deviceCountTextView = mDeviceCountTextView;
                            List<Station> stations = router.getStations();
                            // A router without a station list shows a count of 0.
                            deviceCountTextView.setText(String.valueOf(stations != null ? stations.size() : 0));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Once a rename has happened, back finishes with the alias result instead of the default back
     * handling.
     */
    @Override
    public void onBackPressed() {
        if (finishOnBack) {
            finishWithResult();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dalratra_activity_gw_router_detail);
        View findViewById = findViewById(R.id.image_node_type);
        mImageNodeType = (ImageView) findViewById;
        View findViewById2 = findViewById(R.id.text_online_status);
        mOnlineStatusTextView = (TextView) findViewById2;
        View findViewById3 = findViewById(R.id.text_offline_status);
        mOfflineStatusTextView = (TextView) findViewById3;
        View findViewById4 = findViewById(R.id.image_offline_help);
        mOfflineHelpView = (ImageView) findViewById4;
        View findViewById5 = findViewById(R.id.text_sn);
        mSnTextView = (TextView) findViewById5;
        View findViewById6 = findViewById(R.id.device_name);
        mNameTextView = (TextView) findViewById6;
        View findViewById7 = findViewById(R.id.image_name_edit);
        mNameEditImageView = (ImageView) findViewById7;
        View findViewById8 = findViewById(R.id.text_model);
        mModelTexView = (TextView) findViewById8;
        View findViewById9 = findViewById(R.id.text_version_code);
        mVersionCodeTextView = (TextView) findViewById9;
        View findViewById10 = findViewById(R.id.text_ip);
        mIpTextView = (TextView) findViewById10;
        View findViewById11 = findViewById(R.id.text_wan);
        mWanTextView = (TextView) findViewById11;
        View findViewById12 = findViewById(R.id.text_lan);
        mLanTextView = (TextView) findViewById12;
        View findViewById13 = findViewById(R.id.text_reboot);
        mRebootView = findViewById13;
        View findViewById14 = findViewById(R.id.text_factory_reset);
        mFactoryResetView = findViewById14;
        View findViewById15 = findViewById(R.id.divider_device_count);
        mDeviceCountDivider = findViewById15;
        View findViewById16 = findViewById(R.id.layout_device_count);
        mDeviceCountLayout = findViewById16;
        View findViewById17 = findViewById(R.id.text_device_count);
        mDeviceCountTextView = (TextView) findViewById17;
        // The handlers are registered before the router is parsed; if parsing fails, the activity
        // finishes before any of them can be used.
        mRebootView.setOnClickListener(view -> showRebootDialog());
        mFactoryResetView.setOnClickListener(view -> showFactoryResetDialog());
        mNameEditImageView.setOnClickListener(view -> openRenameDevice());
        mOfflineHelpView.setOnClickListener(view -> showOfflineHelp());
        mDeviceCountLayout.setOnClickListener(view -> openConnectedDevices());
        // A missing extra, or JSON that parses to null, ends the activity before bindRouterInfo,
        // which would otherwise dereference a null router.
        String stringExtra = getIntent().getStringExtra("extraRouterResponse");
        if (stringExtra == null) {
            finish();
            return;
        }
        router = GsonUtils.INSTANCE.gson().fromJson(stringExtra, Router.class);
        if (router == null) {
            finish();
            return;
        }
        bindRouterInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (request != null) {
            request.cancel();
            request = null;
        }
    }
}
