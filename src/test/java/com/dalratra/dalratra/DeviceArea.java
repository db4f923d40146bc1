package com.dalratra.dalratra;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.manager.UtilsManager;

/**
 * Test helper of the client-device area (issue 11): a new account, logged in through the app, with
 * a router of its own bound on the stand-in (so its clients are this test's alone) and shown.
 */
public final class DeviceArea {
    private DeviceArea() {
    }

    /** Sets up the account and its mesh as above; returns the mesh id. */
    public static String newMesh() {
        StandIn.start();
        String email = "area11-" + System.nanoTime() + "@example.com";
        AccountArea.register(email, "Passw0rd1");
        if (!AccountArea.logIn(email, "Passw0rd1")) {
            throw new IllegalStateException("login failed");
        }
        String[] cookie = new String[1];
        call("user.login", "{\"type\":\"email\",\"account\":\"" + email + "\",\"password\":\"Passw0rd1\"}", cookie);
        String bound = call("mesh.gateway.bind", "{\"router\":{\"sn\":\"A11" + System.nanoTime() % 100000000
                + "\"},\"password\":\"admin1234\"}", cookie);
        Matcher id = Pattern.compile("\"id\": *\"([^\"]+)\"").matcher(bound);
        if (!id.find()) {
            throw new IllegalStateException(bound);
        }
        UtilsManager.Companion.getInstance(RuntimeEnvironment.getApplication()).setShownMeshId(id.group(1));
        return id.group(1);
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
