/*
 * Logs in with a new mesh, starts the iperf server and stores the router's MACs as the gateway's.
 * It then opens HomeActivity on the Tools tab, runs both speed tests and waits until each result
 * field holds a number. Last, it opens the history from the intent HomeActivity started and checks
 * that exactly one record is listed and laid out.
 */
package com.dalratra.dalratra.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalratra.dalratra.LoggedInMesh;
import com.dalratra.dalratra.StandIn;
import com.dalratra.dalratra.activity.HomeActivity;
import com.dalratra.dalratra.activity.SpeedTestRecordActivity;
import com.realnett.wifi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.manager.UtilsManager;

/**
 * J67 on the Tools tab: phone to router through the native iperf stand-in and router to internet
 * on the stand-in show measured speeds, and the phone-to-router result is kept in the history.
 */
@RunWith(RobolectricTestRunner.class)
public class TestFragmentTest {

    private static boolean measured(HomeActivity home, int id) {
        // Text counts as measured when it starts with a digit and holds only digits, dots and
        // commas: "93.4" or "1,024" pass, while empty text or "--" do not.
        return ((TextView) home.findViewById(id)).getText().toString().matches("[0-9][0-9.,]*");
    }

    @Test
    public void speedTestShowsNumbersAndKeepsHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The remainder modulo 10_000_000_000 has at most ten digits, so each run logs in with its
        // own id, for example "M2" followed by 4821903377.
        LoggedInMesh.loginWithMesh(app, "M2" + System.nanoTime() % 10_000_000_000L);
        LoggedInMesh.startIperfServer();
        // The phone is on the router's Wi-Fi: the app knows its gateway's MACs.
        JSONObject router = (JSONObject) LoggedInMesh.router("router.meta.get", new JSONObject());
        // The router's mac object is stored in its JSON text form.
        UtilsManager.Companion.getInstance(app).setGatewayMac(router.getJSONObject("mac").toString());
        // visible() attaches the window, which isShown and layout need.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        assertTrue(StandIn.idleUntil(() -> StandIn.shows(home.findViewById(R.id.layout_tools))));
        home.findViewById(R.id.layout_tools).performClick();

        home.findViewById(R.id.layout_device_to_router_button).performClick();
        // The phone-to-router run gets its own limits, 40_000 and a 100 ms step, because it waits
        // on the iperf server.
        assertTrue(StandIn.idleUntil(() -> measured(home, R.id.text_device_to_router_down), 40_000, Duration.ofMillis(100)));
        // The same run fills the upload field, so it is checked once as soon as download has a
        // number.
        assertTrue(measured(home, R.id.text_device_to_router_up));
        home.findViewById(R.id.layout_router_to_internet_button).performClick();
        assertTrue(StandIn.idleUntil(() -> measured(home, R.id.text_router_to_internet_down), 30_000, Duration.ofMillis(100)));

        home.findViewById(R.id.text_history_record).performClick();
        SpeedTestRecordActivity history = Robolectric.buildActivity(SpeedTestRecordActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        RecyclerView list = history.findViewById(R.id.recycler_view);
        assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        // Only the phone-to-router result is kept, so the two runs leave one record, not two.
        assertEquals(1, list.getAdapter().getItemCount());
        // The record is laid out as a row of the shown list.
        assertTrue(StandIn.idleUntil(() -> list.getChildCount() == 1));
        // A laid-out row has a height above zero, which shows it was measured inside the shown
        // list.
        assertTrue(list.isShown() && list.getChildAt(0).getHeight() > 0);
    }
}
