/*
 * Tests WifiSettingsActivity against a mesh that SettingsMesh.newMesh sets up before each test.
 * open builds the activity and waits until the router's current Wi-Fi name has filled the name
 * field, so each test starts from loaded settings. A save is confirmed through a dialog and leads
 * to RebootCountDownPopupActivity. The test drives the encryption picker by hand: it builds
 * WifiProtocolPopupActivity from the captured intent and feeds its result back.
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

import com.dalratra.dalratra.SettingsMesh;
import com.dalratra.dalratra.StandIn;
import com.realnett.wifi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J44: the Wi-Fi name and password are stored on the router and shown again; open Wi-Fi, chosen in the picker, hides the password; an empty name is refused. */
@RunWith(RobolectricTestRunner.class)
public class WifiSettingsActivityTest {
    @Before
    public void setUp() throws Exception {
        SettingsMesh.newMesh();
    }

    private WifiSettingsActivity open() {
        WifiSettingsActivity activity = Robolectric.buildActivity(WifiSettingsActivity.class).setup().get();
        // A non-empty name field marks the end of loading; the result of idleUntil is not
        // asserted, so a load that never finishes only shows up in a later assert.
        StandIn.idleUntil(() -> activity.findViewById(R.id.text_wifi_name) != null
                && ((EditText) activity.findViewById(R.id.text_wifi_name)).length() > 0);
        return activity;
    }

    @Test
    public void savesNameAndPasswordAndShowsThemAgain() {
        WifiSettingsActivity activity = open();
        ((EditText) activity.findViewById(R.id.text_wifi_name)).setText("Home-Net");
        ((EditText) activity.findViewById(R.id.text_password)).setText("newpass123");
        activity.findViewById(R.id.button_done).performClick();
        // The values are written only after the confirmation dialog is accepted, and then the
        // reboot countdown starts.
        StandIn.tapDialog(activity.getString(R.string.trans0024));
        assertNotNull(StandIn.awaitStarted(RebootCountDownPopupActivity.class));

        // A second activity loads the values from the router again, so this checks what was
        // stored, not what the first screen still holds.
        WifiSettingsActivity reopened = open();
        assertEquals("Home-Net", ((EditText) reopened.findViewById(R.id.text_wifi_name)).getText().toString());
        assertEquals("newpass123", ((EditText) reopened.findViewById(R.id.text_password)).getText().toString());
    }

    @Test
    public void openEncryptionHidesThePasswordRow() {
        WifiSettingsActivity activity = open();
        assertTrue(activity.findViewById(R.id.text_password).isShown());
        assertTrue(StandIn.shows(activity.findViewById(R.id.layout_encrypt)));
        activity.findViewById(R.id.layout_encrypt).performClick();
        // Robolectric does not start the picker on its own, so the test builds it from the
        // captured intent.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        WifiProtocolPopupActivity picker = Robolectric.buildActivity(WifiProtocolPopupActivity.class, pick).setup().get();
        View open = picker.findViewById(R.id.layout_open);
        assertTrue(StandIn.shows(open));
        open.performClick();
        assertTrue(picker.isFinishing());
        // receiveResult hands the picker's result code and intent to the settings activity, as the
        // system would once the picker finishes.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertFalse(activity.findViewById(R.id.text_password).isShown());
        assertFalse(activity.findViewById(R.id.image_eye).isShown());
    }

    @Test
    public void refusesAnEmptyName() {
        WifiSettingsActivity activity = open();
        ((EditText) activity.findViewById(R.id.text_wifi_name)).setText("");
        activity.findViewById(R.id.button_done).performClick();
        // The refusal is checked only through the text of the latest toast.
        assertEquals(activity.getString(R.string.name_empty_error), ShadowToast.getTextOfLatestToast());
    }
}
