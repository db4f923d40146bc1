package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalratra.dalratra.DeviceMesh;
import com.dalratra.dalratra.StandIn;
import com.dalratra.dalratra.model.response.TimeLimit;
import com.dalratra.dalratra.view.WheelView;
import com.realnett.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.manager.UtilsManager;

/**
 * J40: time limits picked by tapping the labelled rows and the repeat days are stored as entered; a
 * rule without times is refused and the list still opens with the stored rules, where one stored
 * without a schedule can be switched on.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeLimitedActivityTest {

    @Test
    public void timeLimitIsStoredAsEntered() {
        DeviceMesh.newMesh();
        // Home stores the router's time zone once the mesh info arrives.
        UtilsManager.Companion.getInstance(RuntimeEnvironment.getApplication()).setTimeZone("{\"offset\":0}");
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class,
                DeviceMesh.openFromList(0, "ThinkPad")).setup().get();
        detail.findViewById(R.id.layout_time_limited).performClick();
        Intent limitsIntent = shadowOf(detail).getNextStartedActivity();

        AddTimeLimitedActivity add = openAdd(limitsIntent);
        pickTime(add, R.string.label_layout_cut_off_time, R.id.text_cut_off, 22, 30);
        pickTime(add, R.string.label_layout_recovery_time, R.id.text_recover, 7, 15);
        add.findViewById(R.id.layout_repeat).performClick();
        Intent repeatIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        RepeatDateActivity repeat = Robolectric.buildActivity(RepeatDateActivity.class, repeatIntent).setup().get();
        ListView days = repeat.findViewById(R.id.list_repeat);
        for (int day = 5; day < 7; day++) {
            days.performItemClick(days.getAdapter().getView(day, null, days), day, day);
        }
        repeat.onBackPressed();
        shadowOf(add).receiveResult(repeatIntent, Activity.RESULT_OK, shadowOf(repeat).getResultIntent());
        assertTrue(StandIn.shows(add.findViewById(R.id.text_done)));
        add.findViewById(R.id.text_done).performClick();
        assertTrue(StandIn.idleUntil(add::isFinishing));
        assertTrue(DeviceMesh.call("mesh.device.get", "{}").contains("\"time_begin\": \"22:30\", \"time_end\": \"07:15\", "
                + "\"schedule\": [\"mon\", \"tue\", \"wed\", \"thu\", \"fri\"]"));

        add = openAdd(limitsIntent);
        pickTime(add, R.string.label_layout_cut_off_time, R.id.text_cut_off, 8, 0);
        pickTime(add, R.string.label_layout_recovery_time, R.id.text_recover, 9, 0);
        add.findViewById(R.id.text_done).performClick();
        assertTrue(StandIn.idleUntil(add::isFinishing));

        // Done without picking times: the router refuses the rule and the screen stays.
        AddTimeLimitedActivity unpicked = openAdd(limitsIntent);
        unpicked.findViewById(R.id.text_done).performClick();
        assertTrue(StandIn.idleUntil(() -> unpicked.getString(R.string.trans0069).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(unpicked.isFinishing());

        TimeLimitedActivity limits = Robolectric.buildActivity(TimeLimitedActivity.class, limitsIntent).setup().get();
        RecyclerView list = limits.findViewById(R.id.recycle_list);
        assertTrue(StandIn.idleUntil(() -> list.getAdapter().getItemCount() == 2));

        // A rule stored without a schedule, as another phone may leave it, is still switched on.
        String laptop = DeviceMesh.mac("ThinkPad");
        DeviceMesh.call("mesh.device.time_limit.add", "{\"mac\":\"" + laptop
                + "\",\"time_begin\":\"12:00\",\"time_end\":\"13:00\",\"enabled\":false}");
        TimeLimitedActivity shown = Robolectric.buildActivity(TimeLimitedActivity.class, limitsIntent).setup().get();
        RecyclerView shownList = shown.findViewById(R.id.recycle_list);
        RecyclerView.Adapter rows = shownList.getAdapter();
        assertTrue(StandIn.idleUntil(() -> rows.getItemCount() == 3));
        // The rows are bound one by one, as scrolling the list would bind them.
        for (int i = 0; i < 3; i++) {
            RecyclerView.ViewHolder row = rows.createViewHolder(shownList, 0);
            rows.bindViewHolder(row, i);
            View toggle = row.itemView.findViewById(R.id.image_switch);
            if (((TimeLimit) toggle.getTag()).getSchedule() == null) {
                toggle.performClick();
            }
        }
        assertTrue(StandIn.idleUntil(() -> DeviceMesh.call("mesh.device.time_limit.get", "{\"mac\":\"" + laptop + "\"}")
                .matches("(?s).*\"time_end\": \"13:00\"[^}]*\"enabled\": true.*")));
    }

    /** Opens the add screen from the device's Time limits list. */
    private static AddTimeLimitedActivity openAdd(Intent limitsIntent) {
        TimeLimitedActivity limits = Robolectric.buildActivity(TimeLimitedActivity.class, limitsIntent).setup().get();
        limits.findViewById(R.id.text_add).performClick();
        return Robolectric.buildActivity(AddTimeLimitedActivity.class, shadowOf(limits).getNextStartedActivity()).setup().get();
    }

    /**
     * Taps the row showing this label, turns the time popup's wheels, confirms, and checks the
     * picked time shows in that row.
     */
    private static void pickTime(AddTimeLimitedActivity add, int label, int time, int hour, int minute) {
        View row = StandIn.rowLabelled(add, label);
        assertTrue(StandIn.shows(row));
        row.performClick();
        Intent intent = shadowOf(add).getNextStartedActivityForResult().intent;
        SelectDatePopupActivity popup = Robolectric.buildActivity(SelectDatePopupActivity.class, intent).setup().get();
        ((WheelView) popup.findViewById(R.id.wheel_first)).setCurrentItem(hour);
        ((WheelView) popup.findViewById(R.id.wheel_second)).setCurrentItem(minute);
        popup.findViewById(R.id.text_confirm).performClick();
        shadowOf(add).receiveResult(intent, Activity.RESULT_OK, shadowOf(popup).getResultIntent());
        TextView shown = row.findViewById(time);
        assertEquals(String.format("%02d:%02d", hour, minute), shown.getText().toString());
        assertTrue(StandIn.idleUntil(() -> StandIn.shows(shown)));
    }
}
