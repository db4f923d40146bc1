/*
 * Hint screen whose scanner label starts a camera-permission check and opens QRCodeScannerActivity
 * once the permission is held. A granted permission opens the scanner at once. When a rationale is
 * due, only a toast is shown. Otherwise the permission is requested, and
 * onPrimaryPermissionGranted also opens the scanner.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.Map;

import app.mesh.nodewait.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ScannerNodeHIntActivity extends BaseTitleActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap();
    private TextView scannerView;


    private final void checkCameraPermission() {
        // 0 is PackageManager.PERMISSION_GRANTED, so this branch runs only while the camera
        // permission is missing.
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != 0) {
            // When a rationale is due, the tap only shows a toast and does not request the
            // permission again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
                String string = getString(R.string.trans0269);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.trans0269)");
                BaseActivity.showToast(this, string, 0, 2, null);
                return;
            }
            // Uses request code 200; this path does not open the scanner itself.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 200);
            return;
        }
        openQrCodeScanner();
    }

    private static final void onScannerClicked$lambda$0(ScannerNodeHIntActivity scannerNodeHIntActivity, View view) {
        Intrinsics.checkNotNullParameter(scannerNodeHIntActivity, "this$0");
        scannerNodeHIntActivity.checkCameraPermission();
    }

    private final void openQrCodeScanner() {
        startActivity(new Intent(this, QRCodeScannerActivity.class));
    }

    @Override
    protected void onPrimaryPermissionGranted() {
        super.onPrimaryPermissionGranted();
        // Opens the scanner after the base class's own handling has run.
        openQrCodeScanner();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dalratra_activity_scanner_node_hint);

        View findViewById = findViewById(R.id.text_scanner);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.text_scanner)");
        TextView textView = (TextView) findViewById;
        this.scannerView = textView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mScannerView");
            textView = null;
        }
        textView.setOnClickListener((view) -> onScannerClicked$lambda$0(this, view));
        setTitleText(getString(R.string.trans0194));
    }
}
