/*
 * Popup for choosing a port-forward protocol: "TCP&UDP", "TCP" or "UDP". On start it marks the
 * choice passed in the "extraPortFwdProtocolType" extra, if any. Tapping a row updates the marks
 * and returns that row's string under the same extra key with RESULT_OK, then finishes. Three
 * ImageViews act as check marks, and updateSelection makes exactly one of them visible.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.mesh.nodewait.BaseActivity;

import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class PortForwardProtocolTypePopupActivity extends BaseActivity {

    /**
     * Check-mark views assigned in onCreate; updateSelection throws an uninitialized-property
     * exception if it runs before they are set.
     */
    private ImageView tcpUdpImageView;
    private ImageView tcpImageView;
    private ImageView udpImageView;

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public PortForwardProtocolTypePopupActivity() {}

    /**
     * Updates the marks to the picked protocol, then hands the string back. The result uses the
     * same key as the input extra, so a caller can pass it back in unchanged next time.
     */
    private final void finishWithProtocol(String protocolType) {
        Intent resultIntent = new Intent();
        updateSelection(protocolType);
        resultIntent.putExtra("extraPortFwdProtocolType", protocolType);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Each row handler passes a fixed string; these exact strings are what the caller receives and
     * what updateSelection compares against.
     */
    private static final void onTcpUdpClicked(PortForwardProtocolTypePopupActivity activity, View v) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finishWithProtocol("TCP&UDP");
    }

    private static final void onTcpClicked(PortForwardProtocolTypePopupActivity activity, View v) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finishWithProtocol("TCP");
    }

    private static final void onUdpClicked(PortForwardProtocolTypePopupActivity popupActivity, View v) {
        Intrinsics.checkNotNullParameter(popupActivity, "this$0");
        popupActivity.finishWithProtocol("UDP");
    }

    /**
     * Picks which single mark to show. It compares with exact string equality: "TCP" shows only
     * the TCP mark, "UDP" only the UDP mark, and any other value, including "TCP&UDP", falls to
     * the last branch. For example, "tcp" in lowercase matches neither, so the TCP&UDP mark is
     * shown.
     */
    private final void updateSelection(String protocolType) {
        if (Intrinsics.areEqual(protocolType, "TCP")) {
            ImageView tcpUdpImageView = this.tcpUdpImageView;
            // The throw leaves the method, so the null assignment after it never takes effect.
            if (tcpUdpImageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTCPUDPImageView");
                tcpUdpImageView = null;
            }
            tcpUdpImageView.setVisibility(View.GONE);
            ImageView tcpImageView = this.tcpImageView;
            if (tcpImageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTCPImageView");
                tcpImageView = null;
            }
            tcpImageView.setVisibility(View.VISIBLE);
            ImageView udpImageView = this.udpImageView;
            if (udpImageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mUDPImageView");
                udpImageView = null;
            }
            udpImageView.setVisibility(View.GONE);
        } else if (Intrinsics.areEqual(protocolType, "UDP")) {
            ImageView tcpUdpImageView = this.tcpUdpImageView;
            if (tcpUdpImageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTCPUDPImageView");
                tcpUdpImageView = null;
            }
            tcpUdpImageView.setVisibility(View.GONE);
            ImageView tcpImageView = this.tcpImageView;
            if (tcpImageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTCPImageView");
                tcpImageView = null;
            }
            tcpImageView.setVisibility(View.GONE);
            ImageView udpImageView = this.udpImageView;
            if (udpImageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mUDPImageView");
                udpImageView = null;
            }
            udpImageView.setVisibility(View.VISIBLE);
        } else {
            ImageView tcpUdpImageView = this.tcpUdpImageView;
            if (tcpUdpImageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTCPUDPImageView");
                tcpUdpImageView = null;
            }
            tcpUdpImageView.setVisibility(View.VISIBLE);
            ImageView tcpImageView = this.tcpImageView;
            if (tcpImageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTCPImageView");
                tcpImageView = null;
            }
            tcpImageView.setVisibility(View.GONE);
            ImageView udpImageView = this.udpImageView;
            if (udpImageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mUDPImageView");
                udpImageView = null;
            }
            udpImageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dalratra_activity_port_forward_protocol_type);

        // Views are looked up and cast before any click listener or updateSelection call can use
        // the mark fields.
        View imageTcpUdpView = findViewById(R.id.image_tcp_udp);
        Intrinsics.checkNotNullExpressionValue(imageTcpUdpView, "findViewById(R.id.image_tcp_udp)");
        this.tcpUdpImageView = (ImageView) imageTcpUdpView;
        View imageTcpView = findViewById(R.id.image_tcp);
        Intrinsics.checkNotNullExpressionValue(imageTcpView, "findViewById(R.id.image_tcp)");
        this.tcpImageView = (ImageView) imageTcpView;
        View imageUdpView = findViewById(R.id.image_udp);
        Intrinsics.checkNotNullExpressionValue(imageUdpView, "findViewById(R.id.image_udp)");
        this.udpImageView = (ImageView) imageUdpView;

        final PortForwardProtocolTypePopupActivity popupActivity = this;
        findViewById(R.id.layout_tcp_udp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PortForwardProtocolTypePopupActivity.onTcpUdpClicked(popupActivity, v);
            }
        });
        findViewById(R.id.layout_tcp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PortForwardProtocolTypePopupActivity.onTcpClicked(popupActivity, v);
            }
        });
        findViewById(R.id.layout_udp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PortForwardProtocolTypePopupActivity.onUdpClicked(popupActivity, v);
            }
        });
        // With no extra, no mark is changed and the layout's own visibilities stay as they are.
        String mProtocolType = getIntent().getStringExtra("extraPortFwdProtocolType");
        if (mProtocolType == null) {
            return;
        }
        updateSelection(mProtocolType);
    }
}
