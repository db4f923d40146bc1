/*
 * Seeds a fresh DeviceMesh with Living-TV already on the blacklist. BlackListActivity's selection
 * mode then removes it, and AddBlackListActivity, built from the intent the list screen started,
 * adds Pixel-7. Each outcome is checked through DeviceMesh.call on mesh.blacklist.get or
 * mesh.device.get rather than on the screen.
 */
package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalratra.dalratra.DeviceMesh;
import com.dalratra.dalratra.StandIn;
import com.dalratra.dalratra.model.response.DevicesResponse;
import com.realnett.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J37: a blocked device leaves the blacklist, and another is added from the add screen. */
@RunWith(RobolectricTestRunner.class)
public class BlackListActivityTest {

    @Test
    public void blockedDeviceComesBackAndAnotherIsAdded() {
        DeviceMesh.newMesh();
        String tv = DeviceMesh.mac("Living-TV");
        String pixel = DeviceMesh.mac("Pixel-7");
        // The JSON is built by concatenation with the mac inserted as is. This one entry is what
        // the adapter count of 1 below waits for.
        DeviceMesh.call("mesh.blacklist.add", "{\"devices\":[{\"mac\":\"" + tv + "\",\"name\":\"Living-TV\"}]}");
        BlackListActivity blackList = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        RecyclerView rows = blackList.findViewById(R.id.recycle_list);
        assertTrue(StandIn.idleUntil(() -> rows.getAdapter().getItemCount() == 1));
        // The right title switches to selection, and text_all selects every row, here only the TV.
        // text_done must be shown before it is clicked.
        blackList.findViewById(R.id.text_right_title).performClick();
        blackList.findViewById(R.id.text_all).performClick();
        assertTrue(StandIn.shows(blackList.findViewById(R.id.text_done)));
        blackList.findViewById(R.id.text_done).performClick();
        assertTrue(StandIn.idleUntil(() -> !DeviceMesh.call("mesh.blacklist.get", "{}").contains(tv)));
        // Removing a device from the blacklist leaves it in the mesh's device list.
        assertTrue(DeviceMesh.call("mesh.device.get", "{}").contains(tv));

        blackList.findViewById(R.id.text_add).performClick();
        AddBlackListActivity add = Robolectric.buildActivity(AddBlackListActivity.class,
                shadowOf(blackList).getNextStartedActivity()).setup().get();
        ListView devices = add.findViewById(R.id.list_devices);
        // Three candidates are expected on the add screen. The loop clicks only the row named
        // Pixel-7, taking its view from the adapter so that performItemClick has a view to pass.
        assertTrue(StandIn.idleUntil(() -> devices.getAdapter().getCount() == 3));
        for (int i = 0; i < 3; i++) {
            if ("Pixel-7".equals(((DevicesResponse) devices.getAdapter().getItem(i)).getName())) {
                devices.performItemClick(devices.getAdapter().getView(i, null, devices), i, i);
            }
        }
        add.findViewById(R.id.text_done).performClick();
        // Waiting for the add screen to finish gives the add request time to land before the
        // blacklist is queried.
        assertTrue(StandIn.idleUntil(add::isFinishing));
        assertTrue(DeviceMesh.call("mesh.blacklist.get", "{}").contains(pixel));
    }
}
