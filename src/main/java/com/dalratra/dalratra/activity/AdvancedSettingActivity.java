/*
 * Shows a menu of advanced router settings in which each row opens its own settings screen.
 * onCreate binds one click handler per row. Each handler calls a matching open method that starts
 * the target activity with a plain Intent carrying no extras. The UPnP row is the only one whose
 * visibility changes. It stays visible only when FeatureCheck reports "UPnP" as supported for the
 * current gateway id.
 */
package com.dalratra.dalratra.activity;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class AdvancedSettingActivity extends BaseTitleActivity {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    private void openDdnsActivity() {
        startActivity(new android.content.Intent(this, DdnsActivity.class));
    }

    private void openDhcpServiceActivity() {
        startActivity(new android.content.Intent(this, DhcpServiceActivity.class));
    }

    private void openDmzActivity() {
        startActivity(new android.content.Intent(this, DmzActivity.class));
    }

    private void openWanMacUpdateActivity() {
        startActivity(new android.content.Intent(this, WanMacUpdateActivity.class));
    }

    private void openMacIpBindActivity() {
        startActivity(new android.content.Intent(this, MacIpBindActivity.class));
    }

    private void openPortForwardActivity() {
        startActivity(new android.content.Intent(this, PortForwardActivity.class));
    }

    private void openUpnpActivity() {
        startActivity(new android.content.Intent(this, UpnpActivity.class));
    }

    /**
     * Every row handler takes the activity explicitly and ignores the clicked view.
     * checkNotNullParameter throws if the activity reference is null before any screen is started.
     */
    private static void onDdnsClick(AdvancedSettingActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.openDdnsActivity();
    }

    private static void onDhcpServiceClick(AdvancedSettingActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.openDhcpServiceActivity();
    }

    private static void onMacIpBindClick(AdvancedSettingActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.openMacIpBindActivity();
    }

    private static void onDmzClick(AdvancedSettingActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.openDmzActivity();
    }

    private static void onWanMacUpdateClick(AdvancedSettingActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.openWanMacUpdateActivity();
    }

    private static void onPortForwardClick(AdvancedSettingActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.openPortForwardActivity();
    }

    private static void onUpnpClick(AdvancedSettingActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.openUpnpActivity();
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.realnett.wifi.R.layout.activity_advanced_setting);

        findViewById(com.realnett.wifi.R.id.layout_ddns).setOnClickListener(view -> onDdnsClick(this, view));
        findViewById(com.realnett.wifi.R.id.layout_dhcp).setOnClickListener(view -> onDhcpServiceClick(this, view));
        findViewById(com.realnett.wifi.R.id.layout_mac_ip).setOnClickListener(view -> onMacIpBindClick(this, view));
        findViewById(com.realnett.wifi.R.id.layout_dmz).setOnClickListener(view -> onDmzClick(this, view));
        findViewById(com.realnett.wifi.R.id.layout_mac_address).setOnClickListener(view -> onWanMacUpdateClick(this, view));
        findViewById(com.realnett.wifi.R.id.layout_port_forward).setOnClickListener(view -> onPortForwardClick(this, view));
        // The UPnP row is kept in a local variable so that its visibility can be set after the
        // feature check below.
        View upnpView = findViewById(com.realnett.wifi.R.id.layout_upnp);
        upnpView.setOnClickListener(view -> onUpnpClick(this, view));

        // The gateway id comes from the UtilsManager instance for this context. isSupported
        // decides the row: true gives VISIBLE and false gives GONE, so a hidden row takes no
        // layout space.
        String gatewayId = app.manager.UtilsManager.Companion.getInstance(this).getGatewayId();
        boolean upnpEnabled = app.manager.FeatureCheck.INSTANCE.isSupported(gatewayId, "UPnP");
        upnpView.setVisibility(upnpEnabled ? View.VISIBLE : View.GONE);
    }
}
