/*
 * Gives DefaultVolleyListener an empty onSuccess, calls onFailure from a worker thread and checks
 * two things: the thread ends within five seconds, and the failure text appears as a toast once
 * the main looper has run.
 */
package com.dalratra.dalratra.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A failure reported on a worker thread, as the router session check does, shows its toast and the thread ends. */
@RunWith(RobolectricTestRunner.class)
public class DefaultVolleyListenerTest {

    @Test
    public void failureOffTheMainThreadShowsItsToastAndTheThreadEnds() throws Exception {
        DefaultVolleyListener<String> listener = new DefaultVolleyListener<String>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(String response) {
            }
        };
        Thread worker = new Thread(() -> listener.onFailure("Request failed."));
        worker.start();
        // join waits at most 5 s; a worker that is still alive after that means onFailure blocked.
        worker.join(5_000);
        assertFalse(worker.isAlive());
        // The toast shows only after the main looper runs what the worker left for it, so this
        // idle must come before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Request failed.", ShadowToast.getTextOfLatestToast());
    }
}
