/*
 * Exercises HomeActivity against a mesh that SettingsMesh.newMesh() creates at the start of each
 * test. The tests wait for the node count and mesh name to appear. They check that the add menu
 * stays hidden until the plus image is tapped. They bind a second gateway through
 * LoggedInMesh.cloud and pick it from the mesh popup list, and they check that the web entrance
 * opens a view intent on AppConfig's URL. Screen data arrives after setup, so each check waits
 * through StandIn.idleUntil and fails if that reports false.
 */
package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.account.AccountApi;
import app.config.AppConfig;
import app.manager.UtilsManager;
import com.dalratra.dalratra.LoggedInMesh;

import com.dalratra.dalratra.SettingsMesh;
import com.dalratra.dalratra.StandIn;
import com.realnett.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.json.JSONObject;

import java.time.Duration;

/** J22–J24: the home screen shows the stand-in mesh, switches meshes and opens the web admin. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Reads a TextView's current text by id; it throws ClassCastException if the id names another
     * kind of view.
     */
    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void showsMeshStatusAndNodes() throws Exception {
        SettingsMesh.newMesh();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        // The expected label is trans0390 followed by the node count in brackets, for example "
        // (2)" for the two nodes of a new mesh.
        String nodes = home.getString(R.string.trans0390) + " (2)";
        assertTrue(StandIn.idleUntil(() -> nodes.equals(text(home, R.id.text_wifi_points))));
        assertTrue(text(home, R.id.text_mesh_list).startsWith("Mesh-"));
        // Every node is online and linked, so the Wi-Fi points carry no warning mark.
        assertEquals(View.GONE, home.findViewById(R.id.image_wifi_points_coner_mark).getVisibility());
    }

    @Test
    public void addMenuShowsOnlyAfterPlus() throws Exception {
        SettingsMesh.newMesh();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        View plus = home.findViewById(R.id.image_add_node);
        View share = home.findViewById(R.id.text_share_wifi);
        assertTrue(StandIn.idleUntil(plus::isShown));
        assertFalse(share.isShown());
        assertFalse(home.findViewById(R.id.text_add_devices).isShown());
        plus.performClick();
        // A non-zero width and height shows that the share item has been laid out and not only
        // made visible. This wait passes its own limit and a 20 ms step.
        assertTrue(StandIn.idleUntil(() -> share.isShown() && share.getWidth() > 0 && share.getHeight() > 0,
                10_000, Duration.ofMillis(20)));
        share.performClick();
        // Tapping share closes the menu again, before the start of ShareWifiActivity is awaited.
        assertFalse(share.isShown());
        assertNotNull(StandIn.awaitStarted(ShareWifiActivity.class));
    }

    @Test
    public void switchesToAnotherMesh() throws Exception {
        SettingsMesh.newMesh();
        // The serial is A10 followed by nanoTime modulo 1_000_000_000, so each run binds a
        // different gateway serial.
        String sn = "A10" + System.nanoTime() % 1_000_000_000L;
        // The bind uses the logged-in account's cookie. The returned id is the mesh that the
        // switch below must leave selected in UtilsManager.
        String second = ((JSONObject) LoggedInMesh.cloud("mesh.gateway.bind", new JSONObject().put("router",
                new JSONObject().put("sn", sn)), AccountApi.Companion.getInstance().getCookie())).getString("id");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        assertTrue(StandIn.idleUntil(() -> text(home, R.id.text_mesh_list).startsWith("Mesh-")));
        assertTrue(StandIn.shows(home.findViewById(R.id.layout_mesh_list)));
        home.findViewById(R.id.layout_mesh_list).performClick();
        // The mesh list lives in the popup window that the click opened. populateItems builds its
        // rows so that item 1 can be clicked.
        ListView list = shadowOf(home.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_mesh);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(1);
        // The shown name is Mesh- plus the serial's last four characters: for sn A10123456789 it
        // reads Mesh-6789.
        assertTrue(StandIn.idleUntil(() -> text(home, R.id.text_mesh_list).equals("Mesh-" + sn.substring(sn.length() - 4))));
        assertEquals(second, UtilsManager.Companion.getInstance(home).getShownMeshId());
    }

    @Test
    public void webEntranceOpensRouterPage() throws Exception {
        SettingsMesh.newMesh();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.findViewById(R.id.text_web_entrance).performClick();
        // A one-slot array lets the lambda keep the intent it found. Each poll takes one started
        // intent until one with ACTION_VIEW appears.
        Intent[] page = new Intent[1];
        assertTrue(StandIn.idleUntil(() -> (page[0] = shadowOf(home).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(page[0].getAction())));
        assertEquals(AppConfig.INSTANCE.getUrl(), page[0].getDataString());
    }
}
