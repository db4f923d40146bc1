package com.dalratra.dalratra;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalratra.dalratra.activity.DeviceListActivity;
import com.dalratra.dalratra.model.response.DevicesResponse;
import com.realnett.wifi.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ipv6.DeviceListFragment;
import app.manager.UtilsManager;

/**
 * Test helper of the client-device area (issue 11): a new account, logged in through the app, with
 * a router of its own bound on the stand-in (so its clients are this test's alone) and shown.
 */
public final class DeviceArea {
    private static final String[] cookie = new String[1];
    private static String meshId;
    private static String email;

    private DeviceArea() {
    }

    /** Sets up the account and its mesh as above; returns the mesh id. */
    public static String newMesh() {
        StandIn.start();
        email = "area11-" + System.nanoTime() + "@example.com";
        AccountArea.register(email, "Passw0rd1");
        if (!AccountArea.logIn(email, "Passw0rd1")) {
            throw new IllegalStateException("login failed");
        }
        cookie[0] = null;
        call("user.login", "{\"type\":\"email\",\"account\":\"" + email + "\",\"password\":\"Passw0rd1\"}", cookie);
        String bound = call("mesh.gateway.bind", "{\"router\":{\"sn\":\"A11" + System.nanoTime() % 100000000
                + "\"},\"password\":\"admin1234\"}", cookie);
        Matcher id = Pattern.compile("\"id\": *\"([^\"]+)\"").matcher(bound);
        if (!id.find()) {
            throw new IllegalStateException(bound);
        }
        meshId = id.group(1);
        UtilsManager.Companion.getInstance(RuntimeEnvironment.getApplication()).setShownMeshId(meshId);
        return meshId;
    }

    /** The account newMesh made. */
    public static String email() {
        return email;
    }

    /** A mesh call on the stand-in for this mesh, as another phone of the account would make it. */
    public static String call(String method, String params) {
        return call(method, "{\"mesh_id\":\"" + meshId + "\"" + (params.length() > 2 ? "," : "") + params.substring(1), cookie);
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
        try (Scanner in = new Scanner(new URL("http://127.0.0.1:" + Integer.getInteger("standin.cloud.port", 18080)
                + "/cid?account=" + java.net.URLEncoder.encode(email, "UTF-8")).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks the first view under root that shows this text (dialogs built without ids). */
    public static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** One cloud call with the session cookie in cookie[0] (set from the answer when absent). */
    private static String call(String method, String params, String[] cookie) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:"
                    + Integer.getInteger("standin.cloud.port", 18080) + "/").openConnection();
            c.setDoOutput(true);
            if (cookie[0] != null) {
                c.setRequestProperty("Cookie", cookie[0]);
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(("{\"method\":\"" + method + "\",\"params\":" + params + "}").getBytes(StandardCharsets.UTF_8));
            }
            if (cookie[0] == null && c.getHeaderField("Set-Cookie") != null) {
                cookie[0] = c.getHeaderField("Set-Cookie").split(";")[0];
            }
            try (Scanner in = new Scanner(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream(), "UTF-8")) {
                return in.useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
