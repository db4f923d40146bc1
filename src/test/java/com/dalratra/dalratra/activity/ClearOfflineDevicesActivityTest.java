/*
 * Opens DeviceListActivity with a router version extra and switches to the offline tab. From there
 * the right action opens ClearOfflineDevicesActivity with the intent the list started. After
 * select-all and done, a mesh.device.get filtered to offline primary and guest devices must come
 * back empty.
 */
package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dalratra.dalratra.DeviceMesh;
import com.dalratra.dalratra.StandIn;
import com.realnett.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ipv6.DeviceListFragment;

/** J38: the offline tab's clear action deletes the offline devices. */
@RunWith(RobolectricTestRunner.class)
public class ClearOfflineDevicesActivityTest {

    @Test
    public void clearedOfflineDevicesAreGone() {
        DeviceMesh.newMesh();
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class).putExtra("extraRouterCurVer", "1.0")).setup().get();
        list.findViewById(R.id.layout_offline).performClick();
        // The fragment at index 2 is cast directly, with no filter by type. If the manager holds
        // another fragment ahead of the tabs, the cast or the count check fails.
        DeviceListFragment offline = (DeviceListFragment) list.getSupportFragmentManager().getFragments().get(2);
        // Two offline devices are expected before the clear action is used, with a longer wait of
        // 45_000 for the tab's load.
        assertTrue(StandIn.idleUntil(() -> offline.getDeviceCount() == 2, 45_000));
        list.findViewById(R.id.text_ab_right).performClick();

        ClearOfflineDevicesActivity clear = Robolectric.buildActivity(ClearOfflineDevicesActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ListView devices = clear.findViewById(R.id.list_devices);
        // The clear screen must list the same two offline devices before they are all selected.
        assertTrue(StandIn.idleUntil(() -> devices.getAdapter().getCount() == 2));
        clear.findViewById(R.id.text_all).performClick();
        assertTrue(StandIn.shows(clear.findViewById(R.id.text_done)));
        clear.findViewById(R.id.text_done).performClick();
        assertTrue(StandIn.idleUntil(clear::isFinishing));
        // The result is compared as an exact string, spacing included, so any change in how the
        // answer is formatted fails this check.
        assertEquals("{\"result\": []}", DeviceMesh.call("mesh.device.get",
                "{\"filters\":[{\"type\":\"primary\",\"status\":[\"offline\"]},{\"type\":\"guest\",\"status\":[\"offline\"]}]}"));
    }
}
