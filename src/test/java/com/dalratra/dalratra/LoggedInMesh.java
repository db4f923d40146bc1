package com.dalratra.dalratra;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.IOException;
import java.net.Socket;

import app.manager.UtilsManager;

/**
 * Test setup of a logged-in mesh: a fresh account on the stand-in cloud, logged in through the app's
 * AccountApi, with a router of its own bound to it and shown as the app's current mesh.
 */
public final class LoggedInMesh {
    private LoggedInMesh() {
    }

    /** POSTs one call to the stand-in cloud with the given cookie and returns its "result". */
    public static Object cloud(String method, JSONObject params, String cookie) {
        return StandIn.result(StandIn.call(StandIn.CLOUD, method, params, new String[] {cookie}));
    }

    /** POSTs one call to the stand-in router's API and returns its "result". */
    public static Object router(String method, JSONObject params) {
        return StandIn.result(StandIn.call(StandIn.ROUTER, method, params, null));
    }

    /**
     * Registers a new email account as the register screens would, logs the app in with it,
     * binds a router with serial sn and makes its mesh the shown one. Returns the mesh id.
     */
    public static String loginWithMesh(Context context, String sn) {
        StandIn.start();
        String meshId = StandIn.newMesh("mesh-" + System.nanoTime() + "@example.com", "secret123", sn, null)[1];
        UtilsManager.Companion.getInstance(context).setGatewayId(sn);
        return meshId;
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
}
