package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import com.dalratra.dalratra.DeviceMesh;
import com.dalratra.dalratra.StandIn;
import com.realnett.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J41: switching a device to blacklist mode and blocking a website stores both. */
@RunWith(RobolectricTestRunner.class)
public class ParentControlActivityTest {

    @Test
    public void blockedWebsiteListIsStored() {
        DeviceMesh.newMesh();
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class,
                DeviceMesh.openFromList(1, "Guest-Phone")).setup().get();
        detail.findViewById(R.id.layout_website_limited).performClick();
        ParentControlActivity control = Robolectric.buildActivity(ParentControlActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        control.findViewById(R.id.layout_black_list).performClick();
        // Choosing blacklist mode does not start the site list at once, so the test waits for the
        // intent.
        assertTrue(StandIn.idleUntil(() -> shadowOf(control).peekNextStartedActivity() != null));

        ParentControlBlackListActivity sites = Robolectric.buildActivity(ParentControlBlackListActivity.class,
                shadowOf(control).getNextStartedActivity()).setup().get();
        // The condition is never true, so this call only idles for 500 ms and its result is
        // ignored. That gives the list screen time to settle before Add is tapped.
        StandIn.idleUntil(() -> false, 500);
        sites.findViewById(R.id.text_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("example.com");
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertTrue(StandIn.idleUntil(() -> !dialog.isShowing()));
        // The match is on the exact text of the stored record, spacing included. A different order
        // or spacing of the keys would fail the check even with the right values.
        assertTrue(DeviceMesh.call("mesh.device.get", "{}")
                .contains("\"parent_control\": {\"mode\": \"blacklist\", \"blacklist\": [\"example.com\"]}"));
    }
}
