/*
 * Drives GuideActivity under Robolectric with fine location already granted. It checks that the
 * pager has four pages, jumps to the last one and taps the finish button that is visible. It then
 * asserts that the next started activity is LoginRegisterActivity with extraStartFromLauncher set
 * to true.
 */
package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dalratra.dalratra.StandIn;
import com.realnett.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: after the policy is agreed, the guide pages lead a logged-out user to the login chooser. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void guidePagesLeadToTheLoginChooser() {
        StandIn.start();
        // The permission is granted before the activity is built, so setup() already finds it
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager_guide);
        assertEquals(4, pager.getAdapter().getCount());

        pager.setCurrentItem(3, false);
        View finish = null;
        // A pager child's index need not match its page index, so the loop takes whichever finish
        // button is visible rather than child 3. If none is visible, finish stays null and the
        // click below throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.text_guide_finish);
            if (button.getVisibility() == View.VISIBLE) {
                finish = button;
            }
        }
        finish.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("extraStartFromLauncher", false));
    }
}
