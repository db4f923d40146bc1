/*
 * Guides the user through a password reset made of three screens shown in the same container:
 * account entry, PIN check, then a new password. Each step's fragment reports back through an
 * AccountStepListener callback, and the activity answers by stacking the next fragment with the
 * values gathered so far. The final callback sends one reset request to the server. On success,
 * the request stores the account as email or phone contact details and closes the activity with
 * RESULT_OK. The currentFragment and gsonRequest fields are shared state that the back-press,
 * restore and request-lifecycle code keep in step.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalratra.dalratra.net.BaseRequest;
import com.dalratra.dalratra.net.DefaultVolleyListener;
import com.dalratra.dalratra.net.GsonObjectRequest;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.mesh.nodewait.BaseActivity;

import app.ipv6.AccountInputFragment;
import app.ipv6.BaseFragment;
import app.ipv6.PasswordInputFragment;
import app.ipv6.PinInputFragment;

import app.ui.AccountStepListener;

import app.manager.AccountStorage;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Runs the reset as account input, then PIN, then new password. Each AccountStepListener callback
 * advances one step, and onPasswordEntered sends the request.
 */
public final class ForgetPasswordActivity extends BaseTitleActivity implements AccountStepListener {
    public Map<Integer, View> viewCache19;
    /**
     * Holds the pending reset request, or null when none is in flight. It blocks duplicate
     * submissions and is cleared by the listener's cleanup and by onDestroy.
     */
    private GsonObjectRequest<?> gsonRequest;
    /**
     * Remembers the visible fragment so showFragment can hide it. It is reassigned after back
     * navigation and after restoration, because this field is not saved with the instance state.
     */
    private BaseFragment currentFragment;

    public ForgetPasswordActivity() {
        this.viewCache19 = (Map) (new LinkedHashMap<Integer, View>());
    }

    private final void showSuccessAndFinish() {
        this.setResult(RESULT_OK);
        String resultMessage = this.getString(R.string.trans0040);
        Intrinsics.checkNotNullExpressionValue(resultMessage, "getString(R.string.trans0040)");
        BaseActivity.showToast$default(this, resultMessage, 0, 2, null);
        this.finish();
    }

    /**
     * Adds the new fragment on top and hides the old one rather than replacing it, so earlier
     * steps keep their state. Every step becomes a back-stack entry, so the account, PIN and
     * password screens give counts of 1, 2 and 3.
     */
    private final void showFragment(BaseFragment fragment, Bundle bundle) {
        bundle.putString("extraActivityType", "reset_password");
        fragment.setArguments(bundle);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");
        transaction.add(R.id.layout_fragment, (Fragment) fragment);
        if (this.currentFragment != null) {
            transaction.hide(this.currentFragment);
        }

        String fragmentName = fragment.getClass().getName();
        transaction.addToBackStack(fragmentName);
        transaction.commit();
        this.currentFragment = fragment;
    }

    /**
     * The parameter order puts password before pin; onPasswordEntered reorders its arguments to
     * match it.
     */
    private final void requestPasswordReset(String accountType, String accountName, String password, String pin, String pinSign) {
        // A request already in flight makes repeated taps a no-op until cleanup resets the field.
        if (this.gsonRequest != null) {
            return;
        }

        BaseActivity.showLoadingPopup$default(this, this.getBodyContainer(), false, 2, null);
        this.gsonRequest = (GsonObjectRequest<?>) Server.Companion.getInstance().userPasswordReset(accountType, accountName, password, pin, pinSign, new DefaultVolleyListener<String>(this, false, 2, null) {
            @Override
            public void onSuccess(String response) {
                Intrinsics.checkNotNullParameter(response, "response");
                // finish() only schedules the close, so the storage writes below still run after
                // it.
                finishWithSuccess(ForgetPasswordActivity.this);
                AccountStorage storage = AccountStorage.Companion.getInstance(ForgetPasswordActivity.this);

                if (Intrinsics.areEqual(accountType, "mobile")) {
                    // Mobile accounts are written as "<countryCode>-<number>"
                    String[] splits = {"-"};
                    // For "44-12345" this gives ["44","12345"], stored as "+44" and "12345". The
                    // email key is blanked so only one contact kind remains.
                    List split = StringsKt.split(accountName, splits, false, 0);
                    storage.put("keyCountryCode", "+" + (String) split.get(0));
                    storage.put("keyPhoneNumber", (String) split.get(1));
                    storage.put("keyEmail", "");
                    return;
                } else {
                    // The phone fields are cleared so a stale mobile number does not survive next
                    // to the email.
                    storage.put("keyEmail", accountName);
                    storage.put("keyCountryCode", "");
                    storage.put("keyPhoneNumber", "");
                    return;
                }
            }

            @Override
            public void cleanup() {
                // Clearing the field here re-enables submission and removes the spinner that
                // requestPasswordReset showed.
                ForgetPasswordActivity.setGsonRequest(ForgetPasswordActivity.this, (GsonObjectRequest) null);
                ForgetPasswordActivity.this.dismissLoadingPopup();
            }
        });
    }

    @Override
    protected void onRightActionClicked() {
        super.onRightActionClicked();
        Intent intent = new Intent(this, FeedbackActivity.class);
        // setFlags replaces any flags already on the intent with this single value.
        intent.setFlags(0x20000000);
        this.startActivity(intent);
    }

