package com.dalratra.dalratra;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalratra.dalratra.activity.DeviceListActivity;
import com.dalratra.dalratra.model.response.DevicesResponse;
import com.realnett.wifi.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ipv6.DeviceListFragment;

/**
 * Test helper of the client-device screens: a new account, logged in through the app, with
 * a router of its own bound on the stand-in (so its clients are this test's alone) and shown.
 */
public final class DeviceMesh {
    private static final String[] cookie = new String[1];
    private static String meshId;
    private static String email;

    private DeviceMesh() {
    }

    /** Sets up the account and its mesh as above; returns the mesh id. */
    public static String newMesh() {
        StandIn.start();
        email = "devices-" + System.nanoTime() + "@example.com";
        String[] mesh = StandIn.newMesh(email, "Passw0rd1", "A11" + System.nanoTime() % 100000000, "admin1234");
        cookie[0] = mesh[0];
        meshId = mesh[1];
        return meshId;
    }

    /** The account newMesh made. */
    public static String email() {
        return email;
    }

    /** A mesh call on the stand-in for this mesh, as another phone of the account would make it. */
    public static String call(String method, String params) {
        return StandIn.meshCall(meshId, method, params, cookie);
    }

    /** The MAC of the mesh's client with this name. */
    public static String mac(String name) {
        Matcher m = Pattern.compile("\"mac\": *\"([^\"]+)\"[^}]*?\"name\": *\"" + name + "\"")
                .matcher(call("mesh.device.get", "{}"));
        if (!m.find()) {
            throw new IllegalStateException(name);
        }
        return m.group(1);
    }

    /**
     * Opens the device list as the home screen does, waits for the tab's list and taps the named
     * row; returns the intent that tap started (the tab's page: 0 primary, 1 guest, 2 offline).
     */
    public static Intent openFromList(int tab, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class)
                .putExtra("extraRouterCurVer", "1.0");
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class, intent).setup().get();
        if (tab > 0) {
            activity.findViewById(tab == 1 ? R.id.layout_guest : R.id.layout_offline).performClick();
        }
        DeviceListFragment page = (DeviceListFragment) activity.getSupportFragmentManager().getFragments().get(tab);
        // Long enough for Volley's one retry after its 20 s timeout.
        if (!StandIn.idleUntil(() -> page.getDeviceCount() > 0, 45_000)) {
            throw new IllegalStateException("no devices; reload shown: " + (page.getReloadLayout().getVisibility() == View.VISIBLE));
        }
        ListView list = page.requireView().findViewById(R.id.list_devices);
        for (int i = 0; i < page.getDeviceCount(); i++) {
            if (name.equals(((DevicesResponse) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The push client id the stand-in holds for the account. */
    public static String cid() {
        return StandIn.get(StandIn.CLOUD, "/cid?account=" + URLEncoder.encode(email, StandardCharsets.UTF_8));
    }
}
