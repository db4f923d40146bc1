package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.dalratra.dalratra.LoggedInMesh;
import com.dalratra.dalratra.StandIn;
import com.realnett.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J17 About shows the installed version; J18 a newer app version on the stand-in is offered. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsVersion() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.3.0", ((TextView) activity.findViewById(R.id.text_version)).getText().toString());
    }

    @Test
    public void offersNewerAppVersion() {
        StandIn.start();
        // An installed build older than the stand-in's latest (version_code 1, "1.0").
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.versionCode = 0;
        installed.setLongVersionCode(0);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        activity.findViewById(R.id.layout_check_update).performClick();

        assertTrue(StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(LoggedInMesh.texts(dialog.getWindow().getDecorView()).contains("A new app version 1.0 is available."));
    }
}