    @Override
    protected void onHomeClicked() {
        this.onBackPressed();
    }

    @Override
    public void onAccountError(String accountType) {
        // Only the null check runs, so an account error leaves the current step on screen.
        Intrinsics.checkNotNullParameter(accountType, "accountType");
    }

    @Override
    public void onPasswordEntered(String accountType, String accountName, String pin, String pinSign, String password) {
        Intrinsics.checkNotNullParameter(accountType, "accountType");
        Intrinsics.checkNotNullParameter(accountName, "account");
        Intrinsics.checkNotNullParameter(pin, "pin");
        Intrinsics.checkNotNullParameter(pinSign, "sign");
        Intrinsics.checkNotNullParameter(password, "password");
        // The pin and sign arrive from PasswordInputFragment's arguments, which onPinVerified
        // filled in.
        this.requestPasswordReset(accountType, accountName, password, pin, pinSign);
    }

    @Override
    public void onAccountEntered(String accountType, String accountName) {
        Intrinsics.checkNotNullParameter(accountType, "accountType");
        Intrinsics.checkNotNullParameter(accountName, "account");
        Bundle bundle = new Bundle();
        // The account keys are passed forward so the PIN screen knows where the code was sent.
        bundle.putString("extraAccountName", accountName);
        bundle.putString("extraAccountType", accountType);
        this.showFragment((BaseFragment) (new PinInputFragment()), bundle);
    }

    @Override
    public void onPinVerified(String accountType, String accountName, String pin, String pinSign) {
        Intrinsics.checkNotNullParameter(accountType, "accountType");
        Intrinsics.checkNotNullParameter(accountName, "account");
        Intrinsics.checkNotNullParameter(pin, "pin");
        Intrinsics.checkNotNullParameter(pinSign, "sign");
        Bundle bundle = new Bundle();
        bundle.putString("extraAccountName", accountName);
        bundle.putString("extraAccountType", accountType);
        // The PIN and its sign travel on to the password screen because the reset request needs
        // them as well.
        bundle.putString("extraPin", pin);
        bundle.putString("extraPinSign", pinSign);
        this.showFragment((BaseFragment) (new PasswordInputFragment()), bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
        Intrinsics.checkNotNullExpressionValue(fragments, "supportFragmentManager.fragments");
        if (!fragments.isEmpty()) {
            // The most recently added fragment is taken as the active step and receives the
            // result.
            fragments.get(fragments.size() - 1).onActivityResult(requestCode, resultCode, data);
        }

    }


    @Override
    public void onBackPressed() {
        // Back from any later step jumps straight to account entry instead of stepping one screen
        // back. At the password step the count is 3, so two entries are popped. At the first step
        // the activity closes.
        if (this.getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            this.finish();

        } else {
            while (this.getSupportFragmentManager().getBackStackEntryCount() > 1) {
                this.getSupportFragmentManager().popBackStackImmediate();
            }

            // After popping, the first fragment in the manager's list is treated as the account
            // screen and made current again.
            Object fragment = this.getSupportFragmentManager().getFragments().get(0);
            this.currentFragment = fragment instanceof BaseFragment ? (BaseFragment) fragment : null;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_forget_password);
        // The right-hand help icon leads to onRightActionClicked, which opens FeedbackActivity.
        setRightTitleWithIcon(null, R.drawable.ic_help);
        String contact = this.getIntent().getStringExtra("extraAccountName");
        // A hyphen separates country code and number, so it marks a mobile account; an email
        // address may hold one too.
        boolean hasHyphen;
        // A null, hyphen-free or email name starts the flow as an email account.
        if (contact != null && StringsKt.contains(contact, "-", false) && !StringsKt.contains(contact, "@", false)) {
            hasHyphen = true;
        } else {
            hasHyphen = false;
        }

        String accountType = hasHyphen ? "mobile" : "email";
        Bundle bundle = new Bundle();
        bundle.putString("extraAccountType", accountType);
        bundle.putString("extraAccountName", contact);
        // On recreation the fragment manager has already restored the stacked steps. Adding
        // AccountInputFragment again would duplicate it, so only the current-fragment reference is
        // rebuilt from the last restored fragment.
        if (savedInstanceState == null) {
            this.showFragment((BaseFragment) (new AccountInputFragment()), bundle);
        } else {
            List<Fragment> restored = this.getSupportFragmentManager().getFragments();
            Object last = restored.isEmpty() ? null : restored.get(restored.size() - 1);
            this.currentFragment = last instanceof BaseFragment ? (BaseFragment) last : null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a late response from touching a finished activity. The field is
        // then nulled so the request is not kept.
        BaseRequest request = this.gsonRequest;
        if (request != null) {
            request.cancel();
        }
        gsonRequest = null;
    }

    /**
     * Static accessor that lets the anonymous listener clear the private request field.
     */
    public static final void setGsonRequest(ForgetPasswordActivity $this, GsonObjectRequest<?> gsonRequest) {
        $this.gsonRequest = gsonRequest;
    }

    /**
     * Static bridge that lets the listener's onSuccess reach the private showSuccessAndFinish.
     */
    public static final void finishWithSuccess(ForgetPasswordActivity $this) {
        $this.showSuccessAndFinish();
    }
}
