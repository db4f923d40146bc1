/*
 * Shows a network settings screen whose work-mode row starts from the locally cached mode, then
 * asks the server for the mode of the shown mesh and refreshes the row when that call ends. The
 * one pending request is kept in a field so it is never started twice; onStop cancels it and
 * onStart starts it again. A mode chosen in the selection screen comes back through
 * onActivityResult and redraws the row. The other rows open the internet and VPN screens.
 */
package com.dalratra.dalratra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.MeshModeResponse;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import kotlin.text.StringsKt;
import app.manager.UtilsManager;

public final class NetworkSettingsActivity extends BaseTitleActivity {

    /**
     * Request code that onActivityResult matches to recognise results from the work-mode selection
     * screen.
     */
    private static final int REQUEST_MODE_WORK_MODE = 30;
    /**
     * One key both passes the current mode to the selection screen and reads the chosen mode back.
     */
    private static final String EXTRA_WORK_MODE = "extraWorkMode";

    private View mRouterModeConfigView;
    private String mWorkMode;
    private View mWorkModeLayout;
    private TextView mWorkModelTextView;
    /**
     * Non-null only while a mode fetch is pending, which is how requestMeshMode avoids a second
     * request and a second loading popup.
     */
    private Request<?> meshModeRequest;
    /**
     * Set when onStop cancels a pending fetch, so that onStart knows to retry it.
     */
    private boolean mMeshModeCancelled;


    private void requestMeshMode(){
        UtilsManager utils = UtilsManager.Companion.getInstance(this);
        String meshId = utils.getShownMeshId();
        if (null == meshModeRequest) {
            showLoadingPopup(mWorkModelTextView);
            Server server = Server.Companion.getInstance();
            meshModeRequest = server.meshModeGet(meshId, new DefaultAuthVolleyListener<MeshModeResponse>(this) {
                @Override
                public void onSuccess(MeshModeResponse response) {
                    // A response without a work-mode part leaves mWorkMode as it was; a null mode
                    // is cached as an empty string.
                    if(null != response.getWorkModeResponse()) {
                        mWorkMode = response.getWorkModeResponse().getMode();
                        UtilsManager.Companion.getInstance(NetworkSettingsActivity.this).setWorkMode(mWorkMode == null ? "" : mWorkMode);
                    }
                }

                @Override
                public void cleanup() {
                    super.cleanup();
                    meshModeRequest = null;
                    dismissLoadingPopup();
                    updateWorkModeUi();
                }

                @Override
                public void onFailure(ErrorPrompt errorPrompt) {
                    super.onFailure(errorPrompt);
                    // On failure the screen falls back to the last cached mode.
                    mWorkMode = UtilsManager.Companion.getInstance(NetworkSettingsActivity.this).getWorkMode();
                }

                @Override
                public void onFailure(String errorMsg) {
                    super.onFailure(errorMsg);
                    mWorkMode = UtilsManager.Companion.getInstance(NetworkSettingsActivity.this).getWorkMode();
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refetches only after onStop cancelled a fetch, so coming back to the screen otherwise
        // sends no request.
        if (mMeshModeCancelled) {
            mMeshModeCancelled = false;
            requestMeshMode();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (meshModeRequest!=null){
            meshModeRequest.cancel();
            meshModeRequest = null;
            mMeshModeCancelled = true;
            dismissLoadingPopup();
        }
    }

    private void openInternetSettings(){
        Intent intent = new Intent(this, InternetSettingActivity.class);
        startActivity(intent);
    }

    private void openVpnList(){
        Intent intent = new Intent(this, VpnListActivity.class);
        startActivity(intent);
    }

    private void openWorkModeSelection() {
        Intent intent = new Intent(this, WorkModeActivity.class);
        // The current mode is passed even when it is null.
        intent.putExtra(EXTRA_WORK_MODE, mWorkMode);
        startActivityForResult(intent, REQUEST_MODE_WORK_MODE);
    }

    private void updateWorkModeUi() {
        mWorkModeLayout.setVisibility(View.VISIBLE);
        // Bridge mode hides the router mode settings
        if (StringsKt.equals("bridge", mWorkMode, true)) {
            mRouterModeConfigView.setVisibility(View.GONE);
            mWorkModelTextView.setText(getString(R.string.trans0542));
        } else {
            mRouterModeConfigView.setVisibility(View.VISIBLE);
            mWorkModelTextView.setText(getString(R.string.trans0541));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, and a null data intent leaves the mode unchanged; the
        // chosen mode updates the screen but is not written to the cache here.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_MODE_WORK_MODE:
                    if (null != data) {
                        String workMode = data.getStringExtra(EXTRA_WORK_MODE);
                        mWorkMode = workMode;
                        updateWorkModeUi();
                    }
                    break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_settings);

        mRouterModeConfigView = findViewById(R.id.layout_router_mode_config);
        mWorkModelTextView = findViewById(R.id.text_work_mode);
        mWorkModeLayout = findViewById(R.id.layout_work_mode);
        mWorkModeLayout.setOnClickListener(v -> openWorkModeSelection());
        findViewById(R.id.layout_internet_setting).setOnClickListener(v->openInternetSettings());
        findViewById(R.id.layout_vpn).setOnClickListener(v->openVpnList());

        // The cached mode is shown at once so the row has a state before the server answers.
        mWorkMode = UtilsManager.Companion.getInstance(this).getWorkMode();
        updateWorkModeUi();
        requestMeshMode();
    }
}
