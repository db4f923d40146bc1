/*
 * Adds a scanned mesh node by its serial number once the user confirms the indicator light, then
 * hands off to the add-node wait screen. onCreate picks the device image from the router model and
 * reads the serial from the intent. Tapping text_add calls hideNoContentView, which posts the
 * add-node request, and on success opens AddNodeWaitPopupActivity and finishes. onStop cancels any
 * pending request so its callbacks cannot run after the screen is left.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalratra.dalratra.model.response.BooleanResponse;
import com.dalratra.dalratra.net.BaseRequest;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.mesh.nodewait.BaseActivity;

import app.manager.UtilsManager;

import app.util.StringUtils;

public final class IndicatorLightActivity extends BaseTitleActivity {

    /**
     * Pending add-node request; non-null blocks repeat taps.
     */
    private BaseRequest<?> request;
    private String qrCode;
    private String routerSn;

    public Map<Integer, View> viewCache;

    public IndicatorLightActivity() {
        super();
        this.viewCache = new LinkedHashMap();
    }

    @Override
    protected void onCreate(
            Bundle savedInstanceState
    ) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dalratra_activity_indicator_light);

        this.findViewById(R.id.text_add).setOnClickListener(view -> {
            // The add button goes through hideNoContentView, which here sends the add-node
            // request.
            this.hideNoContentView();
        });

        View layoutDefault = this.findViewById(R.id.layout_default);
        Intent intent = getIntent();
        // Model "Bee" picks img_bee; any other or missing model falls back to img_m2.
        layoutDefault.setBackgroundResource(
                StringUtils.equals(
                        "Bee",
                        intent.getStringExtra("extraRouterModel"),
                        true
                ) ? R.drawable.img_bee : R.drawable.img_m2
        );

        this.qrCode = intent.getStringExtra("qrCode");
        this.routerSn = intent.getStringExtra("extraRouterSn");
    }

    @Override
    public void hideNoContentView() {
        String shownMeshId =
                UtilsManager.Companion.getInstance(this).getShownMeshId();

        // The node is added only when no request is pending and a mesh is shown.
        if (this.request == null && shownMeshId.length() != 0) {
            BaseActivity.showLoadingPopup$default(
                    this,
                    this.getContentLayout(),
                    false,
                    2,
                    null
            );
            // The scanned node is named by its serial alone: {"mesh_id": ..., "node": {"sn": ...}}.
            JSONObject node = new JSONObject();
            JSONObject body = new JSONObject();
            try {
                body.put("mesh_id", shownMeshId).put("node", node.put("sn", this.routerSn));
            } catch (JSONException e) {
                // If building the body fails, the error is only printed and the body is sent as
                // far as it was built.
                e.printStackTrace();
            }
            this.request = Server.Companion.getInstance().meshNodeAdd(
                    UtilsManager.Companion.getInstance(this).getGatewayId(),
                    body.toString(),
                    new DefaultAuthVolleyListener<BooleanResponse>(this, false, 2, null) {
                        @Override
                        public void onSuccess(BooleanResponse response) {
                            // The same wait screen as a node picked from the scan list.
                            Intent intent = new Intent(IndicatorLightActivity.this, AddNodeWaitPopupActivity.class);
                            // The node JSON sent to the router doubles as the scan model for the
                            // wait screen.
                            intent.putExtra("extraMeshNodeScanModel", node.toString());
                            intent.putExtra("extraNodeType", getIntent().getStringExtra("extraRouterModel"));
                            intent.putExtra("extraAddNodeMethod", "addNodeByInterface");
                            intent.putExtra("extraMeshId", shownMeshId);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void cleanup() {
                            // Clearing request lets another tap retry after a failure.
                            request = null;
                            dismissLoadingPopup();
                        }
                    });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Cancelling on stop keeps callbacks from opening the wait screen after the user has left,
        // and clearing the field lets a later tap send again.
        BaseRequest<?> request = this.request;
        if (request != null) {
            request.cancel();
            this.request = null;
        }
    }
}
