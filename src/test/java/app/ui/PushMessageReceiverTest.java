/*
 * Tests push handling against the local server. The first test delivers a new_station custom
 * message through the push SDK and checks the posted notification's immutable content intent and
 * text. It then follows that intent through HomeActivity and NewStationDetailActivity to
 * DeviceDetailActivity showing the client's name. The second asks the SDK for a registration id,
 * waits until it is saved as the client id preference, starts HomeActivity and waits until the
 * cloud reports the same id for the account.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dalratra.dalratra.DalratraApplication;
import com.dalratra.dalratra.DeviceMesh;
import com.dalratra.dalratra.StandIn;
import com.dalratra.dalratra.activity.DeviceDetailActivity;
import com.dalratra.dalratra.activity.HomeActivity;
import com.dalratra.dalratra.activity.NewStationDetailActivity;
import com.mob.pushsdk.MobPush;
import com.realnett.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import app.util2.PreferenceStore;

/** J42: a "new_station" push opens that device; J43: the push registration id reaches the cloud. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

    @Test
    public void newStationPushOpensThatDevice() {
        Application app = RuntimeEnvironment.getApplication();
        // The mesh is new, so the named client belongs to this test alone; mac reads its MAC from
        // the mesh's device list.
        String meshId = DeviceMesh.newMesh();
        String mac = DeviceMesh.mac("Pixel-7");
        ((DalratraApplication) app).registerPushReceiver();
        // The payload's content is itself a JSON string holding the type, the client's MAC, mesh
        // id and name, and the network it joined.
        MobPush.deliverCustomMessage(app, Collections.singletonMap("content", "{\"type\":\"new_station\",\"content\":{\"mac\":\""
                + mac + "\",\"mesh_id\":\"" + meshId + "\",\"name\":\"Pixel-7\",\"connected_network\":{\"type\":\"primary\",\"ssid\":\"Mesh\"}}}"));
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        Notification shown = posted.get(posted.size() - 1);
        // Android 12 and later refuse a PendingIntent that is neither immutable nor mutable.
        assertTrue(shown.contentIntent.isImmutable());
        // The text names the new device and the Wi-Fi it joined.
        String text = shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // trans0948 takes the device name and then the SSID, both the same values the payload
        // carried.
        assertEquals(app.getString(R.string.trans0948, "Pixel-7", "Mesh"), text);
        assertTrue(text.contains("Pixel-7"));
        // The shadow exposes the intent that the PendingIntent wraps, which is what a tap would
        // deliver.
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tapped).setup().get();
        NewStationDetailActivity station = Robolectric.buildActivity(NewStationDetailActivity.class,
                next(home, NewStationDetailActivity.class)).setup().get();
        // The station screen starts the detail screen only after main-looper work; peek leaves the
        // intent queued for next to take.
        assertTrue(StandIn.idleUntil(() -> shadowOf(station).peekNextStartedActivity() != null));
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class,
                next(station, DeviceDetailActivity.class)).setup().get();
        assertEquals("Pixel-7", ((TextView) detail.findViewById(R.id.text_device_name)).getText().toString());
    }

    @Test
    public void registrationIdReachesTheCloud() {
        DeviceMesh.newMesh();
        MobPush.getRegistrationId(new PushTokenCallback(RuntimeEnvironment.getApplication()));
        assertTrue(StandIn.idleUntil(() -> PreferenceStore.INSTANCE.getString("client id", null) != null));
        Robolectric.buildActivity(HomeActivity.class).setup();
        String id = PreferenceStore.INSTANCE.getString("client id", null);
        // The cloud's /cid answer is polled after HomeActivity starts, until it matches the id
        // saved earlier.
        assertTrue(StandIn.idleUntil(() -> id.equals(DeviceMesh.cid())));
    }

    /** The next activity of the given class that this one started. */
    private static Intent next(Activity from, Class<?> type) {
        // Each call removes one intent, so intents of other classes are dropped while searching;
        // an empty queue ends in an AssertionError.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (type.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }
}
