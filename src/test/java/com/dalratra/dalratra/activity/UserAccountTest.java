/*
 * Drives the account screens under Robolectric against StandIn. setUp registers and logs in a new
 * account for each test, and each test then opens one activity, taps its views and waits with
 * StandIn.idleUntil for the asynchronous outcome. Results are checked in three places: what the
 * screen shows or starts next, the state AccountApi holds, and whether StandIn.logIn still accepts
 * the old or new credentials. Screens reached through startActivity are built with
 * AccountScreens.next.
 */
package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalratra.dalratra.AccountScreens;
import com.dalratra.dalratra.StandIn;
import com.dalratra.dalratra.view.EmailInputLayout;
import com.realnett.wifi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.account.AccountApi;

/** J8 view, J9 update, J10 change password, J11 delete, J12 log out, J13 expired session. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own address from
     * AccountScreens.newEmail before setUp registers it.
     */
    private final String email = AccountScreens.newEmail();

    @Before
    public void setUp() {
        // StandIn.start must come before register and logIn; asserting the login stops a broken
        // setup here instead of inside a screen.
        StandIn.start();
        StandIn.register(email, "Secret123");
        assertTrue(StandIn.logIn(email, "Secret123"));
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so this reads each started
     * activity once; if nothing was started the call chain throws a NullPointerException.
     */
    private static String startedName(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheEmailAccount() {
        Activity manager = Robolectric.buildActivity(UserAccountManagerActivity.class).setup().get();
        assertEquals(email, ((TextView) manager.findViewById(R.id.text_account_info)).getText().toString());
        assertEquals(View.VISIBLE, manager.findViewById(R.id.text_update_phone_number).getVisibility());
    }

    @Test
    public void updatesTheEmailWithTheMailedCaptcha() {
        String newEmail = AccountScreens.newEmail();
        Activity update = Robolectric.buildActivity(UpdateUserAccountActivity.class).setup().get();
        ((EmailInputLayout) update.findViewById(R.id.layout_email)).setText(newEmail);
        update.findViewById(R.id.btn_next).performClick();
        // The form has been replaced by the captcha screen once edit_text exists, and the disabled
        // send button is the state the test expects right after the code is mailed.
        assertTrue(StandIn.idleUntil(() -> update.findViewById(R.id.edit_text) != null
                && !update.findViewById(R.id.btn_send).isEnabled()));
        ((EditText) update.findViewById(R.id.edit_text)).setText(StandIn.captcha(newEmail));
        // Typing the code is enough to submit it, since nothing is clicked afterwards; the account
        // info view appearing marks the update as finished.
        assertTrue(StandIn.idleUntil(() -> update.findViewById(R.id.text_account_info) != null));
        // AccountApi already holds the new address before the screen is closed.
        assertEquals(newEmail, AccountApi.Companion.getInstance().getEmail());
        update.findViewById(R.id.button_done).performClick();
        assertTrue(update.isFinishing());
        // The new address logs in with the unchanged password, which shows StandIn stored the
        // change.
        assertTrue(StandIn.logIn(newEmail, "Secret123"));
    }

    @Test
    public void changesThePasswordAfterCheckingTheCurrentOne() {
        Activity verify = Robolectric.buildActivity(VerifyCurrentLoginPasswordActivity.class).setup().get();
        ((EditText) verify.findViewById(R.id.edit_text_password)).setText("Secret123");
        verify.findViewById(R.id.button_done).performClick();
        // peek leaves the intent in the queue for AccountScreens.next.
        assertTrue(StandIn.idleUntil(() -> shadowOf(verify).peekNextStartedActivity() != null));
        Activity set = AccountScreens.next(verify);
        ((EditText) set.findViewById(R.id.edit_text_password)).setText("Newer456");
        set.findViewById(R.id.button_done).performClick();
        assertTrue(StandIn.idleUntil(set::isFinishing));
        // Logging in with the new password shows it was stored, not only accepted by the screen.
        assertTrue(StandIn.logIn(email, "Newer456"));
    }

    @Test
    public void deletesTheAccountAndGoesBackToLoginRegister() {
        Activity manager = Robolectric.buildActivity(UserAccountManagerActivity.class).setup().get();
        // The action bar's right-hand text opens the delete screen.
        manager.findViewById(R.id.text_ab_right).performClick();
        Activity delete = AccountScreens.next(manager);
        delete.findViewById(R.id.text_delete).performClick();
        assertTrue(StandIn.idleUntil(delete::isFinishing));
        assertEquals(LoginRegisterActivity.class.getName(), startedName(delete));
        assertFalse(AccountApi.Companion.getInstance().isLoggedIn());
        // The old credentials fail, so the account is gone from StandIn and not just logged out in
        // the app.
        assertFalse(StandIn.logIn(email, "Secret123"));
    }

    @Test
    public void logsOutFromTheDrawer() {
        Activity initial = Robolectric.buildActivity(InitialActivity.class).setup().get();
        View avatar = initial.findViewById(R.id.imageview_avatar);
        assertTrue(StandIn.shows(avatar));
        avatar.performClick();
        // Robolectric draws no frames; drawing the window lets the drawer slide open.
        View logout = initial.findViewById(R.id.text_logout);
        // A 1x1 bitmap is enough, because only the drawing pass matters and not its pixels.
        Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Each poll, 20 ms apart, draws the window once more and then checks whether the logout
        // entry shows.
        assertTrue(StandIn.idleUntil(() -> {
            initial.getWindow().getDecorView().draw(frame);
            return StandIn.shows(logout);
        }, 10_000, Duration.ofMillis(20)));
        logout.performClick();
        // Logging out asks for confirmation; the dialog button labelled with trans0024 confirms
        // it.
        StandIn.tapDialog(initial.getString(R.string.trans0024));
        assertTrue(StandIn.idleUntil(initial::isFinishing));
        assertEquals(LoginRegisterActivity.class.getName(), startedName(initial));
        assertFalse(AccountApi.Companion.getInstance().isLoggedIn());
    }

    @Test
    public void anExpiredSessionLeadsBackToLoginRegister() {
        // The cookie is replaced before the screen is built, so the correct password is sent with
        // a session the test expects to be rejected as expired.
        AccountApi.Companion.getInstance().setCookie("_cookie_sid=expired");
        Activity verify = Robolectric.buildActivity(VerifyCurrentLoginPasswordActivity.class).setup().get();
        ((EditText) verify.findViewById(R.id.edit_text_password)).setText("Secret123");
        verify.findViewById(R.id.button_done).performClick();
        assertTrue(StandIn.idleUntil(() -> shadowOf(verify).peekNextStartedActivity() != null));
        Activity popup = AccountScreens.next(verify);
        // A rejected session leads to SessionInvalidPopupActivity instead of the set-password
        // screen, and AccountApi has already logged out.
        assertTrue(popup instanceof SessionInvalidPopupActivity);
        assertFalse(AccountApi.Companion.getInstance().isLoggedIn());
        popup.findViewById(R.id.text_positive).performClick();
        // The popup's positive button sends the user back to LoginRegisterActivity.
        assertEquals(LoginRegisterActivity.class.getName(), startedName(popup));
    }
}
