/*
 * Logs in with an R6-prefixed mesh, asks the cloud for new firmware on that mesh, then builds
 * HomeActivity and FirmwareUpgradeActivity side by side. After the first dialog and the
 * upgrade-all confirmation, the upgrade screen finishes and is torn down. The test then polls the
 * home screen's started intents for one whose class name contains UpgradeResult, builds it by
 * reflection, and looks for the trans0640 text on it.
 */
package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dalratra.dalratra.LoggedInMesh;
import com.dalratra.dalratra.StandIn;
import com.realnett.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** J57: a node offered a newer firmware is upgraded, and the home screen opens the result. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeActivityTest {

    @Test
    public void nodeUpgradeRunsToResultScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An R6 gateway reports downloading, then installing, as the stand-in does.
        String meshId = LoggedInMesh.loginWithMesh(app, "R6" + System.nanoTime() % 10_000_000_000L);
        // The return value is ignored; the call is made for its effect, before either activity is
        // built.
        StandIn.get(StandIn.CLOUD, "/new-firmware?mesh_id=" + meshId);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        // The controller is kept, not only the activity, so the screen can be paused, stopped and
        // destroyed once it finishes.
        ActivityController<FirmwareUpgradeActivity> controller = Robolectric.buildActivity(FirmwareUpgradeActivity.class).setup();
        FirmwareUpgradeActivity activity = controller.get();

        // Both nodes are offered; the app proposes upgrading the node before the gateway.
        assertTrue(StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(StandIn.tapDialog(app.getString(R.string.trans0024)));
        assertTrue(StandIn.idleUntil(() -> StandIn.shows(activity.findViewById(R.id.text_upgrade_all))));
        activity.findViewById(R.id.text_upgrade_all).performClick();
        assertTrue(StandIn.tapDialog(app.getString(R.string.trans0225)));
        assertTrue(StandIn.idleUntil(activity::isFinishing));
        // Once the upgrade screen is destroyed, the home screen is the one expected to start the
        // result screen.
        controller.pause().stop().destroy();

        Intent[] result = new Intent[1];
        // Each poll takes the next intent home started and keeps it only if it targets an
        // UpgradeResult class; any other intent is discarded. The limit is 60_000 with a 100 ms
        // step.
        assertTrue(StandIn.idleUntil(() -> {
            Intent next = shadowOf(home).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().contains("UpgradeResult")) {
                result[0] = next;
            }
            return result[0] != null;
        }, 60_000, Duration.ofMillis(100)));
        // The class is loaded by the name found in the intent, and the cast to an Activity
        // subclass is unchecked, hence the suppression.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(result[0].getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(screen, result[0]).setup().visible().get();
        // trans0640 must be among the texts LoggedInMesh.texts collects from the whole window's
        // decor view.
        assertTrue(LoggedInMesh.texts(shown.getWindow().getDecorView()).contains(app.getString(R.string.trans0640)));
    }
}
