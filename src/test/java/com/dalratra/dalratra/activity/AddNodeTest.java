/*
 * Walks the add-node flow screen by screen: each id in next is tapped on the current screen, the
 * main looper runs for one second, and AccountScreens.next moves on to the activity that the tap
 * started. Along the way it checks the floor picker's layout, the hidden third node type and the
 * floor count handed to RecommendNodePositionActivity. It then picks the single scanned node,
 * waits out the polling screen and asks the cloud how many nodes the mesh holds.
 */
package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalratra.dalratra.AccountScreens;
import com.dalratra.dalratra.LoggedInMesh;
import com.dalratra.dalratra.StandIn;
import com.realnett.wifi.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.account.AccountApi;
import app.manager.RouterMetaFetcher;

/** J31: a node is added from "add devices" through the steps (three floors picked), the scan and the wait to the result. */
@RunWith(RobolectricTestRunner.class)
public class AddNodeTest {

    @Test
    public void scannedNodeIsAdded() throws Exception {
        // INSTANCE is one shared object, so the flag is set here instead of relying on whatever an
        // earlier test left in it.
        RouterMetaFetcher.INSTANCE.setRouterSnMatched(false);
        // nanoTime modulo 1,000,000,000 adds a suffix of up to nine digits, so repeated runs are
        // unlikely to pass the same value.
        String meshId = LoggedInMesh.loginWithMesh(RuntimeEnvironment.getApplication(), "M2" + System.nanoTime() % 1_000_000_000L);
        Activity screen = Robolectric.buildActivity(AddTypeSelectActivity.class).setup().get();
        // Seven taps in order: text_add_node, layout_device2, then five Next taps. The floor and
        // type checks in the loop run on whichever screen is current, before its tap.
        int[] next = {R.id.text_add_node, R.id.layout_device2, R.id.text_next, R.id.text_next, R.id.text_next, R.id.text_next, R.id.text_next};
        for (int id : next) {
            if (screen instanceof SelectHouseModelActivity) {
                // Three floors: the floor counts stand side by side and each can be tapped.
                RecyclerView floors = screen.findViewById(R.id.layout_number_select);
                // Child 2 is the third count. A right edge within the list's width means it is not
                // cut off.
                View three = floors.getChildAt(2);
                assertTrue(three.getRight() <= floors.getWidth());
                tapShown(three);
            }
            if (screen instanceof AddNodeTypeActivity) {
                // Two node types: the hidden third slot hides its picture and name with it.
                assertFalse(screen.findViewById(R.id.text_device3).isShown());
            }
            tapShown(screen.findViewById(id));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            screen = AccountScreens.next(screen);
            if (screen instanceof RecommendNodePositionActivity) {
                // 0 is the default for a missing extra, so this also fails when no floor count was
                // passed.
                assertEquals(3, screen.getIntent().getIntExtra("extraFloorNumber", 0));
            }
        }
        ListView list = screen.findViewById(R.id.list_add_node);
        assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        // populateItems creates the row views, so performItemClick has a child at position 0.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        tapShown(screen.findViewById(R.id.text_next));
        Activity nodes = screen;
        // nodes is a final copy of screen so that the method reference can capture it.
        assertTrue(StandIn.idleUntil(nodes::isFinishing));
        Activity wait = AccountScreens.next(screen);
        // The wait screen asks every 3 s whether the node has joined the mesh.
        for (int i = 0; i < 5 && shadowOf(wait).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            StandIn.idleUntil(() -> shadowOf(wait).peekNextStartedActivity() != null, 2_000);
        }
        assertEquals(AddNodeResultActivity.class.getName(), shadowOf(wait).peekNextStartedActivity().getComponent().getClassName());
        // The cloud's mesh.node.get for this mesh, asked with the account's cookie, must return
        // three entries.
        assertEquals(3, ((JSONArray) LoggedInMesh.cloud("mesh.node.get", new JSONObject().put("mesh_id", meshId),
                AccountApi.Companion.getInstance().getCookie())).length());
    }

    /** Taps a view that a person sees. */
    private static void tapShown(View view) {
        // performClick works on hidden views too, so this check keeps the test from clicking
        // something a person could not reach.
        assertTrue(StandIn.shows(view));
        view.performClick();
    }
}
