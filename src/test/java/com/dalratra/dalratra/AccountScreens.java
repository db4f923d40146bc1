package com.dalratra.dalratra;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper of the account screens: fresh email addresses and the next screen a screen
 * started.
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
}
