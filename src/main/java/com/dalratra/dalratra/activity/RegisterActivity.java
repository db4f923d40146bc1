/*
 * Runs sign-up as a stack of fragments: account entry, then PIN entry, then password entry. Each
 * step reports through an AccountStepListener callback, and the next fragment receives the data
 * gathered so far. Only the last callback sends the register request. One request field guards
 * against duplicate submits and is cleared by the listener's cleanup. A successful reply stores
 * the account's contact fields, clears the mesh and opens the success page.
 */
package com.dalratra.dalratra.activity;

import app.account.AccountApi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.mesh.nodewait.BaseActivity;

import com.dalratra.dalratra.net.BaseRequest;
import com.dalratra.dalratra.net.DefaultVolleyListener;
import com.dalratra.dalratra.net.GsonObjectRequest;
import com.realnett.wifi.R;

import app.ipv6.AccountInputFragment;
import app.ipv6.BaseFragment;
import app.ipv6.PasswordInputFragment;
import app.ipv6.PinInputFragment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.ui.AccountStepListener;

import app.manager.AccountStorage;
import app.manager.UtilsManager;

/**
 * Sign-up flow in three fragments: account input, then PIN, then password. The AccountStepListener
 * callbacks move between the steps and the last one submits the registration.
 */
public final class RegisterActivity extends BaseTitleActivity implements AccountStepListener {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Non-null only while a register call is in flight.
     */
    private GsonObjectRequest<?> request;
    /**
     * The currently visible step. It is hidden when the next step is added.
     */
    private BaseFragment fragment;

    public RegisterActivity() {
    }

    /**
     * Each step is added over the previous one instead of replacing it, and is pushed to the back
     * stack under its class name. Every step receives extraActivityType "register" in its
     * arguments.
     */
    private final void showFragment(BaseFragment newFragment, Bundle args) {
        args.putString("extraActivityType", "register");
        newFragment.setArguments(args);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");
        BaseFragment current = this.fragment;
        if (current != null) {
            transaction.hide(current);
        }

        transaction.add(R.id.layout_fragment, newFragment);
        transaction.addToBackStack(newFragment.getClass().getName());
        // commitAllowingStateLoss lets a step change proceed even after state has been saved; that
        // change can be lost on restore.
        transaction.commitAllowingStateLoss();
        this.fragment = newFragment;
    }

