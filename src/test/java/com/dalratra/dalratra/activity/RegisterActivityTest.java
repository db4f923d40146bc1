package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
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

import app.account.AccountApi;

/** J6 register a new account, J7 reset a forgotten password; a wrong captcha is refused with its message. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own address.
     */
    private final String email = AccountScreens.newEmail();

    @Before
    public void setUp() {
        StandIn.start();
    }

    /** Account, then the captcha the stand-in mailed, then the new password. */
    private void runSteps(Activity activity, String password) {
        toCaptchaStep(activity);
        ((EditText) activity.findViewById(R.id.edit_text)).setText(StandIn.captcha(email));
        // The password field exists only once the captcha has been accepted.
        assertTrue(StandIn.idleUntil(() -> activity.findViewById(R.id.edit_text_password) != null));
        ((EditText) activity.findViewById(R.id.edit_text_password)).setText(password);
        activity.findViewById(R.id.button_done).performClick();
        assertTrue(StandIn.idleUntil(activity::isFinishing));
    }

    /** Types the account and goes on until the captcha has been sent; the code step names the address it went to. */
    private void toCaptchaStep(Activity activity) {
        ((EmailInputLayout) activity.findViewById(R.id.layout_email)).setText(email);
        CheckBox privacy = activity.findViewById(R.id.checkbox_privacy_policy);
        // When a screen has no such checkbox, findViewById returns null and this step is skipped.
        if (privacy != null) {
            privacy.setChecked(true);
        }
        activity.findViewById(R.id.btn_next).performClick();
        // The current error text is the assertion message, so a refusal shows its reason. The wait
        // ends when the code field exists and Send is disabled.
        assertTrue(((TextView) activity.findViewById(R.id.text_error)).getText().toString(), StandIn.idleUntil(() -> activity.findViewById(R.id.edit_text) != null
                && !activity.findViewById(R.id.btn_send).isEnabled()));
        assertEquals("A verification code was sent to " + email + ". Enter it below.",
                ((TextView) activity.findViewById(R.id.text_hint)).getText().toString());
    }

    /** Done on the keyboard goes on to the code step only once the privacy policy is accepted. */
    @Test
    public void keyboardDoneWaitsForThePrivacyPolicy() {
        LoginRegisterActivity chooser = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        chooser.findViewById(R.id.text_register).performClick();
        Activity register = AccountScreens.next(chooser);
        EmailInputLayout account = register.findViewById(R.id.layout_email);
        account.setText(email);
        // The typed text lives in the layout's first child, which is the view that takes the
        // keyboard action.
        EditText field = (EditText) account.getChildAt(0);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // This wait is expected to time out: for 2 s no code field may appear while the policy is
        // unchecked.
        assertFalse(StandIn.idleUntil(() -> register.findViewById(R.id.edit_text) != null, 2_000));
        ((CheckBox) register.findViewById(R.id.checkbox_privacy_policy)).setChecked(true);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(StandIn.idleUntil(() -> register.findViewById(R.id.edit_text) != null));
    }

    @Test
    public void registersWithTheMailedCaptchaAndOpensTheSetupScreen() {
        LoginRegisterActivity chooser = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        chooser.findViewById(R.id.text_register).performClick();
        Activity register = AccountScreens.next(chooser);
        runSteps(register, "Secret123");
        assertTrue(AccountApi.Companion.getInstance().hasSession());
        assertEquals(email, AccountApi.Companion.getInstance().getEmail());

        Activity success = AccountScreens.next(register);
        success.findViewById(R.id.button_done).performClick();
        // Done on the success screen must start InitialActivity.
        assertEquals(InitialActivity.class.getName(),
                shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetsThePasswordOfTheTypedAccount() {
        StandIn.register(email, "Secret123");
        Activity reset = Robolectric.buildActivity(ForgetPasswordActivity.class,
                new Intent().putExtra("extraAccountName", email)).setup().get();
        runSteps(reset, "Newer456");
        // The reset reports RESULT_OK to its caller. After that, logging in must fail with the old
        // password and succeed with the new one.
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        assertFalse(StandIn.logIn(email, "Secret123"));
        assertTrue(StandIn.logIn(email, "Newer456"));
    }

    @Test
    public void wrongCaptchaIsRefusedWithItsMessage() {
        LoginRegisterActivity chooser = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        chooser.findViewById(R.id.text_register).performClick();
        Activity register = AccountScreens.next(chooser);
        toCaptchaStep(register);
        // Picks a code that is sure to differ from the mailed one: "1111" when the captcha is
        // "0000", otherwise "0000".
        String wrong = "0000".equals(StandIn.captcha(email)) ? "1111" : "0000";
        ((EditText) register.findViewById(R.id.edit_text)).setText(wrong);
        String message = register.getString(R.string.trans0243);
        // No button is pressed, because typing the code is enough for the screen to check it. The
        // refusal text is then searched for anywhere in the window.
        assertTrue(StandIn.idleUntil(() -> StandIn.find(register.getWindow().getDecorView(), message) != null));
        // With the code refused, the screen must not reach the password step.
        assertNull(register.findViewById(R.id.edit_text_password));
    }
}
