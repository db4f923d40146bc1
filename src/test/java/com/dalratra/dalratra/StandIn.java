package com.dalratra.dalratra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalratra.dalratra.net.DefaultVolleyListener;
import com.dalratra.dalratra.net.GsonObjectRequest;
import com.realnett.wifi.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.account.AccountApi;
import app.manager.UtilsManager;

/**
 * Test helper: creates the manifest's content providers as the app's start would; starts the
 * stand-in router and cloud server (stubs/server.py) once per test JVM on the ports the build sets,
 * unless one already listens there; calls it as another phone would, sets up an account with a mesh,
 * waits on the main looper for Volley answers and taps dialog buttons.
 */
public final class StandIn {
    /** The stand-in cloud's port. */
    public static final int CLOUD = Integer.getInteger("standin.cloud.port", 18080);
    /** The stand-in router's port. */
    public static final int ROUTER = Integer.getInteger("standin.router.port", 18081);
    private static Process process;

    private StandIn() {
    }

    /**
     * Creates the manifest's content providers, as Android does when the app starts (Robolectric
     * creates one only when it is first asked for), and starts the stand-in server if nothing
     * listens on its cloud port yet.
     */
    public static synchronized void start() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS).providers) {
                app.getContentResolver().acquireContentProviderClient(provider.authority).close();
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (listening(CLOUD)) {
            return;
        }
        try {
            process = new ProcessBuilder("python3", System.getProperty("standin.script", "stubs/server.py"),
                    "--cloud-port", String.valueOf(CLOUD), "--router-port", String.valueOf(ROUTER))
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
            Process started = process;
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                started.destroy();
                try {
                    started.waitFor(5, TimeUnit.SECONDS); // the next test JVM starts its own on the same ports
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                }
            }));
            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
            while (!listening(CLOUD) || !listening(ROUTER)) {
                if (System.nanoTime() > end) {
                    throw new IllegalStateException("stand-in server did not start");
                }
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean listening(int port) {
        try (Socket ignored = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean idleUntil(BooleanSupplier condition) {
        return idleUntil(condition, 10_000);
    }

    /** Runs the main looper until the condition holds, for at most the given milliseconds. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        return idleUntil(condition, millis, Duration.ZERO);
    }

    /**
     * Runs the main looper until the condition holds, for at most the given milliseconds, moving its
     * clock on by step each round and as long in real time (for the app's delayed polls).
     */
    public static boolean idleUntil(BooleanSupplier condition, long millis, Duration step) {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(millis);
        while (System.nanoTime() < end) {
            if (step.isZero()) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(step);
            }
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(Math.max(20, step.toMillis()));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** The last captcha the stand-in sent to this account, as a mail or SMS would bring it. */
    public static String captcha(String account) {
        return get(CLOUD, "/captcha?account=" + URLEncoder.encode(account, StandardCharsets.UTF_8)).trim();
    }

    /** GETs a path of the stand-in on this port (such as /feedback?email=...); null unless it answers 200. */
    public static String get(int port, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
            if (c.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * POSTs one {"method","params"} call to the stand-in on this port (the router's at /app), with the
     * cookie session[0] when there is one, keeping there a cookie the answer sets (session may be null);
     * returns the answer's body. An error answer throws UncheckedIOException.
     */
    public static String call(int port, String method, Object params, String[] session) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + (port == ROUTER ? "/app" : "/"))
                    .openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            if (session != null && session[0] != null) {
                c.setRequestProperty("Cookie", session[0]);
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(("{\"method\":\"" + method + "\",\"params\":" + params + "}").getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                if (session != null && c.getHeaderField("Set-Cookie") != null) {
                    session[0] = c.getHeaderField("Set-Cookie").split(";")[0];
                }
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The "result" of an answer's body: a JSONObject, JSONArray or plain value. */
    public static Object result(String body) {
        try {
            return new JSONObject(body).opt("result");
        } catch (JSONException e) {
            throw new IllegalStateException(body, e);
        }
    }

    /** Registers an email account through the captcha flow, as another phone would; returns its session cookie. */
    public static String register(String email, String password) {
        String[] session = new String[1];
        String account = "{\"type\":\"email\",\"account\":\"" + email + "\"";
        call(CLOUD, "user.captcha.send", account + ",\"operation\":\"register\"}", session);
        String sign = ((JSONObject) result(call(CLOUD, "user.captcha.verify", account + ",\"pin\":\"" + captcha(email) + "\"}",
                session))).optString("sign");
        call(CLOUD, "user.register", account + ",\"password\":\"" + password + "\",\"sign\":\"" + sign + "\"}", session);
        return session[0];
    }

    /** Logs the app in through AccountApi and keeps the session cookie, as LoginActivity does; true on success. */
    public static boolean logIn(String email, String password) {
        GsonObjectRequest<?>[] request = new GsonObjectRequest<?>[1];
        boolean[] result = new boolean[2];
        request[0] = AccountApi.Companion.requireInstance().userLogin2("email_password", email, password, "", "", "",
                new DefaultVolleyListener<String>(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onSuccess(String response) {
                        request[0].setSession(RuntimeEnvironment.getApplication());
                        result[1] = true;
                    }

                    @Override
                    public void cleanup() {
                        result[0] = true;
                    }
                });
        idleUntil(() -> result[0]);
        return result[1];
    }

    /**
     * Registers a new email account, logs the app in with it and binds a router with serial sn to it
     * (with this admin password unless null) as the shown mesh; returns the account's own session
     * cookie (another phone's) and the mesh id.
     */
    public static String[] newMesh(String email, String password, String sn, String adminPassword) {
        String[] session = {register(email, password)};
        if (!logIn(email, password)) {
            throw new IllegalStateException("login failed");
        }
        String id = ((JSONObject) result(call(CLOUD, "mesh.gateway.bind", "{\"router\":{\"sn\":\"" + sn + "\"}"
                + (adminPassword == null ? "" : ",\"password\":\"" + adminPassword + "\"") + "}", session))).optString("id");
        UtilsManager.Companion.getInstance(RuntimeEnvironment.getApplication()).setShownMeshId(id);
        return new String[] {session[0], id};
    }

    /** Runs the main looper until the app starts a screen of this class, passing over others; its intent, or null. */
    public static Intent awaitStarted(Class<?> screen) {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            for (Intent i = next(); i != null; i = next()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The next screen the app started, taken off the list; null when there is none. */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A cloud call on this mesh: params (a JSON object) with the mesh's "mesh_id" put first. */
    public static String meshCall(String meshId, String method, String params, String[] session) {
        return call(CLOUD, method, "{\"mesh_id\":\"" + meshId + "\"" + (params.length() > 2 ? "," : "")
                + params.substring(1), session);
    }

    /** Whether a person sees this view: shown, laid out with a size and, for a text, with a word. */
    public static boolean shows(View view) {
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && (!(view instanceof TextView) || ((TextView) view).getText().length() > 0);
    }

    /** The words of the screen's title bar when a person sees them, else null. */
    public static String title(Activity screen) {
        TextView title = screen.findViewById(R.id.text_ab_title);
        return shows(title) ? title.getText().toString() : null;
    }

    /** The row holding the label that shows this string, as a person finds it by its words. */
    public static View rowLabelled(Activity screen, int label) {
        View found = find(screen.getWindow().getDecorView(), screen.getString(label));
        if (found == null) {
            throw new AssertionError("no label " + screen.getString(label));
        }
        return (View) found.getParent();
    }

    /** The first view under root showing exactly this text, or null. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Whether a person sees the view showing this text in the latest dialog: shown with all its lines,
     * inside the dialog's window and, under native graphics, in a colour that differs from what the
     * dialog draws behind it.
     */
    public static boolean dialogShows(String text) {
        return seen(inDialog(text));
    }

    /** The view showing this text in the latest dialog, once the main looper has laid it out. */
    private static View inDialog(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static boolean seen(View view) {
        View root = view.getRootView();
        Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(drawn));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        TextView words = (TextView) view;
        return shows(view) && words.getLayout().getHeight() <= view.getHeight() - words.getTotalPaddingTop()
                - words.getTotalPaddingBottom() && at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= root.getWidth()
                && at[1] + view.getHeight() <= root.getHeight()
                && drawn.getPixel(at[0] + 1, at[1] + 1) != words.getCurrentTextColor();
    }

    /**
     * Taps the view showing this text in the latest dialog (dialogs built without ids); false when it
     * has no listener. Fails unless a person sees it (dialogShows).
     */
    public static boolean tapDialog(String text) {
        View button = inDialog(text);
        if (!seen(button)) {
            throw new AssertionError("a person can't see the dialog's " + text);
        }
        return button.performClick();
    }
}
