/*
 * Drives AboutActivity under Robolectric. One test reads the version label. The other taps the
 * update check twice: first it expects the trans0259 toast and no dialog, then, after StandIn's
 * /new-app request, a dialog that names version 1.4.0.
 */
package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.dalratra.dalratra.LoggedInMesh;
import com.dalratra.dalratra.StandIn;
import com.realnett.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J17 About shows the installed version; J18 a newer app version on the stand-in is offered. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsVersion() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.3.0", ((TextView) activity.findViewById(R.id.text_version)).getText().toString());
    }

    /** The build is the latest until the cloud has a newer version (the stand-in's /new-app, as --new-app). */
    @Test
    public void offersNewerAppVersion() {
        // StandIn is started before the activity is built, so the check that the tap makes has a
        // server to ask.
        StandIn.start();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        activity.findViewById(R.id.layout_check_update).performClick();
        String latest = activity.getString(R.string.trans0259);
        assertTrue(StandIn.idleUntil(() -> latest.equals(ShadowToast.getTextOfLatestToast())));
        // With nothing newer on offer, the check ends in the toast alone.
        assertNull(ShadowDialog.getLatestDialog());

        // After this request the same tap is repeated, and it must now end in a dialog instead of
        // only the toast.
        StandIn.get(StandIn.CLOUD, "/new-app");
        activity.findViewById(R.id.layout_check_update).performClick();
        assertTrue(StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's texts are read from its own window's decor view, because the dialog is not
        // in the activity's view tree.
        assertTrue(LoggedInMesh.texts(dialog.getWindow().getDecorView()).contains("A new app version 1.4.0 is available."));
    }
}
