package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import com.dalratra.dalratra.AccountScreens;
import com.dalratra.dalratra.SettingsMesh;
import com.qingmei2.library.view.QRCodeScannerView;
import com.realnett.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J32: a node's QR code is scanned from "add devices" and its serial reaches the indicator-light step. */
@RunWith(RobolectricTestRunner.class)
public class QrAddTest {

    @Test
    public void scannedSerialReachesIndicatorLight() throws Exception {
        SettingsMesh.newMesh();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity select = Robolectric.buildActivity(AddTypeSelectActivity.class).setup().get();
        select.findViewById(R.id.text_scan_node).performClick();
        Activity hint = AccountScreens.next(select);
        hint.findViewById(R.id.text_scanner).performClick();
        Activity scanner = AccountScreens.next(hint);
        QRCodeScannerView camera = scanner.findViewById(R.id.scanner_view);
        assertTrue(camera.scan("dalratra-node\nM2000123456\n"));
        Activity wait = AccountScreens.next(scanner);
        wait.findViewById(R.id.text_add).performClick();
        Activity light = AccountScreens.next(wait);
        assertEquals(IndicatorLightActivity.class, light.getClass());
        assertEquals("M2000123456", light.getIntent().getStringExtra("extraRouterSn"));
        assertTrue(((TextView) wait.findViewById(R.id.text_sn)).getText().toString().contains("M2000123456"));
    }
}
