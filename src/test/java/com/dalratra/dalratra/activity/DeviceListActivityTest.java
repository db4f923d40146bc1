package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dalratra.dalratra.DeviceMesh;
import com.dalratra.dalratra.StandIn;
import com.dalratra.dalratra.model.response.DevicesResponse;
import com.realnett.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import app.ipv6.DeviceListFragment;

/** J34: the three device tabs, as the home screen opens them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

    /**
     * The three tabs are expected to split the six devices into three online, one guest and two
     * offline.
     */
    @Test
    public void tabsShowTheClientsByState() {
        DeviceMesh.newMesh();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class)
                .putExtra("extraRouterCurVer", "1.0");
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class, intent).setup().get();
        // The primary tab, index 0, is read without a click since it is the one shown at start.
        assertEquals("[Living-TV, Pixel-7, ThinkPad]", names(activity, 0));
        activity.findViewById(R.id.layout_guest).performClick();
        assertEquals("[Guest-Phone]", names(activity, 1));
        activity.findViewById(R.id.layout_offline).performClick();
        assertEquals("[Printer, Tablet]", names(activity, 2));
    }

    /** The names the given tab's list shows once its answer arrived. */
    static String names(DeviceListActivity activity, int tab) {
        // Only DeviceListFragment instances are kept, so other fragments in the manager don't
        // shift the tab index.
        List<Fragment> pages = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeviceListFragment) {
                pages.add(f);
            }
        }
        DeviceListFragment page = (DeviceListFragment) pages.get(tab);
        // The wait's result is not asserted. If the page stays empty, names returns [] and the
        // caller's assertEquals reports the mismatch.
        StandIn.idleUntil(() -> page.getDeviceCount() > 0, 45_000);
        ListView list = page.requireView().findViewById(R.id.list_devices);
        // A TreeSet sorts and drops repeats. For example, rows Pixel-7 and Living-TV give
        // [Living-TV, Pixel-7], and two rows with one name show once.
        TreeSet<String> names = new TreeSet<>();
        // The loop bound comes from the fragment's count but the items come from the ListView's
        // adapter, so the two must agree.
        for (int i = 0; i < page.getDeviceCount(); i++) {
            names.add(((DevicesResponse) list.getAdapter().getItem(i)).getName());
        }
        return names.toString();
    }
}
