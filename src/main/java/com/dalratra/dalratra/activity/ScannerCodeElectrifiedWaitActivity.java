/*
 * Reads a QR code and a router serial number from the launch intent, looks up the router model for
 * that serial through NetworkUtils, and shows the model and serial in two labels. Tapping the add
 * label calls hideNoContentView, which here starts IndicatorLightActivity with the QR code, serial
 * and model under the same extra keys. The three fields it sends are filled only in onCreate.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import app.util2.NetworkUtils;

public final class ScannerCodeElectrifiedWaitActivity extends BaseTitleActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap();
    private TextView versionTextView;
    private TextView snTextView;

    /**
     * Null when the launch intent has no "qrCode" extra; it is forwarded unchanged.
     */
    private String qrCode;

    private String routerSn;

    /**
     * Result of the model lookup; it may be null and is forwarded as is.
     */
    private String routerModel;


    private static final void onAddClicked$lambda$0(ScannerCodeElectrifiedWaitActivity scannerCodeElectrifiedWaitActivity, View view) {
        Intrinsics.checkNotNullParameter(scannerCodeElectrifiedWaitActivity, "this$0");
        scannerCodeElectrifiedWaitActivity.hideNoContentView();
    }

    @Override
    public void hideNoContentView() {
        // The extra keys match those read in onCreate, so the next screen receives the same names
        // plus the looked-up model.
        Intent intent = new Intent(this, IndicatorLightActivity.class);
        intent.putExtra("qrCode", this.qrCode);
        intent.putExtra("extraRouterSn", this.routerSn);
        intent.putExtra("extraRouterModel", this.routerModel);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dalratra_activity_scanner_code_electrified_wait);

        View findViewById = findViewById(R.id.text_version);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.text_version)");
        versionTextView = (TextView) findViewById;
        View findViewById2 = findViewById(R.id.text_sn);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.text_sn)");
        snTextView = (TextView) findViewById2;
        findViewById(R.id.text_add).setOnClickListener((view) -> onAddClicked$lambda$0(this, view));
        setTitleText(getString(R.string.trans0194));
        Intent intent = getIntent();
        this.qrCode = intent.getStringExtra("qrCode");
        String stringExtra = intent.getStringExtra("extraRouterSn");
        this.routerSn = stringExtra;

        // A missing serial is looked up as an empty string rather than null.
        String routerModel = NetworkUtils.INSTANCE.getRouterModel(stringExtra == null ? "" : stringExtra);
        this.routerModel = routerModel;
        String trans0187 = getString(R.string.trans0187);
        TextView textView = null;
        // With no model the label shows only the string resource; otherwise the model follows
        // after ": ".
        if (routerModel != null) {
            trans0187 = trans0187 + ": " + routerModel;
        }
        TextView textView2 = this.versionTextView;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRouterVersionTextView");
            textView2 = null;
        }
        textView2.setText(trans0187);
        TextView textView3 = this.versionTextView;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRouterVersionTextView");
            textView3 = null;
        }
        textView3.setVisibility(View.VISIBLE);
        TextView textView4 = this.snTextView;
        if (textView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSnTextView");
        } else {
            textView = textView4;
        }
        // The serial label joins with ':' and no space; a missing serial leaves the text after the
        // colon empty.
        textView.setText(getString(R.string.trans0251) + ':' + (routerSn == null ? "" : routerSn));
    }
}
