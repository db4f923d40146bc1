/*
 * Shows a ConfirmDialog over a bare Activity with listeners that record their taps, clicks confirm
 * then cancel, and expects exactly those two entries in that order, so each view reaches only its
 * own listener.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A tap on confirm reaches the confirm listener, a tap on cancel the cancel listener. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    @Test
    public void confirmAndCancelReachTheirListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfirmDialog dialog = new ConfirmDialog(activity, "Title", null, null, "Message", "OK", "Cancel");
        List<String> taps = new ArrayList<>();
        dialog.setOnConfirmClickListener(v -> taps.add("confirm"));
        dialog.setOnCancelClickListener(v -> taps.add("cancel"));
        dialog.show();

        dialog.confirmView.performClick();
        dialog.cancelView.performClick();

        // A view firing both listeners, or neither, would change the list's length or order.
        assertEquals(Arrays.asList("confirm", "cancel"), taps);
    }
}
