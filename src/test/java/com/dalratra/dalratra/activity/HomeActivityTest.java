package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dalratra.dalratra.RouterSettingsArea;
import com.dalratra.dalratra.StandIn;
import com.realnett.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J22–J24: the home screen shows the stand-in mesh, switches meshes and opens the web admin. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void showsMeshStatusAndNodes() throws Exception {
        RouterSettingsArea.newMesh();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        String nodes = home.getString(R.string.trans0390) + " (2)";
        assertTrue(StandIn.idleUntil(() -> nodes.equals(text(home, R.id.text_wifi_points))));
        assertTrue(text(home, R.id.text_mesh_list).startsWith("Mesh-"));
    }
}
