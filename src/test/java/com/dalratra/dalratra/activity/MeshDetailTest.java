/*
 * Checks the mesh detail screens against a mesh that SettingsMesh.newMesh() creates before each
 * test. tapTopologyNode builds MeshDetailActivity, waits for its two topology nodes and taps one.
 * The intent that tap starts is used to build the node's detail screen, where a reboot confirmed
 * in a dialog must start RebootCountDownPopupActivity. The backhaul test turns the 2.4 GHz switch
 * off the same way, then reads mesh.band.get back through SettingsMesh.
 */
package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalratra.dalratra.SettingsMesh;
import com.dalratra.dalratra.StandIn;
import com.dalratra.dalratra.view.DalratraMeshNodeView;
import com.dalratra.dalratra.view.SlideSwitch;
import com.realnett.wifi.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** J25, J26–J28, J30: internet details, the node topology, a node's detail (rename, reboot) and the gateway's, the 2.4 GHz backhaul switch. */
@RunWith(RobolectricTestRunner.class)
public class MeshDetailTest {

    @Before
    public void setUp() throws Exception {
        SettingsMesh.newMesh();
    }

    @Test
    public void internetDetailShowsWanAddress() {
        InternetDetailActivity detail = Robolectric.buildActivity(InternetDetailActivity.class).setup().get();
        assertTrue(StandIn.idleUntil(() -> StandIn.find(detail.getWindow().getDecorView(), "127.0.0.2") != null));
        // The stand-in mesh's WAN is DHCP.
        assertEquals(detail.getString(R.string.trans0146), ((TextView) detail.findViewById(R.id.text_internet_type)).getText().toString());
    }

    /** The satellite opens online and linked to the gateway, so it can be renamed and rebooted. */
    @Test
    public void nodeTopologyOpensNodeDetail() {
        tapTopologyNode(1);
        Intent opened = StandIn.awaitStarted(NodeRouterDetailActivity.class);
        assertNotNull(opened);
        // With Integer.MIN_VALUE as the default, a missing extra fails the check instead of
        // passing as 0 or 1.
        assertEquals(1, opened.getIntExtra("extraLinkWithGateway", Integer.MIN_VALUE));

        // Building the detail from the started intent gives it the same extras that the topology
        // tap set.
        NodeRouterDetailActivity detail = Robolectric.buildActivity(NodeRouterDetailActivity.class, opened).setup().get();
        assertEquals(detail.getString(R.string.trans0193), ((TextView) detail.findViewById(R.id.text_online_status)).getText().toString());
        assertTrue(detail.findViewById(R.id.image_name_edit).isEnabled());
        assertTrue(detail.findViewById(R.id.text_reboot).isEnabled());
        detail.findViewById(R.id.text_reboot).performClick();
        // Reboot asks for confirmation first, and the dialog button with the text trans0122
        // confirms it.
        StandIn.tapDialog(detail.getString(R.string.trans0122));
        assertNotNull(StandIn.awaitStarted(RebootCountDownPopupActivity.class));
    }

    @Test
    public void nodeTopologyOpensGatewayDetail() {
        tapTopologyNode(0);
        assertNotNull(StandIn.awaitStarted(GwRouterDetailActivity.class));
    }

    /** Opens the mesh detail and taps the image of the topology's node at this index once it shows on screen. */
    private static void tapTopologyNode(int index) {
        MeshDetailActivity mesh = Robolectric.buildActivity(MeshDetailActivity.class).setup().get();
        DalratraMeshNodeView nodes = mesh.findViewById(R.id.node_view);
        // There is one child per node. The new mesh has two: index 0 opens the gateway's detail
        // and index 1 the satellite's.
        assertTrue(StandIn.idleUntil(() -> nodes.getChildCount() == 2));
        View node = nodes.getChildAt(index).findViewById(R.id.image_node);
        // Laid out on the next frame.
        assertTrue(StandIn.idleUntil(() -> StandIn.shows(node), 2_000, Duration.ofMillis(20)));
        node.performClick();
        // Runs the main looper through one second, so work posted by the click runs before the
        // started activity is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void backhaulSwitchTurns24GhzOff() throws Exception {
        MeshDetailActivity mesh = Robolectric.buildActivity(MeshDetailActivity.class).setup().get();
        // Before any answer there is no failure to offer a reload for.
        assertFalse(mesh.findViewById(R.id.text_reload).isShown());
        assertFalse(mesh.findViewById(R.id.text_error_hint).isShown());
        SlideSwitch band = mesh.findViewById(R.id.image_mesh_band_switch);
        // The switch must read on and be on screen before it is tapped; the tap turns it off.
        assertTrue(StandIn.idleUntil(() -> band.getState() && StandIn.shows(band)));
        assertTrue(StandIn.shows(StandIn.find(mesh.getWindow().getDecorView(), mesh.getString(R.string.mesh_backhaul_2g))));
        assertFalse(mesh.findViewById(R.id.text_reload).isShown());
        band.performClick();
        // Turning the switch off asks for confirmation with the trans0024 button, and confirming
        // must start the reboot countdown.
        StandIn.tapDialog(mesh.getString(R.string.trans0024));
        assertNotNull(StandIn.awaitStarted(RebootCountDownPopupActivity.class));
        // The stored band answer is a JSONObject whose 2.4G entry must now be false.
        assertFalse(((JSONObject) SettingsMesh.get("mesh.band.get")).getBoolean("2.4G"));
    }
}
