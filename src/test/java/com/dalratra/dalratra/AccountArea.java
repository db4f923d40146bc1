package com.dalratra.dalratra;

import android.app.Activity;
import android.content.Intent;

import com.dalratra.dalratra.net.DefaultVolleyListener;
import com.dalratra.dalratra.net.GsonObjectRequest;
import com.facebook.FacebookSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.account.AccountApi;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper of the account area (issue 8): fresh accounts on the stand-in, a login through the
 * app's AccountApi, the next screen a screen started, and the Facebook SDK set up with its
 * background work dropped (its service can't be reached).
 */
public final class AccountArea {
    private AccountArea() {
    }

    /** A new, unused email address. */
    public static String newEmail() {
        return "area8-" + System.nanoTime() + "@example.com";
    }

    /** Registers an email account on the stand-in, as another phone would. */
    public static void register(String email, String password) {
        String account = "{\"type\":\"email\",\"account\":\"" + email + "\"";
        call("user.captcha.send", account + ",\"operation\":\"register\"}");
        String verified = call("user.captcha.verify", account + ",\"pin\":\"" + StandIn.captcha(email) + "\"}");
        Matcher sign = Pattern.compile("\"sign\": *\"(\\w+)\"").matcher(verified);
        if (!sign.find()) {
            throw new IllegalStateException(verified);
        }
        call("user.register", account + ",\"password\":\"" + password + "\",\"sign\":\"" + sign.group(1) + "\"}");
    }

    /** Logs the app in through AccountApi and keeps the session cookie; true on success. */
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
        StandIn.idleUntil(() -> result[0]);
        return result[1];
    }

    /** Builds and shows the activity that this one started last. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Initialises the Facebook SDK as its content provider would, without network work. */
    public static void facebookOffline() {
        FacebookSdk.setApplicationId("area8");
        FacebookSdk.setClientToken("area8");
        FacebookSdk.setExecutor(task -> { });
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
    }

    private static String call(String method, String params) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:"
                    + Integer.getInteger("standin.cloud.port", 18080) + "/").openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("{\"method\":\"" + method + "\",\"params\":" + params + "}").getBytes(StandardCharsets.UTF_8));
            }
            try (Scanner in = new Scanner(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream(), "UTF-8")) {
                return in.useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
