package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.dalratra.dalratra.AccountScreens;
import com.dalratra.dalratra.SettingsMesh;
import com.dalratra.dalratra.StandIn;
import com.qingmei2.library.view.QRCodeScannerView;
import com.realnett.wifi.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** J32: a node's QR code is scanned from "add devices", the wait screen names its model, and Add puts that node in the shown mesh. */
@RunWith(RobolectricTestRunner.class)
public class QrAddTest {

    @Test
    public void scannedNodeIsAddedToTheMesh() throws Exception {
        // The model given here is the one the wait screen later shows as "Model: M2".
        SettingsMesh.newMesh("M2");
        // The node in hand is one the router can reach; its QR code carries its serial.
        String sn = ((JSONArray) SettingsMesh.get("mesh.node.scan")).getJSONObject(0).getString("sn");
        // The camera permission is granted before the flow starts, so no runtime request comes up
        // on the way to the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity select = Robolectric.buildActivity(AddTypeSelectActivity.class).setup().get();
        select.findViewById(R.id.text_scan_node).performClick();
        Activity hint = AccountScreens.next(select);
        assertTrue(StandIn.shows(hint.findViewById(R.id.text_scanner)));
        hint.findViewById(R.id.text_scanner).performClick();
        Activity scanner = AccountScreens.next(hint);
        QRCodeScannerView camera = scanner.findViewById(R.id.scanner_view);
        // The payload is a marker line, then the serial, then a trailing newline. scan returns
        // true once the view accepts it.
        assertTrue(camera.scan("dalratra-node\n" + sn + "\n"));
        Activity wait = AccountScreens.next(scanner);
        wait.findViewById(R.id.text_add).performClick();
        Activity light = AccountScreens.next(wait);
        assertEquals(IndicatorLightActivity.class, light.getClass());
        assertEquals(sn, light.getIntent().getStringExtra("extraRouterSn"));
        // The wait screen still holds its texts after the next screen has opened, so they can be
        // checked here.
        assertTrue(((TextView) wait.findViewById(R.id.text_sn)).getText().toString().contains(sn));
        assertEquals("Model: M2", ((TextView) wait.findViewById(R.id.text_version)).getText().toString());
        light.findViewById(R.id.text_add).performClick();
        assertTrue(StandIn.idleUntil(light::isFinishing));
        Activity popup = AccountScreens.next(light);
        // The wait screen asks every 3 s whether the node has joined the mesh.
        for (int i = 0; i < 5 && shadowOf(popup).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            StandIn.idleUntil(() -> shadowOf(popup).peekNextStartedActivity() != null, 2_000);
        }
        Activity result = AccountScreens.next(popup);
        assertEquals(AddNodeResultActivity.class, result.getClass());
        assertEquals("Node added", ((TextView) result.findViewById(R.id.text_result)).getText().toString());
        // JSONArray.toString writes no spaces, so the serial pair is matched as "sn":"<serial>".
        assertTrue(SettingsMesh.get("mesh.node.get").toString().contains("\"sn\":\"" + sn + "\""));
    }
}
