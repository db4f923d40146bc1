package com.dalratra.dalratra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.GsonObjectRequest;
import com.dalratra.dalratra.net.VolleyListener;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import app.account.AccountApi;
import app.manager.RouterMetaFetcher;
import app.manager.UtilsManager;

/**
 * Test helper of the router settings area (issue 12): a new account logged in with a router of its
 * own shown (requests go to the stand-in cloud), what the stand-in stored, and the app's dialogs.
 */
public final class RouterSettingsArea {
    private static String meshId;
    private static String sn;
    private static String cookie;

    private RouterSettingsArea() {
    }

    /**
     * Registers a new account on the stand-in, logs the app in with it, binds a router of its own
     * and makes that mesh the shown one; returns the mesh id.
     */
    public static String newMesh() throws Exception {
        StandIn.start();
        RouterMetaFetcher.INSTANCE.setRouterSnMatched(false);
        String account = "area12-" + System.nanoTime() + "@example.com";
        sn = "A12" + System.nanoTime() % 1_000_000_000L;
        cookie = null;
        call("user.captcha.send", new JSONObject().put("account", account).put("type", "email").put("operation", "register"));
        String sign = ((JSONObject) call("user.captcha.verify", new JSONObject().put("account", account)
                .put("pin", StandIn.captcha(account)))).getString("sign");
        call("user.register", new JSONObject().put("account", account).put("type", "email").put("password", "secret123").put("sign", sign));
        boolean[] done = {false};
        // As LoginActivity does: the session cookie is taken from the answer once it arrived.
        GsonObjectRequest<?> login = AccountApi.Companion.requireInstance().userLogin2("email", account, "secret123", "", "", "", new VolleyListener<String>() {
            public void onSuccess(String response) { done[0] = true; }
            public void onFailure(ErrorPrompt errorPrompt) { }
            public void onFailure(String errorMsg) { }
            public void onCancel() { }
            public void cleanup() { }
        });
        if (!StandIn.idleUntil(() -> done[0])) {
            throw new IllegalStateException("login failed");
        }
        login.setSession(RuntimeEnvironment.getApplication());
        meshId = ((JSONObject) call("mesh.gateway.bind", new JSONObject().put("router", new JSONObject().put("sn", sn)))).getString("id");
        UtilsManager utils = UtilsManager.Companion.getInstance(RuntimeEnvironment.getApplication());
        utils.setShownMeshId(meshId);
        utils.setGatewayId(sn);
        return meshId;
    }

    /** The "result" of a mesh call on the shown mesh, as the stand-in stored it. */
    public static Object get(String method) throws Exception {
        return call(method, new JSONObject().put("mesh_id", meshId));
    }

    /** Whether binding the shown router again with this admin password is accepted. */
    public static boolean rebind(String adminPassword) throws Exception {
        try {
            call("mesh.gateway.bind", new JSONObject().put("router", new JSONObject().put("sn", sn)).put("password", adminPassword));
            return true;
        } catch (IOException refused) {
            return false;
        }
    }

    /** One call to the stand-in cloud in this helper's own session; returns its "result". */
    private static Object call(String method, JSONObject params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server.host")).openConnection();
        c.setDoOutput(true);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("method", method).put("params", params).toString().getBytes(StandardCharsets.UTF_8));
        }
        if (c.getHeaderField("Set-Cookie") != null) {
            cookie = c.getHeaderField("Set-Cookie").split(";")[0];
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next()).opt("result");
        }
    }

    /** Taps the button with this text in the latest dialog (ConfirmDialog has no ids). */
    public static void tapDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), text).performClick();
    }

    /** The first view under root showing exactly this text. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the looper until the activity starts a screen of this class; returns its intent. */
    public static Intent awaitStarted(Activity activity, Class<?> screen) {
        Intent[] started = new Intent[1];
        StandIn.idleUntil(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }
}
