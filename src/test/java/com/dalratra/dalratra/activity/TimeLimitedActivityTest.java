package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dalratra.dalratra.DeviceMesh;
import com.dalratra.dalratra.StandIn;
import com.dalratra.dalratra.view.WheelView;
import com.realnett.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.manager.UtilsManager;

/** J40: a time limit picked with the time wheels and the repeat days is stored as entered. */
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
        TimeLimitedActivity limits = Robolectric.buildActivity(TimeLimitedActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        limits.findViewById(R.id.text_add).performClick();
        AddTimeLimitedActivity add = Robolectric.buildActivity(AddTimeLimitedActivity.class,
                shadowOf(limits).getNextStartedActivity()).setup().get();

        pickTime(add, R.id.layout_cut_off_time, 22, 30);
        pickTime(add, R.id.layout_recovery_time, 7, 15);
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
    }

    /** Opens the time popup from the row, turns its wheels and confirms; hands the result back. */
    private static void pickTime(AddTimeLimitedActivity add, int row, int hour, int minute) {
        add.findViewById(row).performClick();
        Intent intent = shadowOf(add).getNextStartedActivityForResult().intent;
        SelectDatePopupActivity popup = Robolectric.buildActivity(SelectDatePopupActivity.class, intent).setup().get();
        ((WheelView) popup.findViewById(R.id.wheel_first)).setCurrentItem(hour);
        ((WheelView) popup.findViewById(R.id.wheel_second)).setCurrentItem(minute);
        popup.findViewById(R.id.text_confirm).performClick();
        shadowOf(add).receiveResult(intent, Activity.RESULT_OK, shadowOf(popup).getResultIntent());
    }
}
