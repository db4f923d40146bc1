/*
 * Each test starts from a fresh DeviceMesh and opens a screen with the intent
 * DeviceMesh.openFromList gives for a tab index and a device name. Rename goes through the dialog
 * opened by the name click. Blocking goes through a confirmation dialog tapped by its trans0024
 * text. Outcomes are checked by rebuilding the screen, by the result intent, or by querying
 * mesh.blacklist.get.
 */
package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalratra.dalratra.DeviceMesh;
import com.dalratra.dalratra.StandIn;
import com.realnett.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J35 rename and details and J36 block, on the screens the device list opens (the info screen for an offline device). */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailActivityTest {

    @Test
    public void renamedDeviceKeepsItsNameOnReopening() {
        DeviceMesh.newMesh();
        // The intent is kept so that the reopened screen gets exactly the same extras. If it still
        // showed ThinkPad, the new name was not read back.
        Intent opened = DeviceMesh.openFromList(0, "ThinkPad");
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class, opened).setup().get();
        detail.findViewById(R.id.text_device_name).performClick();
        // The latest dialog is the one the name click opened. Its edit_text and btn_confirm are
        // looked up on the dialog, not on the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("Study-PC");
        dialog.findViewById(R.id.btn_confirm).performClick();
        // The test waits for the dialog to close before rebuilding the screen, so the rename has
        // been handled first.
        assertTrue(StandIn.idleUntil(() -> !dialog.isShowing()));

        DeviceDetailActivity reopened = Robolectric.buildActivity(DeviceDetailActivity.class, opened).setup().get();
        TextView name = reopened.findViewById(R.id.text_device_name);
        // contentEquals compares with the CharSequence as it is, so no toString is needed.
        assertTrue(StandIn.idleUntil(() -> "Study-PC".contentEquals(name.getText())));
    }

    @Test
    public void blockedDeviceGoesToTheBlacklist() {
        DeviceMesh.newMesh();
        String mac = DeviceMesh.mac("Living-TV");
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class,
                DeviceMesh.openFromList(0, "Living-TV")).setup().get();
        detail.findViewById(R.id.text_black_list).performClick();
        assertTrue(StandIn.tapDialog(detail.getString(R.string.trans0024)));
        assertTrue(StandIn.idleUntil(detail::isFinishing));
        // On finishing, the detail screen hands the blocked mac back under extraMacAddress to
        // whoever opened it.
        assertEquals(mac, shadowOf(detail).getResultIntent().getStringExtra("extraMacAddress"));
        assertTrue(DeviceMesh.call("mesh.blacklist.get", "{}").contains(mac));
    }

    @Test
    public void offlineDeviceIsBlockedFromItsInfoScreen() {
        DeviceMesh.newMesh();
        String mac = DeviceMesh.mac("Printer");
        // Tab index 2 is the offline tab, where Printer is listed, so the device opens straight on
        // DeviceInfoActivity.
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class,
                DeviceMesh.openFromList(2, "Printer")).setup().get();
        View block = info.findViewById(R.id.text_black_list);
        // For an offline device the block action is shown here; the online test below checks that
        // the same view is hidden.
        assertTrue(block.isShown());
        block.performClick();
        assertTrue(StandIn.tapDialog(info.getString(R.string.trans0024)));
        assertTrue(StandIn.idleUntil(info::isFinishing));
        assertTrue(DeviceMesh.call("mesh.blacklist.get", "{}").contains(mac));
    }

    @Test
    public void onlineDeviceInfoShowsNoOfflineTime() {
        DeviceMesh.newMesh();
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class,
                DeviceMesh.openFromList(0, "ThinkPad")).setup().get();
        detail.findViewById(R.id.layout_device_info).performClick();
        // The info screen is built from the intent the detail screen started, so it carries the
        // extras of an online device.
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().visible().get();
        assertFalse(info.findViewById(R.id.text_offline_time).isShown());
        assertFalse(info.findViewById(R.id.text_online_duration).isShown());
        assertFalse(info.findViewById(R.id.text_black_list).isShown());
        assertTrue(info.findViewById(R.id.text_ip_address).isShown());
    }
}
