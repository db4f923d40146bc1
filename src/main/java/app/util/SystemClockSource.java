/*
 * Exposes the platform's three time bases through ClockSource as a single shared instance.
 */
package app.util;

import android.os.SystemClock;

public class SystemClockSource implements ClockSource {
    private static final SystemClockSource instance = new SystemClockSource();

    private SystemClockSource() {
    }

    public static ClockSource getInstance() {
        return instance;
    }

    @Override
    public long wallClockMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public long monotonicNanos() {
        return System.nanoTime();
    }

    @Override
    public long elapsedRealtimeMillis() {
        return SystemClock.elapsedRealtime();
    }
}
