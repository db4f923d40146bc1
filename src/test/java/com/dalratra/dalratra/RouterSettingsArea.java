package com.dalratra.dalratra;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.UncheckedIOException;

import app.manager.RouterMetaFetcher;
import app.manager.UtilsManager;

/**
 * Test helper of the router settings area (issue 12): a new account logged in with a router of its
 * own shown (requests go to the stand-in cloud), what the stand-in stored, and binding it again.
 */
public final class RouterSettingsArea {
    private static String meshId;
    private static String sn;
    private static final String[] cookie = new String[1];

    private RouterSettingsArea() {
    }

    /**
     * Registers a new account on the stand-in, logs the app in with it, binds a router of its own
     * and makes that mesh the shown one; returns the mesh id.
     */
    public static String newMesh() {
        StandIn.start();
        RouterMetaFetcher.INSTANCE.setRouterSnMatched(false);
        sn = "A12" + System.nanoTime() % 1_000_000_000L;
        String[] mesh = StandIn.newMesh("area12-" + System.nanoTime() + "@example.com", "secret123", sn, null);
        cookie[0] = mesh[0];
        meshId = mesh[1];
        UtilsManager.Companion.getInstance(RuntimeEnvironment.getApplication()).setGatewayId(sn);
        return meshId;
    }

    /** The "result" of a mesh call on the shown mesh, as the stand-in stored it. */
    public static Object get(String method) {
        return StandIn.result(StandIn.call(StandIn.CLOUD, method, "{\"mesh_id\":\"" + meshId + "\"}", cookie));
    }

    /** Whether binding the shown router again with this admin password is accepted. */
    public static boolean rebind(String adminPassword) {
        try {
            StandIn.call(StandIn.CLOUD, "mesh.gateway.bind", "{\"router\":{\"sn\":\"" + sn + "\"},\"password\":\""
                    + adminPassword + "\"}", cookie);
            return true;
        } catch (UncheckedIOException refused) {
            return false;
        }
    }

    /** Taps the button with this text in the latest dialog (kept for the issue-10 tests: StandIn.tapDialog). */
    public static void tapDialog(String text) {
        StandIn.tapDialog(text);
    }

    /** The first view under root showing exactly this text (kept for the issue-10 tests: StandIn.find). */
    public static View find(View root, String text) {
        return StandIn.find(root, text);
    }

    /** Runs the looper until a screen of this class starts; its intent (kept for the issue-10 tests: StandIn.awaitStarted). */
    public static Intent awaitStarted(Activity activity, Class<?> screen) {
        return StandIn.awaitStarted(screen);
    }
}
