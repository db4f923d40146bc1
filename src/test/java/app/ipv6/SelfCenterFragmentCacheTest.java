/*
 * Robolectric test that logs a mesh in, writes a 4096-byte file under the app's WebView cache
 * directory, and opens HomeActivity with the drawer out. It waits until the cache-size label ends
 * in KB, taps the clear-cache row, waits for the Cache cleared toast and then checks that the file
 * is gone.
 */
package app.ipv6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalratra.dalratra.LoggedInMesh;
import com.dalratra.dalratra.StandIn;
import com.dalratra.dalratra.activity.HomeActivity;
import com.realnett.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** J15: the drawer shows the cache size and clears the cache. */
@RunWith(RobolectricTestRunner.class)
public class SelfCenterFragmentCacheTest {

    @Test
    public void cacheIsSizedAndCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The nanoTime suffix makes the id differ from run to run.
        LoggedInMesh.loginWithMesh(app, "M2" + System.nanoTime() % 10_000_000_000L);
        File cached = new File(app.getCacheDir(), "WebView/page.bin");
        cached.getParentFile().mkdirs();
        // 4096 zero bytes make 4 KB, so the label is expected to read in KB.
        Files.write(cached.toPath(), new byte[4096]);
        // Opened as the app opens it after setup: with the drawer out.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("extraOpenDrawer", true)).setup().visible().get();
        TextView size = home.findViewById(R.id.text_cache_size);
        assertTrue(StandIn.idleUntil(() -> size.getText().toString().endsWith("KB")));

        View clear = home.findViewById(R.id.layout_clear_cache);
        assertTrue(StandIn.shows(clear));
        // performClick runs the row's click listener directly, without touch events.
        clear.performClick();
        assertTrue(StandIn.idleUntil(() -> "Cache cleared".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(cached.exists());
    }
}
