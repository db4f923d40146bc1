package com.dalratra.dalratra;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.GsonObjectRequest;
import com.dalratra.dalratra.net.VolleyListener;

import org.json.JSONObject;
import org.robolectric.Shadows;

import java.io.OutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import app.account.AccountApi;
import app.manager.UtilsManager;

/**
 * Area 14 test setup: a fresh account on the stand-in cloud, logged in through the app's
 * AccountApi, with a router of its own bound to it and shown as the app's current mesh.
 */
public final class Area14Setup {
    private Area14Setup() {
    }

    /** POSTs one call to the stand-in cloud with the given cookie and returns its "result". */
    public static Object cloud(String method, JSONObject params, String cookie) throws Exception {
        return post(System.getProperty("app.server.host"), method, params, cookie);
    }

    /** POSTs one call to the stand-in router's API and returns its "result". */
    public static Object router(String method, JSONObject params) throws Exception {
        return post("http://" + System.getProperty("app.router.host") + "/app", method, params, null);
    }

    private static Object post(String url, String method, JSONObject params, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("method", method).put("params", params).toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.next()).opt("result");
        }
    }

    /**
     * Registers a new email account as the register screens would, logs the app in with it,
     * binds a router with serial sn and makes its mesh the shown one. Returns the mesh id.
     */
    public static String loginWithMesh(Context context, String sn) throws Exception {
        StandIn.start();
        String account = "area14-" + System.nanoTime() + "@example.com";
        cloud("user.captcha.send", new JSONObject().put("account", account).put("type", "email").put("operation", "register"), null);
        String sign = ((JSONObject) cloud("user.captcha.verify", new JSONObject().put("account", account)
                .put("pin", StandIn.captcha(account)), null)).getString("sign");
        cloud("user.register", new JSONObject().put("account", account).put("type", "email")
                .put("password", "secret123").put("sign", sign), null);
        boolean[] done = {false};
        GsonObjectRequest<?>[] login = {null};
        login[0] = AccountApi.Companion.requireInstance().userLogin2("email_password", account, "secret123", "", "", "",
                new VolleyListener<String>() {
                    public void onSuccess(String response) {
                        // As LoginActivity does: keep the session cookie of the answer.
                        login[0].setSession(context);
                        done[0] = true;
                    }
                    public void onFailure(ErrorPrompt errorPrompt) { }
                    public void onFailure(String errorMsg) { }
                    public void onCancel() { }
                    public void cleanup() { }
                });
        if (!StandIn.idleUntil(() -> done[0])) {
            throw new IllegalStateException("login failed");
        }
        JSONObject mesh = (JSONObject) cloud("mesh.gateway.bind", new JSONObject().put("router", new JSONObject().put("sn", sn)),
                AccountApi.Companion.getInstance().getCookie());
        UtilsManager utils = UtilsManager.Companion.getInstance(context);
        utils.setShownMeshId(mesh.getString("id"));
        utils.setGatewayId(sn);
        return mesh.getString("id");
    }

    /** GETs a path of the stand-in cloud (such as /feedback?email=...); null when it answers 404. */
    public static String get(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server.host") + path.substring(1)).openConnection();
            if (c.getResponseCode() != 200) {
                return null;
            }
            try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return s.hasNext() ? s.next() : "";
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the iperf3 server the speed test measures against, unless one listens on 5201. */
    public static void startIperfServer() throws Exception {
        try (Socket ignored = new Socket("127.0.0.1", 5201)) {
            return;
        } catch (IOException notListening) {
            Process iperf = new ProcessBuilder("iperf3", "-s", "-B", "127.0.0.1", "-p", "5201").start();
            Runtime.getRuntime().addShutdownHook(new Thread(iperf::destroy));
            Thread.sleep(500);
        }
    }

    /** The texts of all TextViews under root, one per line, as a person reads the screen. */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        if (root instanceof TextView) {
            sb.append(((TextView) root).getText()).append('\n');
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Clicks the first TextView under root showing exactly text; false when there is none. */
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

    /**
     * Runs the main looper with its clock following real time (for the app's delayed polls) until
     * the condition holds; false after millis.
     */
    public static boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.nanoTime() + millis * 1_000_000L;
        while (System.nanoTime() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }
}
