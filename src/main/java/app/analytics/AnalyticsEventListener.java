/*
 * Contract for receiving a named event together with its bundle of parameters.
 */
package app.analytics;

import android.os.Bundle;

public interface AnalyticsEventListener {
    void onEvent(String str, Bundle bundle);
}
