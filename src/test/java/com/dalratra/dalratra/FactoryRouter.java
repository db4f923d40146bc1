package com.dalratra.dalratra;

import app.account.AccountApi;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Test helper for the router setup tests: a fresh account whose session the app holds,
 * and the stand-in router's reset button and WAN cable, as a person would use them.
 */
public final class FactoryRouter {
    private FactoryRouter() {
    }

    /** Registers a new e-mail account through the captcha flow and hands its session to the app; returns the cookie. */
    public static String logInNewAccount() {
        String cookie = StandIn.register("setup-" + System.nanoTime() + "@example.com", "setup-pass");
        AccountApi.Companion.getInstance().setCookie(cookie);
        return cookie;
    }

    /** The account's meshes as the cloud lists them. */
    public static int meshCount(String cookie) {
        return ((JSONArray) StandIn.result(StandIn.call(StandIn.CLOUD, "mesh.get", "{}", new String[] {cookie}))).length();
    }

    /** The WAN settings the stand-in stored for the account's first mesh. */
    public static JSONObject wan(String cookie) throws Exception {
        String[] session = {cookie};
        String id = ((JSONArray) StandIn.result(StandIn.call(StandIn.CLOUD, "mesh.get", "{}", session))).getJSONObject(0).getString("id");
        return (JSONObject) StandIn.result(StandIn.call(StandIn.CLOUD, "mesh.info.wan.net.get", new JSONObject().put("mesh_id", id), session));
    }

    /** Presses the router's reset button: factory state, unbound. */
    public static void resetRouter() {
        StandIn.get(StandIn.ROUTER, "/reset");
    }

    /** Sets the router's WAN: "connected", "linked" (no internet) or "unlinked" (no cable). */
    public static void cable(String wan) {
        StandIn.get(StandIn.ROUTER, "/cable?wan=" + wan);
    }

    /** Sets the factory-state router up with this admin password, as its own web page would. */
    public static void setUpRouter(String adminPassword) throws Exception {
        StandIn.call(StandIn.ROUTER, "mesh.config.update", new JSONObject().put("config", new JSONObject()
                .put("admin", new JSONObject().put("password", adminPassword))), null);
    }

    /** Binds the router to the account through the cloud, as the app's bind screen does. */
    public static void bind(String cookie, String adminPassword) throws Exception {
        Object router = StandIn.result(StandIn.call(StandIn.ROUTER, "router.meta.get", "{}", null));
        StandIn.call(StandIn.CLOUD, "mesh.gateway.bind", new JSONObject().put("router", router).put("password", adminPassword),
                new String[] {cookie});
    }
}
