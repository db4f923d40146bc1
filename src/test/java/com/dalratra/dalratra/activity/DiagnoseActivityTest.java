/*
 * Logs in with a fresh mesh and copies the router's mac from router.meta.get into UtilsManager as
 * the gateway mac. It then grants fine location and opens the Tools tab on a visible HomeActivity,
 * following the diagnose click into DiagnoseActivity. The test waits for the level text to match
 * trans0193, then checks that each of the five check rows is shown.
 */
package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dalratra.dalratra.LoggedInMesh;
import com.dalratra.dalratra.StandIn;
import com.realnett.wifi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.manager.UtilsManager;

/** J68: the Tools tab's diagnosis runs the stand-in router's checks and shows the network level. */
@RunWith(RobolectricTestRunner.class)
public class DiagnoseActivityTest {

    @Test
    public void diagnosisShowsItsFindings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoggedInMesh.loginWithMesh(app, "M2" + System.nanoTime() % 10_000_000_000L);
        JSONObject router = (JSONObject) LoggedInMesh.router("router.meta.get", new JSONObject());
        // The mac object is stored as its JSON text, and it is set before HomeActivity is built.
        UtilsManager.Companion.getInstance(app).setGatewayMac(router.getJSONObject("mac").toString());
        // The user lets the app read the Wi-Fi name, as the Tools tab asks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        assertTrue(StandIn.idleUntil(() -> StandIn.shows(home.findViewById(R.id.layout_tools))));
        home.findViewById(R.id.layout_tools).performClick();

        assertTrue(StandIn.idleUntil(() -> StandIn.shows(home.findViewById(R.id.text_diagnose))));
        home.findViewById(R.id.text_diagnose).performClick();
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, because
        // getNextStartedActivity takes it off the queue. idleUntil gets a 10_000 limit and a 100
        // ms step.
        assertTrue(StandIn.idleUntil(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null, 10_000, Duration.ofMillis(100)));
        // The class is checked first so that a click opening some other screen fails here rather
        // than while building it.
        assertEquals(DiagnoseActivity.class.getName(), started[0].getComponent().getClassName());
        DiagnoseActivity diagnose = Robolectric.buildActivity(DiagnoseActivity.class, started[0]).setup().visible().get();

        TextView level = diagnose.findViewById(R.id.text_level);
        // Latency 12 ms and 196 Mbit/s down on the stand-in give the best level.
        assertTrue(StandIn.idleUntil(() -> diagnose.getString(R.string.trans0193).contentEquals(level.getText()), 30_000, Duration.ofMillis(100)));
        // After the level appears, each of the wan, internet, dns, delay and speed rows must be
        // shown.
        for (int check : new int[] {R.id.text_wan, R.id.text_internet, R.id.text_dns, R.id.text_delay, R.id.text_speed}) {
            assertTrue(StandIn.shows(diagnose.findViewById(check)));
        }
    }
}
