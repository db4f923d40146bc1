/*
 * Checks both answers of the first-launch privacy screen. Agreeing stores the grant in preferences
 * and in MobSDK, opens the guide and finishes. Disagreeing stores no grant, finishes and ends the
 * process with status 0. That exit is caught by a temporary SecurityManager, so the test JVM
 * survives it.
 */
package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalratra.dalratra.StandIn;
import com.mob.MobSDK;
import com.realnett.wifi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

import app.util2.PreferenceStore;

/** J1 and J2: the first-launch privacy gate. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyHintActivityTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void agreeStoresTheGrantAndOpensTheGuide() {
        PrivacyPolicyHintActivity activity = Robolectric.buildActivity(PrivacyPolicyHintActivity.class).setup().get();
        activity.findViewById(R.id.btn_confirm).performClick();

        assertTrue(PreferenceStore.INSTANCE.getBoolean("agree privacy"));
        assertTrue(MobSDK.isPolicyGranted());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    @SuppressWarnings("removal")
    public void disagreeStoresTheRefusalAndEndsTheApp() {
        PrivacyPolicyHintActivity activity = Robolectric.buildActivity(PrivacyPolicyHintActivity.class).setup().get();
        // This is an array so that the anonymous SecurityManager can write to it. The -1 makes the
        // check at the end fail if exit is never called.
        int[] exitStatus = {-1};
        SecurityManager previous = System.getSecurityManager();
        // checkExit records the status and then throws, which turns System.exit into an exception.
        // checkPermission is left empty, so every other check passes, including putting the old
        // manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            activity.findViewById(R.id.btn_cancel).performClick();
        } catch (SecurityException expected) {
            // System.exit(0) was called and stopped here.
        } finally {
            // The old manager is restored in finally, so later tests run without the exit trap
            // even if the click throws something else.
            System.setSecurityManager(previous);
        }
        assertEquals(0, exitStatus[0]);
        assertFalse(PreferenceStore.INSTANCE.getBoolean("agree privacy"));
        assertTrue(activity.isFinishing());
    }
}
