package com.dalratra.dalratra;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper of the account screens: fresh email addresses, the next screen a screen
 * started, and the Facebook SDK set up with its background work dropped (its service can't be
 * reached).
 */
public final class AccountScreens {
    private AccountScreens() {
    }

    /** A new, unused email address. */
    public static String newEmail() {
        return "account-" + System.nanoTime() + "@example.com";
    }

    /** Builds and shows the activity that this one started last. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Initialises the Facebook SDK as its content provider would, without network work. */
    public static void facebookOffline() {
        FacebookSdk.setApplicationId("test-app");
        FacebookSdk.setClientToken("test-app");
        FacebookSdk.setExecutor(task -> { });
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
    }
}
