/*
 * Drives AutomaticUpgradeActivity under Robolectric. The test logs in with a fresh mesh, turns the
 * switch on and steps through the day and time pickers by feeding results back with receiveResult,
 * then saves and reads the schedule back from the cloud. Only the first day-picker round runs
 * RepeatDateActivity for real, so backing out of it is exercised before the real choice is fed in.
 * The last three assertions check the stored record, not the screen.
 */
package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.dalratra.dalratra.LoggedInMesh;
import com.dalratra.dalratra.StandIn;
import com.realnett.wifi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.account.AccountApi;
import app.manager.UtilsManager;

/**
 * J58: switching automatic upgrade on with a day and a time stores the schedule on the stand-in;
 * leaving the day picker with no day picked changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomaticUpgradeActivityTest {

    @Test
    public void scheduleIsStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The suffix is nanoTime modulo 10^10, so it has at most ten digits. For example,
        // 123456789012345 gives M26789012345, which keeps separate runs apart.
        String meshId = LoggedInMesh.loginWithMesh(app, "M2" + System.nanoTime() % 10_000_000_000L);
        // Offset 0 is stored before the activity is built. With it, the stored time asserted below
        // must equal the picked 4:30 unchanged.
        UtilsManager.Companion.getInstance(app).setTimeZone("{\"offset\":0}");
        AutomaticUpgradeActivity activity = Robolectric.buildActivity(AutomaticUpgradeActivity.class).setup().get();
        // idleUntil's result is asserted, so a layout that never becomes visible fails here before
        // any click is made.
        assertTrue(StandIn.idleUntil(() -> activity.findViewById(R.id.layout_automatic_upgrade).getVisibility() == View.VISIBLE));

        // The schedule shows only while automatic upgrade is on.
        assertFalse(activity.findViewById(R.id.layout_repeat).isShown());
        activity.findViewById(R.id.switch_automatic_upgrade).performClick();
        assertTrue(activity.findViewById(R.id.layout_repeat).isShown());
        // Back from the day picker with no day picked leaves the unset schedule as it was.
        activity.findViewById(R.id.layout_repeat).performClick();
        // The started intent is kept because receiveResult needs that same intent to match the
        // result to its request.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        RepeatDateActivity days = Robolectric.buildActivity(RepeatDateActivity.class, picker).setup().get();
        days.onBackPressed();
        // The code and intent that RepeatDateActivity set on back are passed into the upgrade
        // screen, as a real return would.
        shadowOf(activity).receiveResult(picker, shadowOf(days).getResultCode(), shadowOf(days).getResultIntent());
        activity.findViewById(R.id.layout_repeat).performClick();
        // In the second round the picker is not run: an OK result whose repeatKey holds the
        // one-day array {sat} is fed straight back.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("repeatKey", new String[]{"sat"}));
        activity.findViewById(R.id.layout_upgrade_time).performClick();
        // Hour and minute go back as separate strings. The assertion below expects them joined as
        // 4:30.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("hour", "4").putExtra("minute", "30"));
        activity.findViewById(R.id.text_save).performClick();
        // Saving asks for confirmation. tapDialog presses the button with the trans0024 text, and
        // its result is asserted.
        assertTrue(StandIn.tapDialog(activity.getString(R.string.trans0024)));
        // If the screen never finishes, the latest toast text becomes the failure message, which
        // shows why the save did not go through.
        assertTrue(ShadowToast.getTextOfLatestToast(), StandIn.idleUntil(activity::isFinishing));

        // The schedule is read back through mesh.auto_upgrade.get with the account's cookie, so
        // the check covers what the cloud stored.
        JSONObject stored = (JSONObject) LoggedInMesh.cloud("mesh.auto_upgrade.get", new JSONObject().put("mesh_id", meshId),
                AccountApi.Companion.getInstance().getCookie());
        assertTrue(stored.getBoolean("enabled"));
        assertEquals("4:30", stored.getString("time"));
        assertEquals("sat", stored.getJSONArray("schedule").getString(0));
    }
}
