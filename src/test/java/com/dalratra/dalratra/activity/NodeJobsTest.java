package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dalratra.dalratra.AccountScreens;
import com.dalratra.dalratra.SettingsMesh;
import com.dalratra.dalratra.StandIn;
import com.realnett.wifi.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * J27–J29: a node's detail screen renames (a blank name is refused), reboots and removes the node on the stand-in;
 * its confirms show their whole message and both buttons.
 * Native graphics give the rows the text height they have on a phone, so all of them fit on the screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class NodeJobsTest {
    private NodeRouterDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        SettingsMesh.newMesh();
        // The node at index 1 is serialized and passed as the extra the screen reads, so the node
        // list must hold at least two nodes.
        String node = ((JSONArray) SettingsMesh.get("mesh.node.get")).getJSONObject(1).toString();
        detail = Robolectric.buildActivity(NodeRouterDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NodeRouterDetailActivity.class).putExtra("extraRouterResponse", node)).setup().get();
    }

    @Test
    public void renamedNodeShowsNewName() throws Exception {
        detail.findViewById(R.id.image_name_edit).performClick();
        // The request is peeked before the rename screen is taken, so that it can be answered
        // later with receiveResult.
        Intent request = shadowOf(detail).peekNextStartedActivity();
        Activity rename = AccountScreens.next(detail);
        ((EditText) rename.findViewById(R.id.edit_text_name)).setText("Attic");
        rename.findViewById(R.id.text_save).performClick();
        assertTrue(StandIn.idleUntil(rename::isFinishing));
        // Without this hand-off the detail screen never receives the new name, and its label would
        // keep the old one.
        shadowOf(detail).receiveResult(request, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("Attic", ((TextView) detail.findViewById(R.id.device_name)).getText().toString());
        assertEquals("Attic", ((JSONArray) SettingsMesh.get("mesh.node.get")).getJSONObject(1).getString("name"));
    }

    @Test
    public void blankNameIsRefused() throws Exception {
        detail.findViewById(R.id.image_name_edit).performClick();
        Activity rename = AccountScreens.next(detail);
        ((EditText) rename.findViewById(R.id.edit_text_name)).setText("   ");
        rename.findViewById(R.id.text_save).performClick();
        assertEquals(rename.getString(R.string.name_empty_error), ShadowToast.getTextOfLatestToast());
        // Once the blank name is refused, the stored name keeps its starting value.
        assertEquals("Living room", ((JSONArray) SettingsMesh.get("mesh.node.get")).getJSONObject(1).getString("name"));
    }

    @Test
    public void rebootCountsDownUntilNodeIsBack() throws Exception {
        assertTrue(StandIn.shows(detail.findViewById(R.id.text_reboot)));
        detail.findViewById(R.id.text_reboot).performClick();
        assertTrue(StandIn.dialogShows(detail.getString(R.string.trans0121)));
        assertTrue(StandIn.dialogShows(detail.getString(R.string.trans0025)));
        StandIn.tapDialog(detail.getString(R.string.trans0122));
        Intent countdown = StandIn.awaitStarted(RebootCountDownPopupActivity.class);
        Activity popup = Robolectric.buildActivity(RebootCountDownPopupActivity.class, countdown).setup().get();
        // The node asks for its first status check 30 s after opening. It is back after the stand-in's
        // 3 s reboot, yet the popup waits for that check, well before the 60 s countdown ends.
        Thread.sleep(3_500);
        // This is looper time. At 16 s the popup is short of the 30 s check, so it must still be
        // open. The next 15 s bring it to 31 s, past the check, and it closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertFalse(StandIn.idleUntil(popup::isFinishing, 1_000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(StandIn.idleUntil(popup::isFinishing));
    }

    @Test
    public void removedNodeIsGone() throws Exception {
        assertTrue(StandIn.shows(detail.findViewById(R.id.text_delete)));
        detail.findViewById(R.id.text_delete).performClick();
        // The first confirm is dismissed with this button. It must close without removing
        // anything, so the detail screen stays open.
        StandIn.tapDialog(detail.getString(R.string.trans0025));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        detail.findViewById(R.id.text_delete).performClick();
        assertTrue(StandIn.dialogShows(detail.getText(R.string.trans0218).toString()));
        // Accepting the second confirm removes the node and finishes the screen, which leaves one
        // node in the list.
        StandIn.tapDialog(detail.getString(R.string.trans0203));
        assertTrue(StandIn.idleUntil(detail::isFinishing));
        assertEquals(1, ((JSONArray) SettingsMesh.get("mesh.node.get")).length());
    }
}
