package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.dalratra.dalratra.SettingsMesh;
import com.dalratra.dalratra.StandIn;
import com.realnett.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * J24 away from the router: the web entrance can't reach it, so a dialog offers the phone's Wi-Fi
 * settings; both of its buttons can be seen and do their job. The app reads the router's address
 * once per test JVM, so this test has its own class.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class UnreachableRouterTest {

    @Test
    public void webEntranceOffersTheWifiSettings() throws Exception {
        System.setProperty("app.router.host", "127.0.0.1:1"); // nothing listens there
        SettingsMesh.newMesh();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.findViewById(R.id.text_web_entrance).performClick();
        assertTrue(StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        StandIn.tapDialog(home.getString(R.string.trans0025));
        assertTrue(StandIn.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));

        home.findViewById(R.id.text_web_entrance).performClick();
        assertTrue(StandIn.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing()));
        StandIn.tapDialog(home.getString(R.string.trans0134));
        Intent[] settings = new Intent[1];
        assertTrue(StandIn.idleUntil(() -> (settings[0] = shadowOf(home).getNextStartedActivity()) != null
                && Settings.ACTION_WIFI_SETTINGS.equals(settings[0].getAction())));
    }
}