    private final void goToSuccess() {
        // RESULT_OK for whoever started registration.
        this.setResult(RESULT_OK);
        Intent intent = new Intent(this, RegisterSuccessActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    public static final GsonObjectRequest getRequest(RegisterActivity activity) {
        return activity.request;
    }

    public static final void onRegisterSuccess(RegisterActivity activity) {
        activity.goToSuccess();
    }

    private final void register(final String accountType, final String accountName, String pwd, String pin, String pinSign) {
        // A second submit while a request is pending is ignored, and only one loading popup is
        // shown.
        if (this.request == null) {
            BaseActivity.showLoadingPopup$default(this, this.getBodyContainer(), false, 2, null);
            this.request = AccountApi.Companion.requireInstance().userRegister2(accountType, accountName, pwd, pin, pinSign, new DefaultVolleyListener<String>(this, false, 2, null) {
                @Override
                public void onSuccess(String response) {
                    Intrinsics.checkNotNullParameter(response, "response");
                    if (RegisterActivity.getRequest(RegisterActivity.this) != null) {
                        GsonObjectRequest currentRequest = RegisterActivity.getRequest(RegisterActivity.this);
                        Intrinsics.checkNotNull(currentRequest);
                        // The session is taken from the finished request before any local data
                        // changes.
                        currentRequest.setSession(RegisterActivity.this);
                    }

                    UtilsManager.Companion.getInstance(RegisterActivity.this).removeMesh();
                    AccountStorage prefs = AccountStorage.Companion.getInstance(RegisterActivity.this);
                    if (Intrinsics.areEqual(accountType, "mobile")) {
                        // The account name must hold a dash, split as code then number. For
                        // example, "1-5550100" stores country code "+1" and phone "5550100", and
                        // clears the email.
                        List parts = StringsKt.split(accountName, new String[]{"-"}, false, 0);
                        prefs.put("keyCountryCode", "+" + (String)parts.get(0));
                        prefs.put("keyPhoneNumber", (String)parts.get(1));
                        prefs.put("keyEmail", "");
                    } else {
                        prefs.put("keyEmail", accountName);
                        prefs.put("keyCountryCode", "");
                        prefs.put("keyPhoneNumber", "");
                    }

                    RegisterActivity.onRegisterSuccess(RegisterActivity.this);
                }

                @Override
                public void cleanup() {
                    // Clearing the field allows a later retry; the loading popup shown at submit
                    // is dismissed here.
                    RegisterActivity.setRequest(RegisterActivity.this, null);
                    RegisterActivity.this.dismissLoadingPopup();
                }
            });
        }

    }

    @Override
    protected void onRightActionClicked() {
        super.onRightActionClicked();
        Intent intent = new Intent(this, FeedbackActivity.class);
        // FLAG_ACTIVITY_SINGLE_TOP reuses a FeedbackActivity already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.startActivity(intent);
    }

    @Override
    protected void onHomeClicked() {
        this.onBackPressed();
    }

    @Override
    public void onAccountError(String accountType) {
        Intrinsics.checkNotNullParameter(accountType, "accountType");
    }

    @Override
    public void onPasswordEntered(String accountType, String account, String pin, String sign, String password) {
        Intrinsics.checkNotNullParameter(accountType, "accountType");
        Intrinsics.checkNotNullParameter(account, "account");
        Intrinsics.checkNotNullParameter(pin, "pin");
        Intrinsics.checkNotNullParameter(sign, "sign");
        Intrinsics.checkNotNullParameter(password, "password");
        // The final step supplies everything, and register takes the password before the PIN.
        this.register(accountType, account, password, pin, sign);
    }

    @Override
    public void onAccountEntered(String accountType, String account) {
        Intrinsics.checkNotNullParameter(accountType, "accountType");
        Intrinsics.checkNotNullParameter(account, "account");
        Bundle bundle = new Bundle();
        bundle.putString("extraAccountName", account);
        bundle.putString("extraAccountType", accountType);
        // Second step: the PIN fragment receives the account name and type.
        PinInputFragment pinInputFragment = new PinInputFragment();
        this.showFragment(pinInputFragment, bundle);
    }

    public static final void setRequest(RegisterActivity activity, GsonObjectRequest request) {
        activity.request = request;
    }

    @Override
    public void onPinVerified(String accountType, String account, String pin, String sign) {
        Intrinsics.checkNotNullParameter(accountType, "accountType");
        Intrinsics.checkNotNullParameter(account, "account");
        Intrinsics.checkNotNullParameter(pin, "pin");
        Intrinsics.checkNotNullParameter(sign, "sign");
        Bundle bundle = new Bundle();
        bundle.putString("extraAccountName", account);
        bundle.putString("extraAccountType", accountType);
        bundle.putString("extraPin", pin);
        bundle.putString("extraPinSign", sign);
        // Third step: the password fragment also receives the PIN and its sign, which it passes
        // back to onPasswordEntered.
        PasswordInputFragment pwdInputFragment = new PasswordInputFragment();
        this.showFragment(pwdInputFragment, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
        Intrinsics.checkNotNullExpressionValue(fragments, "supportFragmentManager.fragments");
        if (!fragments.isEmpty()) {
            // Results are forwarded only to the last fragment in the manager's list, taken to be
            // the step in front.
            fragments.get(fragments.size() - 1).onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBackPressed() {
        // Back does not go one step back. It pops every entry above the first, returning straight
        // to account entry, because that first step is on the back stack too.
        if (this.getSupportFragmentManager().getBackStackEntryCount() > 1) {
            while(this.getSupportFragmentManager().getBackStackEntryCount() > 1) {
                this.getSupportFragmentManager().popBackStackImmediate();
            }

            Object first = this.getSupportFragmentManager().getFragments().get(0);
            this.fragment = first instanceof BaseFragment ? (BaseFragment)first : null;
        } else {
            // With one entry or fewer, that is on the account step, back closes the whole flow.
            this.finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_register);
        this.setRightTitleWithIcon(null, R.drawable.ic_help);
        if (savedInstanceState == null) {
            // Only a fresh start adds the first step. After recreation the fragment manager has
            // already restored the steps, and the last one is taken as current.
            this.showFragment(new AccountInputFragment(), new Bundle());
        } else {
            List<Fragment> restored = this.getSupportFragmentManager().getFragments();
            Object last = restored.isEmpty() ? null : restored.get(restored.size() - 1);
            this.fragment = last instanceof BaseFragment ? (BaseFragment)last : null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseRequest current = this.request;
        if (current != null) {
            // Cancelling the pending request on destroy stops its callbacks from running against a
            // finished activity.
            current.cancel();
        }

        this.request = null;
    }
}
