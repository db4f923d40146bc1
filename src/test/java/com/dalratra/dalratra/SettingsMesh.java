package com.dalratra.dalratra;

import org.robolectric.RuntimeEnvironment;

import java.io.UncheckedIOException;

import app.manager.RouterMetaFetcher;
import app.manager.UtilsManager;

/**
 * Test helper of the router settings screens: a new account logged in with a router of its
 * own shown (requests go to the stand-in cloud), what the stand-in stored, and binding it again.
 */
public final class SettingsMesh {
    private static String meshId;
    private static String sn;
    private static final String[] cookie = new String[1];

    private SettingsMesh() {
    }

    /**
     * Registers a new account on the stand-in, logs the app in with it, binds a router of its own
     * and makes that mesh the shown one; returns the mesh id.
     */
    public static String newMesh() {
        return newMesh("A12");
    }

    /** As newMesh(), with the nodes' serials starting with this model's id. */
    public static String newMesh(String model) {
        StandIn.start();
        RouterMetaFetcher.INSTANCE.setRouterSnMatched(false);
        sn = model + System.nanoTime() % 1_000_000_000L;
        String[] mesh = StandIn.newMesh("settings-" + System.nanoTime() + "@example.com", "secret123", sn, null);
        cookie[0] = mesh[0];
        meshId = mesh[1];
        UtilsManager.Companion.getInstance(RuntimeEnvironment.getApplication()).setGatewayId(sn);
        return meshId;
    }

    /** The "result" of a mesh call on the shown mesh, as the stand-in stored it. */
    public static Object get(String method) {
        return StandIn.result(call(method, "{}"));
    }

    /** Calls a mesh method on the shown mesh with these parameters (a JSON object) as the app would. */
    public static String call(String method, String params) {
        return StandIn.meshCall(meshId, method, params, cookie);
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
}
