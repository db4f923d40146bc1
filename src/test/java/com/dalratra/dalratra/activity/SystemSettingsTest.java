/*
 * Robolectric tests, each opening one router settings screen on a fresh SettingsMesh, then driving
 * its views. Each reads the result back through SettingsMesh.get or the app's own stores, and most
 * then reopen the screen to check that the stored value shows again. Picker screens are mostly not
 * run. The two pick helpers click a row and hand the host activity a RESULT_OK reply with the
 * extras a picker would return. Because answers arrive after the click, many steps wait with
 * StandIn.idleUntil, and the assertion fails when the wait returns false.
 */
package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalratra.dalratra.SettingsMesh;
import com.dalratra.dalratra.StandIn;
import com.dalratra.dalratra.model.response.Region;
import com.dalratra.dalratra.view.SlideSwitch;
import com.realnett.wifi.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.manager.UtilsManager;
import app.util2.AesCipher;
import app.util2.NetworkUtils;
import app.util2.PreferenceStore;

/** Router settings J45, J50–J56 against the stand-in: each is stored and shown again. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingsTest {
    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts on a newly made mesh.
        SettingsMesh.newMesh();
    }

    /** Taps the row with this id, then answers its picker screen. */
    private static void pick(Activity activity, int row, Intent data) {
        // Looks the row up by id and passes it to the View overload.
        pick(activity, activity.findViewById(row), data);
    }

    /** Taps the row, then answers its picker screen with data as the picker would. */
    private static void pick(Activity activity, View row, Intent data) {
        // The click must come first, because getNextStartedActivity returns the intent that this
        // click started. The reply is then delivered as the answer to that intent.
        row.performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, data);
    }

    /** J45: a new admin password is stored on the router and, encrypted, in the app; a short one is refused. */
    @Test
    public void adminPassword() throws Exception {
        AdminSettingsActivity activity = Robolectric.buildActivity(AdminSettingsActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_text_password)).setText("short");
        activity.findViewById(R.id.button_done).performClick();
        // The expected text comes from the app's own getPasswordError with the same input, so the
        // assertion does not depend on the message wording.
        assertEquals(NetworkUtils.getPasswordError(activity, "short", true), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edit_text_password)).setText("newadmin12");
        activity.findViewById(R.id.button_done).performClick();
        // The screen finishing is the sign the save went through.
        assertTrue(StandIn.idleUntil(activity::isFinishing));
        String gatewayId = UtilsManager.Companion.getInstance(activity).getGatewayId();
        // The app stores the password under the gateway id; decrypting that entry must give back
        // the new password.
        assertEquals("newadmin12", AesCipher.INSTANCE.decrypt(null, PreferenceStore.INSTANCE.getString(gatewayId, null)));
        // The router now refuses the old password and accepts the new one, so the change reached
        // the router and not just the app.
        assertFalse(SettingsMesh.rebind("admin1234"));
        assertTrue(SettingsMesh.rebind("newadmin12"));
    }

    /** J50: the tapped zone is stored on the router and kept as the app's zone. */
    @Test
    public void timeZone() throws Exception {
        TimeZoneActivity activity = Robolectric.buildActivity(TimeZoneActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_timezone);
        // The row view is built by the adapter for position 3 and passed with position 3 and id 3.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        assertTrue(StandIn.idleUntil(activity::isFinishing));
        JSONObject stored = (JSONObject) SettingsMesh.get("mesh.info.timezone.get");
        // Only the offset is compared, by searching for it as a fragment of the stored time-zone
        // JSON.
        assertTrue(UtilsManager.Companion.getInstance(activity).getTimeZone().contains("\"offset\":" + stored.getInt("offset")));
    }

    /** J51: a region tapped in the shown list is confirmed, stored and leads to the reboot countdown. */
    @Test
    public void region() throws Exception {
        // Region 12 is passed in as the current region.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegionSelectActivity.class).putExtra("region code", 12);
        RegionSelectActivity activity = Robolectric.buildActivity(RegionSelectActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_countries);
        // Waits until at least two rows exist and the second one is shown, so both candidate
        // children below are present.
        assertTrue(StandIn.idleUntil(() -> list.getChildCount() > 1 && StandIn.shows(list.getChildAt(1))));
        // The first shown row that is not the current region.
        int at = ((Region) list.getItemAtPosition(list.getFirstVisiblePosition())).getId() == 12 ? 1 : 0;
        // at counts children from the first visible row, while position is an adapter index, so
        // the two are offset by getFirstVisiblePosition.
        int position = list.getFirstVisiblePosition() + at;
        Region picked = (Region) list.getItemAtPosition(position);
        list.performItemClick(list.getChildAt(at), position, list.getItemIdAtPosition(position));
        // Taps the dialog button labelled with trans0024 to confirm the region.
        StandIn.tapDialog(activity.getString(R.string.trans0024));
        assertNotNull(StandIn.awaitStarted(RebootCountDownPopupActivity.class));
        // The id stored on the router must be the id of the row that was tapped.
        assertEquals((int) picked.getId(), ((JSONObject) SettingsMesh.get("mesh.region.get")).getInt("id"));
    }

    /** J52: guest Wi-Fi settings are stored and shown on reopening; a short password is refused. */
    @Test
    public void guestWifi() throws Exception {
        GuestWifiActivity guest = Robolectric.buildActivity(GuestWifiActivity.class).setup().get();
        SlideSwitch onOff = guest.findViewById(R.id.switch_guest);
        // Waits until the content layout shows, meaning the screen has its answer.
        assertTrue(StandIn.idleUntil(() -> guest.findViewById(R.id.layout_guest_content).isShown())); // its answer arrived
        assertTrue(StandIn.shows(guest.findViewById(R.id.layout_guest_wifi_info_close))); // guest Wi-Fi is off
        // Tapping the switch while guest Wi-Fi is off starts the settings screen, which is taken
        // from getNextStartedActivity on the next line.
        onOff.performClick();
        GuestWifiSettingsActivity activity = Robolectric.buildActivity(GuestWifiSettingsActivity.class,
                shadowOf(guest).getNextStartedActivity()).setup().get();
        // One name for both bands: the per-band names are hidden.
        assertFalse(activity.findViewById(R.id.text_high_frequency).isShown());
        ((EditText) activity.findViewById(R.id.text_wifi_name)).setText("Guest-Net");
        ((EditText) activity.findViewById(R.id.text_password)).setText("short");
        assertTrue(StandIn.shows(activity.findViewById(R.id.button_done)));
        activity.findViewById(R.id.button_done).performClick();
        // This uses the two-argument getPasswordError, unlike the admin check, which passes true
        // as a third argument.
        assertEquals(NetworkUtils.getPasswordError(activity, "short"), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.text_password)).setText("guestpass1");
        activity.findViewById(R.id.button_done).performClick();
        StandIn.tapDialog(activity.getString(R.string.trans0024));
        assertNotNull(StandIn.awaitStarted(RebootCountDownPopupActivity.class));

        // visible() is needed so the settings row gets laid out and its height can exceed zero.
        GuestWifiActivity reopened = Robolectric.buildActivity(GuestWifiActivity.class).setup().visible().get();
        View settings = reopened.findViewById(R.id.layout_guest_setting);
        assertTrue(StandIn.idleUntil(() -> settings.isShown() && settings.getHeight() > 0));
        reopened.findViewById(R.id.layout_guest_setting).performClick();
        GuestWifiSettingsActivity shown = Robolectric.buildActivity(GuestWifiSettingsActivity.class,
                shadowOf(reopened).getNextStartedActivity()).setup().get();
        assertEquals("Guest-Net", ((EditText) shown.findViewById(R.id.text_wifi_name)).getText().toString());
    }

    /** J53: the Wi-Fi off schedule entered is stored and shown on reopening. */
    @Test
    public void wifiOffSchedule() throws Exception {
        // The app's time zone is set to offset 0 before the screen is built; the asserts below
        // expect the stored times to equal the picked ones.
        UtilsManager.Companion.getInstance(RuntimeEnvironment.getApplication()).setTimeZone("{\"offset\":0,\"position\":0}");
        WiFiOffScheduleActivity activity = Robolectric.buildActivity(WiFiOffScheduleActivity.class).setup().get();
        // The result is not asserted; this only waits for the switch to appear.
        StandIn.idleUntil(() -> activity.findViewById(R.id.switch_wifi_off_schedule).isShown());
        // The fields of a schedule that is off stay hidden until the switch is turned on.
        assertFalse(activity.findViewById(R.id.layout_wifi_off_repeat).isShown());
        activity.findViewById(R.id.switch_wifi_off_schedule).performClick();
        assertTrue(activity.findViewById(R.id.layout_wifi_off_repeat).isShown());
        // The days come back under "repeatKey" as an array of day keys.
        pick(activity, R.id.layout_wifi_off_repeat, new Intent().putExtra("repeatKey", new String[]{"mon", "fri"}));
        // Rows are found by their label text. Hour and minute are sent as strings.
        pick(activity, StandIn.rowLabelled(activity, R.string.wifi_off_time), new Intent().putExtra("hour", "23").putExtra("minute", "30"));
        pick(activity, StandIn.rowLabelled(activity, R.string.wifi_on_time), new Intent().putExtra("hour", "6").putExtra("minute", "15"));
        activity.findViewById(R.id.text_save).performClick();
        assertTrue(StandIn.idleUntil(activity::isFinishing));
        // The router turns the Wi-Fi off at time_end and back on at time_begin.
        JSONObject stored = ((JSONArray) SettingsMesh.get("mesh.config.wifi.time_limit.get")).getJSONObject(0);
        assertEquals("23:30", stored.getString("time_end"));
        // The asserted value is "6:15", not zero-padded, exactly as the picker sent it.
        assertEquals("6:15", stored.getString("time_begin"));

        WiFiOffScheduleActivity reopened = Robolectric.buildActivity(WiFiOffScheduleActivity.class).setup().get();
        TextView off = reopened.findViewById(R.id.text_wifi_off_end);
        assertTrue(StandIn.idleUntil(() -> "23:30".contentEquals(off.getText())));
        assertEquals("6:15", ((TextView) reopened.findViewById(R.id.text_wifi_off_start)).getText().toString());
        // The reopened screen must show the switch on again.
        assertTrue(((SlideSwitch) reopened.findViewById(R.id.switch_wifi_off_schedule)).getState());
    }

    /** J53 on a new router: its one schedule (off, no days) opens the day picker, and the days picked save it. */
    @Test
    public void firstWifiOffScheduleGetsItsDaysAndSaves() throws Exception {
        UtilsManager.Companion.getInstance(RuntimeEnvironment.getApplication()).setTimeZone("{\"offset\":0,\"position\":0}");
        WiFiOffScheduleActivity activity = Robolectric.buildActivity(WiFiOffScheduleActivity.class).setup().get();
        StandIn.idleUntil(() -> activity.findViewById(R.id.switch_wifi_off_schedule).isShown());
        assertEquals(activity.getString(R.string.label_layout_wifi_off_schedule), StandIn.title(activity));
        activity.findViewById(R.id.switch_wifi_off_schedule).performClick();
        activity.findViewById(R.id.layout_wifi_off_repeat).performClick();
        // The request is kept so the reply on 349 answers this exact intent.
        Intent request = shadowOf(activity).getNextStartedActivity();
        RepeatDateActivity days = Robolectric.buildActivity(RepeatDateActivity.class, request).setup().get();
        ListView list = days.findViewById(R.id.list_repeat);
        assertEquals(7, list.getCount());
        // Taps the sixth row (position 5); the schedule stored below must be ["sat"].
        list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
        // Going back is what makes the day screen set the result read on the next line.
        days.onBackPressed();
        // Passes on the day screen's real result code instead of forcing RESULT_OK as pick does.
        shadowOf(activity).receiveResult(request, shadowOf(days).getResultCode(), shadowOf(days).getResultIntent());
        assertTrue(activity.findViewById(R.id.text_save).isEnabled());
        activity.findViewById(R.id.text_save).performClick();
        assertTrue(StandIn.idleUntil(activity::isFinishing));

        JSONArray stored = (JSONArray) SettingsMesh.get("mesh.config.wifi.time_limit.get");
        // Saving changes the router's one schedule rather than adding another, so the list length
        // stays 1.
        assertEquals(1, stored.length());
        assertTrue(stored.getJSONObject(0).getBoolean("enabled"));
        assertEquals("[\"sat\"]", stored.getJSONObject(0).getJSONArray("schedule").toString());
    }

    /** J54: the LED schedule entered is stored and shown on reopening. */
    @Test
    public void lightControl() throws Exception {
        LightControlActivity activity = Robolectric.buildActivity(LightControlActivity.class).setup().get();
        TextView offText = activity.findViewById(R.id.text_light_off);
        // Waits until the off time is filled in, meaning the stored schedule has loaded.
        assertTrue(StandIn.idleUntil(() -> offText.length() > 0));
        activity.findViewById(R.id.switch_light_control).performClick();
        pick(activity, R.id.layout_light_off, new Intent().putExtra("hour", "21").putExtra("minute", "45"));
        activity.findViewById(R.id.text_save).performClick();
        assertTrue(StandIn.idleUntil(activity::isFinishing));

        LightControlActivity reopened = Robolectric.buildActivity(LightControlActivity.class).setup().get();
        TextView off = reopened.findViewById(R.id.text_light_off);
        assertTrue(StandIn.idleUntil(() -> "21:45".contentEquals(off.getText())));
        assertTrue(((SlideSwitch) reopened.findViewById(R.id.switch_light_control)).getState());
    }

    /** J55: turning new-device notifications off is stored and shown on reopening. */
    @Test
    public void notifications() throws Exception {
        NotificationConfigurationActivity activity = Robolectric.buildActivity(NotificationConfigurationActivity.class).setup().get();
        SlideSwitch onOff = activity.findViewById(R.id.switch_new_devices);
        // Waits until the switch shows on, the loaded starting state, before turning it off.
        assertTrue(StandIn.idleUntil(onOff::getState));
        onOff.performClick();
        assertTrue(StandIn.idleUntil(() -> {
            try {
                // Any exception, such as an empty list or a missing key, counts as "not yet" so
                // the polling carries on.
                return !((JSONArray) SettingsMesh.get("mesh.push.rules.get")).getJSONObject(0).getJSONObject("rule").getBoolean("enabled");
            } catch (Exception e) {
                return false;
            }
        }));
        NotificationConfigurationActivity reopened = Robolectric.buildActivity(NotificationConfigurationActivity.class).setup().get();
        // The condition is never true, so this only keeps idling up to the 1500 argument, giving
        // the reopened screen time to load; the return value is ignored.
        StandIn.idleUntil(() -> false, 1500);
        assertFalse(((SlideSwitch) reopened.findViewById(R.id.switch_new_devices)).getState());
    }

    /** J56: starting WPS is accepted by the router and the button counts down. */
    @Test
    public void wps() {
        WpsActivity activity = Robolectric.buildActivity(WpsActivity.class).setup().get();
        TextView start = activity.findViewById(R.id.btn_start);
        start.performClick();
        // After a start the button must be disabled and show a countdown whose text contains "s)".
        assertTrue(StandIn.idleUntil(() -> !start.isEnabled() && start.getText().toString().contains("s)")));
    }
}
