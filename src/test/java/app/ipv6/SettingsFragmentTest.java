/*
 * Opens the home screen under Robolectric on a freshly bound mesh, switches to its Settings tab
 * and checks three things. Each of the thirteen rows must be laid out and, when clicked, start the
 * activity paired with it by index. The black-list label must appear once. Hiding the IPv6 and WPS
 * groups must hide their rows. count walks the view tree to tally exact label matches.
 */
package app.ipv6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;

import com.dalratra.dalratra.SettingsMesh;
import com.dalratra.dalratra.StandIn;
import com.dalratra.dalratra.activity.AdminSettingsActivity;
import com.dalratra.dalratra.activity.AdvancedSettingActivity;
import com.dalratra.dalratra.activity.BlackListActivity;
import com.dalratra.dalratra.activity.GuestWifiActivity;
import com.dalratra.dalratra.activity.HomeActivity;
import com.dalratra.dalratra.activity.IPv6Activity;
import com.dalratra.dalratra.activity.LightControlActivity;
import com.dalratra.dalratra.activity.NetworkSettingsActivity;
import com.dalratra.dalratra.activity.NotificationConfigurationActivity;
import com.dalratra.dalratra.activity.RegionSelectActivity;
import com.dalratra.dalratra.activity.TimeZoneActivity;
import com.dalratra.dalratra.activity.WiFiOffScheduleActivity;
import com.dalratra.dalratra.activity.WifiSettingsActivity;
import com.dalratra.dalratra.activity.WpsActivity;
import com.realnett.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Settings tab of the home screen leads to every router settings screen (J44–J56). */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    @Test
    public void rowsOpenTheirScreens() throws Exception {
        // The account and bound router must exist before HomeActivity starts, so the settings tab
        // has a mesh to show.
        SettingsMesh.newMesh();
        // visible() attaches the window so views get measured, which the width and height checks
        // below need.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        assertTrue(StandIn.idleUntil(() -> StandIn.shows(home.findViewById(R.id.layout_setting))));
        home.findViewById(R.id.layout_setting).performClick();
        Fragment[] tab = new Fragment[1];
        // The fragment appears only after the main looper runs the tab's transaction, so the
        // manager is polled until a SettingsFragment with a created view is found; the one-element
        // array lets the lambda hand it out.
        StandIn.idleUntil(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof SettingsFragment && f.getView() != null) {
                    tab[0] = f;
                }
            }
            return tab[0] != null;
        });
        View view = tab[0].getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.group_ipv6).getVisibility());
        // rows[i] must open screens[i], so a new row needs its activity at the same index in the
        // second array.
        int[] rows = {R.id.layout_wifi_settings, R.id.layout_admin_password, R.id.layout_internet_setting,
                R.id.layout_ipv6, R.id.layout_black_list, R.id.layout_timezone, R.id.layout_advanced_setting,
                R.id.layout_region, R.id.layout_guest_wifi, R.id.layout_wifi_off_schedule, R.id.layout_light_control,
                R.id.layout_notification, R.id.layout_wps};
        Class<?>[] screens = {WifiSettingsActivity.class, AdminSettingsActivity.class, NetworkSettingsActivity.class,
                IPv6Activity.class, BlackListActivity.class, TimeZoneActivity.class, AdvancedSettingActivity.class,
                RegionSelectActivity.class, GuestWifiActivity.class, WiFiOffScheduleActivity.class, LightControlActivity.class,
                NotificationConfigurationActivity.class, WpsActivity.class};
        // Each row shows one label: "Black list" is not written twice.
        assertEquals(1, count(view, home.getString(R.string.label_text_black_list)));
        for (int i = 0; i < rows.length; i++) {
            View row = view.findViewById(rows[i]);
            // A row counts as present only if it is shown with a nonzero size; the screen's simple
            // name is the failure message.
            assertTrue(screens[i].getSimpleName(), row.isShown() && row.getWidth() > 0 && row.getHeight() > 0);
            // Clearing the queue makes the intent read after the click come from this row alone.
            shadowOf(home).clearNextStartedActivities();
            row.performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertNotNull(screens[i].getSimpleName(), started);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }

        // A gateway without IPv6 or WPS hides the whole row, its text and icon with it.
        ((Group) view.findViewById(R.id.group_ipv6)).setVisibility(View.GONE);
        ((Group) view.findViewById(R.id.group_wps)).setVisibility(View.GONE);
        // These pass only if the text and arrow icon are among group_ipv6's referenced views and
        // layout_wps is among group_wps's.
        assertFalse(view.findViewById(R.id.text_ipv6).isShown());
        assertFalse(view.findViewById(R.id.image_ipv6_enter).isShown());
        assertFalse(view.findViewById(R.id.layout_wps).isShown());
    }

    /** How many text views under root show exactly this text. */
    private static int count(View root, String text) {
        // A TextView counts 1 on an exact match, compared with contentEquals so styled text
        // matches by its characters.
        if (root instanceof TextView) {
            return text.contentEquals(((TextView) root).getText()) ? 1 : 0;
        }
        // Other views that are not groups give 0; for example, a group with two TextViews reading
        // the black-list label and one other gives 2.
        int n = 0;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                n += count(((ViewGroup) root).getChildAt(i), text);
            }
        }
        return n;
    }
}
