package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.dalratra.dalratra.DalratraApplication;
import com.dalratra.dalratra.StandIn;
import com.realnett.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J14: the chosen theme applies at once and is applied again when the app starts anew. */
@RunWith(RobolectricTestRunner.class)
public class ThemeConfigurationActivityTest {

    @Test
    public void darkThemeAppliesAndStaysAfterRestart() {
        ThemeConfigurationActivity activity = Robolectric.buildActivity(ThemeConfigurationActivity.class).setup().get();
        assertTrue(StandIn.shows(activity.findViewById(R.id.switch_theme)));
        activity.findViewById(R.id.switch_theme).performClick();
        View dark = activity.findViewById(R.id.layout_dark);
        assertTrue(StandIn.idleUntil(() -> StandIn.shows(dark)));
        dark.performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // A new process starts with the default mode; the Application reads the stored choice.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        ((DalratraApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }
}
