package com.dalratra.dalratra;

import app.account.AccountApi;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Test helper for the router setup tests (area 9): a fresh account whose session the app holds,
 * and the stand-in router's reset button and WAN cable, as a person would use them.
 */
public final class Area9Router {
    private static final int CLOUD = Integer.getInteger("standin.cloud.port", 18080);
    private static final int ROUTER = Integer.getInteger("standin.router.port", 18081);

    private Area9Router() {
    }

    /** Registers a new e-mail account through the captcha flow and hands its session to the app; returns the cookie. */
    public static String logInNewAccount() throws Exception {
        String account = "area9-" + System.nanoTime() + "@example.com";
        call(CLOUD, "user.captcha.send", new JSONObject().put("type", "email").put("account", account)
                .put("operation", "register"), null);
        String sign = new JSONObject(call(CLOUD, "user.captcha.verify", new JSONObject().put("account", account)
                .put("pin", StandIn.captcha(account)), null)[0]).getJSONObject("result").getString("sign");
        String cookie = call(CLOUD, "user.register", new JSONObject().put("type", "email").put("account", account)
                .put("password", "area9-pass").put("sign", sign), null)[1];
        AccountApi.Companion.getInstance().setCookie(cookie);
        return cookie;
    }

    /** The account's meshes as the cloud lists them. */
    public static int meshCount(String cookie) throws Exception {
        return new JSONObject(call(CLOUD, "mesh.get", new JSONObject(), cookie)[0]).getJSONArray("result").length();
    }

    /** Presses the router's reset button: factory state, unbound. */
    public static void resetRouter() throws Exception {
        get("/reset");
    }

    /** Sets the router's WAN: "connected", "linked" (no internet) or "unlinked" (no cable). */
    public static void cable(String wan) throws Exception {
        get("/cable?wan=" + wan);
    }

    /** Sets the factory-state router up with this admin password, as its own web page would. */
    public static void setUpRouter(String adminPassword) throws Exception {
        call(ROUTER, "mesh.config.update", new JSONObject().put("config", new JSONObject()
                .put("admin", new JSONObject().put("password", adminPassword))), null);
    }

    /** Binds the router to the account through the cloud, as the app's bind screen does. */
    public static void bind(String cookie, String adminPassword) throws Exception {
        JSONObject router = new JSONObject(call(ROUTER, "router.meta.get", new JSONObject(), null)[0]).getJSONObject("result");
        call(CLOUD, "mesh.gateway.bind", new JSONObject().put("router", router).put("password", adminPassword), cookie);
    }

    private static void get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ROUTER + path).openConnection();
        c.getInputStream().close();
    }

    /** One JSON call; returns the body and the session cookie it set (or null). */
    private static String[] call(int port, String method, JSONObject params, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + (port == ROUTER ? "/app" : "/"))
                .openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        c.getOutputStream().write(new JSONObject().put("method", method).put("params", params).toString()
                .getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            String set = c.getHeaderField("Set-Cookie");
            return new String[] {body, set == null ? null : set.split(";")[0]};
        }
    }
}
