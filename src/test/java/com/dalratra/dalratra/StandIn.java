package com.dalratra.dalratra;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the stand-in router and cloud server (stubs/server.py) once per test JVM on
 * the ports the build sets, unless one already listens there, and waits on the main looper for
 * Volley answers.
 */
public final class StandIn {
    private static Process process;

    private StandIn() {
    }

    /** Starts the stand-in server if nothing listens on its cloud port yet. */
    public static synchronized void start() {
        int cloud = Integer.getInteger("standin.cloud.port", 18080);
        int router = Integer.getInteger("standin.router.port", 18081);
        if (listening(cloud)) {
            return;
        }
        try {
            process = new ProcessBuilder("python3", System.getProperty("standin.script", "stubs/server.py"),
                    "--cloud-port", String.valueOf(cloud), "--router-port", String.valueOf(router))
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
            while (!listening(cloud) || !listening(router)) {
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
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(millis);
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** The last captcha the stand-in sent to this account, as a mail or SMS would bring it. */
    public static String captcha(String account) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:"
                    + Integer.getInteger("standin.cloud.port", 18080) + "/captcha?account=" + java.net.URLEncoder.encode(account, "UTF-8")).openConnection();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))) {
                return r.readLine().trim();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
