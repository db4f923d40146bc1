package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalratra.dalratra.DeviceMesh;
import com.dalratra.dalratra.StandIn;
import com.realnett.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J39: a speed limit entered in KB/s is stored in bit/s. */
@RunWith(RobolectricTestRunner.class)
public class SpeedLimitedActivityTest {

    @Test
    public void speedLimitIsStoredAsEntered() {
        DeviceMesh.newMesh();
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class,
                DeviceMesh.openFromList(0, "Pixel-7")).setup().get();
        detail.findViewById(R.id.layout_speed_limited).performClick();
        SpeedLimitedActivity limit = Robolectric.buildActivity(SpeedLimitedActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().visible().get();
        assertEquals(limit.getString(R.string.label_layout_speed_limited), StandIn.title(limit));
        assertFalse(limit.findViewById(R.id.edit_up).isShown());
        limit.findViewById(R.id.switch_speed).performClick();
        shadowOf(limit.getMainLooper()).idle();
        EditText up = limit.findViewById(R.id.edit_up);
        EditText down = limit.findViewById(R.id.edit_down);
        assertTrue(shows(up) && shows(down));
        // Empty, each field names its direction and the unit that Done multiplies by 8000.
        assertTrue(up.getText().length() == 0 && "Upload limit (KB/s)".contentEquals(up.getHint())
                && down.getText().length() == 0 && "Download limit (KB/s)".contentEquals(down.getHint()));
        up.setText("100");
        // Typed text keeps its digits only: "2.50" becomes 250.
        down.getText().append("2.50");
        TextView done = limit.findViewById(R.id.text_done);
        assertTrue(StandIn.shows(done));
        done.performClick();
        assertTrue(StandIn.idleUntil(limit::isFinishing));
        assertTrue(DeviceMesh.call("mesh.device.get", "{}")
                .contains("\"speed_limit\": {\"up\": 800000, \"down\": 2000000, \"enabled\": true}"));
    }

    /** Shown on the laid-out screen with a size above zero; unlike StandIn.shows it asks for no text, as a field starts empty. */
    private static boolean shows(View view) {
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    /** The speed limit screen of one device, opened with its switch turned on. */
    private static SpeedLimitedActivity openSwitchedOn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeedLimitedActivity.class)
                .putExtra("extraMacAddress", "02:11:00:00:00:01");
        SpeedLimitedActivity limit = Robolectric.buildActivity(SpeedLimitedActivity.class, intent).setup().get();
        limit.findViewById(R.id.switch_speed).performClick();
        shadowOf(limit.getMainLooper()).idle();
        return limit;
    }

    @Test
    public void zeroSpeedIsRefusedWithItsMessage() {
        SpeedLimitedActivity limit = openSwitchedOn();
        ((EditText) limit.findViewById(R.id.edit_up)).setText("0");
        limit.findViewById(R.id.text_done).performClick();
        assertEquals(limit.getString(R.string.trans0031), ShadowToast.getTextOfLatestToast());
        assertFalse(limit.isFinishing());
    }

    /** A 20-digit speed is cut to the field's length and refused with the "too large" message. */
    @Test
    public void tooLargeSpeedIsRefusedWithItsMessage() {
        SpeedLimitedActivity limit = openSwitchedOn();
        EditText up = limit.findViewById(R.id.edit_up);
        assertTrue(shows(up));
        up.setText("12345678901234567890");
        TextView done = limit.findViewById(R.id.text_done);
        assertTrue(StandIn.shows(done));
        done.performClick();
        assertEquals(limit.getString(R.string.trans0060), ShadowToast.getTextOfLatestToast());
        assertFalse(limit.isFinishing());
    }
}
