/*
 * Walks the account screens under Robolectric, with an account registered through StandIn before
 * each test under a fresh address. Flows either go from the privacy hint through the guide and the
 * login chooser into LoginActivity, or open LoginActivity directly. Answers from child screens are
 * fed back with receiveResult or onActivityResult, and background work is awaited with
 * StandIn.idleUntil. Success is judged by the login activity finishing and by AccountApi's session
 * and login type: email_password, google or facebook.
 */
package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.dalratra.dalratra.AccountScreens;
import com.dalratra.dalratra.StandIn;
import com.dalratra.dalratra.view.EmailInputLayout;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.realnett.wifi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import app.account.AccountApi;

/** J1 to J3 from the launcher to the login screen, J4 log in with email and password, J5 log in with Google or Facebook. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * JUnit builds a new instance for each test, so each test registers and logs in with its own
     * address.
     */
    private final String email = AccountScreens.newEmail();

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.register(email, "Secret123");
    }

    /**
     * The cast assumes that the screen AccountScreens.next yields after the text_login click is
     * LoginActivity; any other screen makes it throw.
     */
    private LoginActivity openLogin(LoginRegisterActivity chooser) {
        chooser.findViewById(R.id.text_login).performClick();
        return (LoginActivity) AccountScreens.next(chooser);
    }

    private void typeAndLogin(LoginActivity login, String password) {
        // The result of this wait is not asserted, so if the account layout never appears, the
        // next line throws.
        StandIn.idleUntil(() -> login.findViewById(R.id.layout_account) != null);
        ((EmailInputLayout) login.findViewById(R.id.layout_account)).setText(email);
        ((EditText) login.findViewById(R.id.edit_text_password)).setText(password);
        login.findViewById(R.id.text_login).performClick();
    }

    @Test
    public void logsInFromTheLauncherAndOpensHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PrivacyPolicyHintActivity hint = Robolectric.buildActivity(PrivacyPolicyHintActivity.class).setup().get();
        hint.findViewById(R.id.btn_confirm).performClick();
        GuideActivity guide = (GuideActivity) AccountScreens.next(hint);
        ViewPager pager = guide.findViewById(R.id.pager_guide);
        // Index 3 is the last of the guide's four pages.
        pager.setCurrentItem(3, false);
        // The index of a pager child need not match its page, so every visible finish button among
        // the children is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View finish = pager.getChildAt(i).findViewById(R.id.text_guide_finish);
            if (finish.getVisibility() == View.VISIBLE) {
                finish.performClick();
            }
        }
        LoginRegisterActivity chooser = (LoginRegisterActivity) AccountScreens.next(guide);
        LoginActivity login = openLogin(chooser);
        typeAndLogin(login, "Secret123");
        // Finishing LoginActivity marks a successful login; the session and the login type are
        // checked only after that.
        assertTrue(StandIn.idleUntil(login::isFinishing));
        assertTrue(AccountApi.Companion.getInstance().hasSession());
        assertEquals("email_password", AccountApi.Companion.getInstance().getLoginType());

        // The chooser started LoginActivity for a result. Handing the login's result code back to
        // the chooser is what must make it start HomeActivity.
        Intent started = shadowOf(chooser).peekNextStartedActivityForResult().intent;
        shadowOf(chooser).receiveResult(started, shadowOf(login).getResultCode(), null);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
    }

    /** Both login forms' account fields say what goes in them: email, and after choosing it, mobile number. */
    @Test
    public void accountFieldsSayWhatGoesInThem() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StandIn.idleUntil(() -> login.findViewById(R.id.layout_account) != null);
        assertEquals("Email", hintOf(login));
        login.findViewById(R.id.text_other_account).performClick();
        Intent chooser = shadowOf(login).getNextStartedActivity();
        // The chooser's answer is returned directly as an OK result with extraLoginType set to
        // mobile_password, without building the chooser screen.
        shadowOf(login).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("extraLoginType", "mobile_password"));
        assertTrue(StandIn.idleUntil(() -> "Mobile number".equals(hintOf(login))));
    }

    /**
     * Returns the hint of the first EditText directly inside the account layout, or null if there
     * is none. String.valueOf turns a null hint into "null".
     */
    private static String hintOf(LoginActivity login) {
        EmailInputLayout account = login.findViewById(R.id.layout_account);
        for (int i = 0; i < account.getChildCount(); i++) {
            if (account.getChildAt(i) instanceof EditText) {
                return String.valueOf(((EditText) account.getChildAt(i)).getHint());
            }
        }
        return null;
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeAndLogin(login, "Wrong123");
        // The server's answer arrives asynchronously, so the test waits for any toast before
        // comparing its text with trans0224.
        assertTrue(StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals(login.getString(R.string.trans0224), ShadowToast.getTextOfLatestToast());
        // A refused password leaves the login screen open.
        assertTrue(!login.isFinishing());
    }

    @Test
    public void googleWithoutPlayServicesShowsTheirErrorInsteadOfSigningIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.text_other_account).performClick();
        LoginTypeSelectActivity select = (LoginTypeSelectActivity) AccountScreens.next(login);
        select.findViewById(R.id.text_google).performClick();
        // The chooser's result intent, set by the Google row's click, is delivered to
        // LoginActivity as the answer to the request it started for the chooser.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(select).getResultIntent());

        // After the Google choice nothing more is started for a result. Instead the latest dialog
        // is showing and the login screen stays open.
        assertNull(shadowOf(login).getNextStartedActivityForResult());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void logsInWithTheGoogleAccountTheSignInReturns() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first argument gets a nanoTime suffix, so each run signs in with a different Google
        // identity.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g" + System.nanoTime(), "id-token", null,
                null, null, null, null, 0L, "test-app", new HashSet<>());
        Intent signIn = new Intent().putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // The sign-in answer goes straight to onActivityResult with request code 32, without any
        // sign-in screen. The test then waits for finishing and for the google login type.
        login.onActivityResult(32, Activity.RESULT_OK, signIn);
        assertTrue(StandIn.idleUntil(login::isFinishing));
        assertEquals("google", AccountApi.Companion.getInstance().getLoginType());
    }

    @Test
    public void logsInWithTheTokenFacebookReturns() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.text_other_account).performClick();
        LoginTypeSelectActivity select = (LoginTypeSelectActivity) AccountScreens.next(login);
        select.findViewById(R.id.text_facebook).performClick();
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(select).getResultIntent());

        // After the Facebook choice, LoginActivity starts FacebookActivity for a result. Its
        // request code and the request parcel inside its bundle are reused to build the reply.
        ShadowActivity.IntentForResult facebook =
                shadowOf(login).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), facebook.intent.getComponent().getClassName());
        LoginClient.Request request = facebook.intent
                .getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The token expires one hour (3600_000 ms) after now, and its user id gets a nanoTime
        // suffix, so each run uses a fresh Facebook identity.
        AccessToken token = new AccessToken("fb-token", FacebookSdk.getApplicationId(), "f" + System.nanoTime(),
                Collections.singleton("public_profile"), null, null, null,
                new Date(System.currentTimeMillis() + 3600_000L), null, null);
        // The reply is sent with the same request code that FacebookActivity was started with, and
        // the token result sits under the LoginFragment result key.
        login.onActivityResult(facebook.requestCode, Activity.RESULT_OK, new Intent().putExtra(
                "com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token)));
        assertTrue(StandIn.idleUntil(login::isFinishing));
        assertEquals("facebook", AccountApi.Companion.getInstance().getLoginType());
    }
}
