/*
 * Lets the user pick the internet restriction mode for one device, either "free" or "blacklist",
 * and open that device's blacklist screen. The device MAC and current mode come from the launching
 * intent and set which check image is shown. Picking a different mode sends an update to the
 * server. Only on success are restrictionMode and the images changed, and a switch to blacklist
 * then opens ParentControlBlackListActivity with the same MAC. The request field keeps at most one
 * update in flight and is cleared by cleanup or onStop.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalratra.dalratra.net.BaseRequest;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.Map;

import app.mesh.nodewait.BaseActivity;

import app.manager.UtilsManager;

/**
 * 设置设备上网限制界面
 *
 */
public final class ParentControlActivity extends BaseTitleActivity {
    private ImageView noRestrictionImageView;
    private ImageView blackListImageView;

    private String deviceMacId;
    private String restrictionMode;

    private BaseRequest<?> request;

    public Map<Integer, View> viewCache37 = new LinkedHashMap<Integer, View>();

    /**
     * A missing MAC is sent as an empty string.
     */
    private final void setParentControlMode(final String mode) {
        // 第二个参数使用默认值
        BaseActivity.showLoadingPopup$default(this, blackListImageView, false, 2, null);
        if (request != null) {
            return;
        }
        String meshId = UtilsManager.Companion.getInstance(this).getShownMeshId();
        request = (BaseRequest<?>) Server.Companion.getInstance().meshDeviceParentControlModeUpdate(meshId,
                deviceMacId != null ? deviceMacId : "",
                mode,
                new DefaultAuthVolleyListener<String>(this,
                        false, 2, null) {

                    @Override
                    public void cleanup() {
                        super.cleanup();
                        dismissLoadingPopup();
                        request = null;
                    }

                    @Override
                    public void onSuccess(String response) {
                        dismissLoadingPopup();
                        // Mode and views change only on success, so a failed call leaves the
                        // screen showing the old mode.
                        restrictionMode = mode;
                        updateModeViews(restrictionMode);
                        if ("blacklist".equals(mode)) {
                            // 保存成功，加载完成后且是黑名单状态下，就跳入默认黑名单
                            openBlackListScreen();
                        }
                    }
                });
    }

    /**
     * Any other value, including null, leaves both images as they were.
     */
    private final void updateModeViews(String mode) {
        if ("free".equals(mode)) {
            noRestrictionImageView.setVisibility(View.VISIBLE);
            blackListImageView.setVisibility(View.INVISIBLE);
        } else if ("blacklist".equals(mode)) {
            blackListImageView.setVisibility(View.VISIBLE);
            noRestrictionImageView.setVisibility(View.INVISIBLE);
        }
    }

    private final void openBlackListScreen() {
        Intent intent = new Intent(this, ParentControlBlackListActivity.class);
        intent.putExtra("extraDeviceMacId", deviceMacId);
        startActivity(intent);
    }

    private final void selectFreeMode() {
        // The case-insensitive match means a mode such as "FREE" from the intent counts as already
        // selected, so no request is sent.
        if (!"free".equalsIgnoreCase(restrictionMode)) {
            setParentControlMode("free");
        }
    }

    private final void selectBlackListMode() {
        // For example, with restrictionMode "blacklist", tapping this row opens the blacklist
        // screen directly, with no server call.
        if (!"blacklist".equalsIgnoreCase(restrictionMode)) {
            setParentControlMode("blacklist");
        } else {
            openBlackListScreen();
        }
    }

    private final void onEnterClick() {
        openBlackListScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dalratra_activity_parent_control);
        // 初始化视图
        noRestrictionImageView = findViewById(R.id.image_no_restriction);
        blackListImageView = findViewById(R.id.image_black_list);
        findViewById(R.id.layout_no_restriction).setOnClickListener(view -> {
            selectFreeMode();
        });
        findViewById(R.id.layout_black_list).setOnClickListener(view -> {
            selectBlackListMode();
        });
        findViewById(R.id.image_enter).setOnClickListener(view -> {
            onEnterClick();
        });

        // Either extra may be absent. A null mode leaves the images in their layout state, and the
        // first tap on either row then sends an update.
        Intent intent = getIntent();
        deviceMacId = intent.getStringExtra("extraDeviceMacId");
        restrictionMode = intent.getStringExtra("extraWebsiteRestrictionMode");
        updateModeViews(restrictionMode);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the pending update so its callback does not run on the stopped screen, and
        // clears the field so the next selection can start a call.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }
}
