/*
 * A static key-value store over one app-private SharedPreferences file, opened once when the class
 * first loads, using the application instance. Readers fall back to the given default, or false
 * for booleans, when a key is absent. putValue picks the typed setter from the runtime type of the
 * value and writes it with apply, which updates memory at once and saves to disk asynchronously.
 * Every accessor depends on the static initializer having found the application.
 */
package app.util2;

import android.app.Application;
import android.content.SharedPreferences;

import com.dalratra.dalratra.DalratraApplication;

import kotlin.jvm.internal.Intrinsics;

public final class PreferenceStore {
    public static final PreferenceStore INSTANCE = new PreferenceStore();
    private static SharedPreferences prefs;

    private PreferenceStore() {
    }

    // Default-argument form: an empty string is used when bit 2 of the mask is set.
    public static String getString$default(PreferenceStore store, String key, String defaultValue, int mask, Object marker) {
        return store.getString(key, (mask & 2) != 0 ? "" : defaultValue);
    }

    public final int getInt(String key, int defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences sharedPreferences = prefs;
        Intrinsics.checkNotNull(sharedPreferences);
        return sharedPreferences.getInt(key, defaultValue);
    }

    public final boolean getBoolean(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences sharedPreferences = prefs;
        Intrinsics.checkNotNull(sharedPreferences);
        return sharedPreferences.getBoolean(key, false);
    }

    public final String getString(String key, String defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences sharedPreferences = prefs;
        Intrinsics.checkNotNull(sharedPreferences);
        return sharedPreferences.getString(key, defaultValue);
    }

    public final <T> void putValue(String key, T value) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences sharedPreferences = prefs;
        Intrinsics.checkNotNull(sharedPreferences);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Dispatches on the boxed type: putValue(k, 5) stores an int, 5L a long and 2.5f a float.
        // A Double or any other type throws before apply, so nothing is written.
        if (value instanceof Integer) {
            edit.putInt(key, ((Number) value).intValue());
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Float) {
            edit.putFloat(key, ((Number) value).floatValue());
        } else if (value instanceof Long) {
            edit.putLong(key, ((Number) value).longValue());
        } else if (value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value == null) {
            // Putting a null string removes the key, so later reads return their default.
            edit.putString(key, (String) null);
        } else {
            throw new RuntimeException("invalid format");
        }
        edit.apply();
    }

    static {
        // Runs on first use of the class. If the application instance is still null here,
        // checkNotNull throws and class initialization fails.
        Application application = DalratraApplication.getInstance();
        Intrinsics.checkNotNull(application);
        prefs = application.getSharedPreferences("dalratra", 0);
    }
}
