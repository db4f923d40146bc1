/*
 * Puts values under two keys through one AccountStorage instance, overwriting the first, then
 * reads them through a second getInstance call, expecting the latest value per key and null for a
 * key never put.
 */
package app.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AccountStorage keeps the last value put under each key, across instances. */
@RunWith(RobolectricTestRunner.class)
public class AccountStorageTest {

    @Test
    public void keepsOneValuePerKey() {
        Context context = RuntimeEnvironment.getApplication();
        AccountStorage storage = AccountStorage.Companion.getInstance(context);
        storage.put("keyEmail", "a@example.com");
        storage.put("keyPhoneNumber", "5550100");
        // A later put under keyEmail must replace the earlier value without touching
        // keyPhoneNumber.
        storage.put("keyEmail", "b@example.com");

        AccountStorage again = AccountStorage.Companion.getInstance(context);
        assertEquals("b@example.com", again.get("keyEmail"));
        assertEquals("5550100", again.get("keyPhoneNumber"));
        assertNull(again.get("keyCountryCode"));
    }
}
