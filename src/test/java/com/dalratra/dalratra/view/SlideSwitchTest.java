/*
 * Taps a SlideSwitch through performClick and records each state its SlideListener reports. Two
 * taps switch it on and then off, and a third tap after setSlideable(false) must report nothing.
 */
package com.dalratra.dalratra.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A tap toggles the switch and reports the new state; a switch that is not slideable stays. */
@RunWith(RobolectricTestRunner.class)
public class SlideSwitchTest {

    @Test
    public void tapTogglesAndReportsState() {
        SlideSwitch slideSwitch = new SlideSwitch(RuntimeEnvironment.getApplication());
        List<Boolean> reported = new ArrayList<>();
        slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open(View v) {
                reported.add(true);
            }

            @Override
            public void close(View v) {
                reported.add(false);
            }
        });

        // The switch starts off: the first tap reports true and the second reports false.
        slideSwitch.performClick();
        slideSwitch.performClick();
        slideSwitch.setSlideable(false);
        slideSwitch.performClick();

        // The third tap added nothing, so the list holds only the first two reports.
        assertEquals(Arrays.asList(true, false), reported);
        // The switch stays in the off state it had before the tap that was ignored.
        assertFalse(slideSwitch.getState());
    }
}
