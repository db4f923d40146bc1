/*
 * Saves a two-item list under a name with CacheFiles and loads it back under that name through a
 * ResultCallback, with the same trailing argument 1 on both calls, expecting an equal list.
 */
package app.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalratra.dalratra.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.filecache.ResultCallback;

/** CacheFiles: what is saved under a name is read back under that name. */
@RunWith(RobolectricTestRunner.class)
public class CacheFilesTest {

    @Test
    public void writesThenReadsBack() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> saved = Arrays.asList("mesh-1", "mesh-2");
        CacheFiles.INSTANCE.save(context, "mesh list", saved, 1);
        List<List<String>> read = new ArrayList<>();
        CacheFiles.INSTANCE.load(context, "mesh list", new ResultCallback<List<String>>() {
            @Override
            public void onResult(List<String> result) {
                read.add(result);
            }
        }, 1);
        // The result arrives through the callback, so the main looper is pumped for up to ten
        // seconds until one list has come, and only then are the lists compared in order.
        assertTrue(StandIn.idleUntil(() -> !read.isEmpty()));
        assertEquals(saved, read.get(0));
    }
}
