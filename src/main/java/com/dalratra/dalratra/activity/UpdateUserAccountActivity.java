/*
 * Runs an account-change flow inside one fragment container. onCreate picks "mobile" or "email" by
 * whether a phone number is stored and shows AccountInputFragment. onAccountEntered pushes
 * PinInputFragment, and onPinVerified sends the update request. On a true status the new account
 * is written to AccountStorage and AccountSuccessFragment is shown. Every step goes through
 * replaceFragment, which hides the previous fragment, adds a back stack entry and tracks
 * currentFragment, while userAccountRequest keeps at most one update request in flight until
 * cleanup or onStop clears it.
 */
package com.dalratra.dalratra.activity;

import kotlin.text.StringsKt;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.account.AccountApi;
import app.account.AccountInfo2;
import app.mesh.nodewait.BaseActivity;
import app.ipv6.AccountInputFragment;
import app.ipv6.AccountSuccessFragment;
import app.ipv6.BaseFragment;
import app.ipv6.PinInputFragment;
import app.manager.AccountStorage;
import app.ui.AccountStepListener;

import com.dalratra.dalratra.model.response.BoolStatusResponse;
import com.dalratra.dalratra.model.response.BooleanResponse;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.GsonObjectRequest;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * Hosts the account-change flow in one container: account input first, then PIN input, then a
 * success screen. The AccountStepListener callbacks move the flow forward.
 */
public final class UpdateUserAccountActivity extends BaseTitleActivity implements AccountStepListener {
  /**
   * The fragment added last. replaceFragment hides it before adding the next one, and
   * onBackPressed resets it to the first fragment after popping.
   */
  private BaseFragment currentFragment;
  /**
   * Non-null while an update request is in flight. submitAccountUpdate returns early while it is
   * set, so a repeated PIN confirmation cannot send a second request.
   */
  private GsonObjectRequest<?> userAccountRequest;

  /**
   * Static access to the private replaceFragment for the anonymous listener below.
   */
  public static final void showFragmentFromBundle(UpdateUserAccountActivity activity, BaseFragment fragment, Bundle bundle) {
    activity.replaceFragment(fragment, bundle);
  }

  /**
   * Lets the listener clear the pending request from its cleanup.
   */
  public static final void setUserAccountRequest(UpdateUserAccountActivity activity, GsonObjectRequest<?> request) {
    activity.userAccountRequest = request;
  }

  private final void submitAccountUpdate(String accountType, String account, String pin, String sign) {
    // Returns without sending anything if a request is already pending or if accountType, account
    // or sign is null.
    if (accountType != null && account != null && sign != null && this.userAccountRequest == null) {
      // The popup covers the body container and is removed again in the listener's cleanup.
      BaseActivity.showLoadingPopup(this, getBodyContainer(), false, 2, null);

      // The returned request is kept so that further submits are blocked and onStop can cancel it.
      this.userAccountRequest = (GsonObjectRequest<?>) Server.Companion.getInstance().userAccountUpdate(accountType, account, pin, sign, new DefaultAuthVolleyListener<BooleanResponse>(this, false, 2, null) {
        @Override
        public void onSuccess(BooleanResponse response) {
          Intrinsics.checkNotNullParameter(response, "response");
          BoolStatusResponse statusResponse = response.getStatusResponse();
          // Only an explicit TRUE counts as success. A missing status response, or a null or false
          // status, leaves the PIN screen in place and stores nothing.
          if (statusResponse != null ? Intrinsics.areEqual(Boolean.TRUE, statusResponse.getStatus()) : false) {
            AccountInfo2 accountInfo = AccountApi.Companion.getInstance();
            AccountStorage storage = AccountStorage.Companion.getInstance(UpdateUserAccountActivity.this);
            // Every type other than "mobile" is handled as an email account.
            if (Intrinsics.areEqual(accountType, "mobile")) {
              // A mobile account is stored as "<country code>-<number>"
              List<String> parts = StringsKt.split(account, new String[]{"-"}, false, 0);
              // The account must contain "-". For example, "44-7000000" stores country code "+44"
              // and phone number "7000000".
              storage.put("keyCountryCode", '+' + parts.get(0));
              storage.put("keyPhoneNumber", parts.get(1));
              // Clears the email so storage holds only one kind of account. The else branch does
              // the reverse.
              storage.put("keyEmail", "");

              // AccountInfo is updated only for a logged-in session, while storage is written in
              // either case.
              if (accountInfo.isLoggedIn()) {
                accountInfo.setPhoneNumber(account);
              }
            } else {
              storage.put("keyCountryCode", "");
              storage.put("keyPhoneNumber", "");
              storage.put("keyEmail", account);

              if (accountInfo.isLoggedIn()) {
                accountInfo.setEmail(account);
              }
            }

            // Hands the type and account to the success fragment through its arguments.
            Bundle bundle = new Bundle();
            bundle.putString("extraAccountType", accountType);
            bundle.putString("extraAccountName", account);
            UpdateUserAccountActivity.showFragmentFromBundle(UpdateUserAccountActivity.this, new AccountSuccessFragment(), bundle);
          }
        }

        @Override
        public void cleanup() {
          // Clearing the field lets a later PIN confirmation submit again.
          UpdateUserAccountActivity.setUserAccountRequest(UpdateUserAccountActivity.this, null);
          UpdateUserAccountActivity.this.dismissLoadingPopup();
        }
      });
    }
  }

  // Adds the fragment on top of the back stack and hides the one shown before
  private final void replaceFragment(BaseFragment fragment, Bundle bundle) {
    // The caller's bundle is changed in place. Every fragment in this flow receives the same
    // activity-type extra next to the caller's keys.
    bundle.putString("extraActivityType", "update_account");

    fragment.setArguments(bundle);

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");

    // The class name serves as the tag, and onBackPressed looks up the success fragment by this
    // tag.
    transaction.add(R.id.layout_fragment, fragment, fragment.getClass().getName());

    // Null only on the first call, from onCreate, so nothing is hidden then.
    if (this.currentFragment != null) {
      transaction.hide(this.currentFragment);
    }

    // One back stack entry per step. onBackPressed treats more than one entry as being past the
    // first screen.
    transaction.addToBackStack(fragment.getClass().getName());
    transaction.commit();

    this.currentFragment = fragment;
  }

  public Map<Integer, View> viewCache = new LinkedHashMap<>();

  @Override
  protected void onRightActionClicked() {
    super.onRightActionClicked();

    Intent intent = new Intent(this, FeedbackActivity.class);
    // SINGLE_TOP reuses a FeedbackActivity that is already at the top of the task instead of
    // stacking another.
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    startActivity(intent);
  }

  @Override
  protected void onHomeClicked() {
    // The toolbar's home button follows the same back logic as the system back key.
    onBackPressed();
  }

  @Override
  public void onPasswordEntered(String accountType, String account, String pin, String sign, String password) {
    Intrinsics.checkNotNullParameter(accountType, "accountType");
    Intrinsics.checkNotNullParameter(account, "account");
    Intrinsics.checkNotNullParameter(pin, "pin");
    Intrinsics.checkNotNullParameter(sign, "sign");
    Intrinsics.checkNotNullParameter(password, "password");
  }

  @Override
  public void onAccountEntered(String accountType, String account) {
    Intrinsics.checkNotNullParameter(accountType, "accountType");
    Intrinsics.checkNotNullParameter(account, "account");

    // Carries the entered account forward so the PIN step knows which account and type it is
    // verifying.
    Bundle bundle = new Bundle();
    bundle.putString("extraAccountName", account);
    bundle.putString("extraAccountType", accountType);
    replaceFragment(new PinInputFragment(), bundle);
  }

  @Override
  public void onPinVerified(String accountType, String account, String pin, String sign) {
    Intrinsics.checkNotNullParameter(accountType, "accountType");
    Intrinsics.checkNotNullParameter(account, "account");
    Intrinsics.checkNotNullParameter(pin, "pin");
    Intrinsics.checkNotNullParameter(sign, "sign");
    // The sign produced by the PIN step is passed on unchanged to the update request.
    submitAccountUpdate(accountType, account, pin, sign);
  }

  @Override
  public void onAccountError(String accountType) {
    Intrinsics.checkNotNullParameter(accountType, "accountType");
    int titleId;
    // "email" gets one title resource; any other type gets the other.
    if (Intrinsics.areEqual(accountType, "email")) {
      titleId = R.string.trans0820;
    } else {
      titleId = R.string.trans0819;
    }

    setTitleText(getString(titleId));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    List<Fragment> fragments = getSupportFragmentManager().getFragments();
    Intrinsics.checkNotNullExpressionValue(fragments, "supportFragmentManager.fragments");
    // Forwards the result to the last fragment in the manager's list. With no fragments, nothing
    // is forwarded.
    if (!fragments.isEmpty()) {
      fragments.get(fragments.size() - 1).onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onBackPressed() {
    // Uses the tag set in replaceFragment.
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(AccountSuccessFragment.class.getName());
    AccountSuccessFragment successFragment;
    if (fragment instanceof AccountSuccessFragment) {
      successFragment = (AccountSuccessFragment) fragment;
    } else {
      successFragment = null;
    }

    if (successFragment != null) {
      // Once the success screen is up, back does not return to the PIN screen.
      successFragment.finishWithSuccess();
    } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
      // Return to the first fragment and make it the current one again
      while(getSupportFragmentManager().getBackStackEntryCount() > 1) {
        // The immediate pop updates the entry count at once, which the loop condition depends on.
        getSupportFragmentManager().popBackStackImmediate();
      }

      List<Fragment> fragments = getSupportFragmentManager().getFragments();
      // After popping down to one entry, the first fragment in the list is taken as the account
      // input screen.
      Fragment currFragment = fragments.get(0);
      Object obj;
      if(currFragment instanceof BaseFragment)
      {
        obj = (BaseFragment)currFragment;
      } else {
        obj = null;
      }
      // A fragment that is not a BaseFragment leaves currentFragment null.
      currentFragment = (BaseFragment)obj;
    }
    else {
      // Only the first screen is left, so back closes the activity.
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_update_user_mobile);
    setRightTitleWithIcon(null, R.drawable.ic_help);

    Object obj;
    AccountStorage storage = AccountStorage.Companion.getInstance(this);
    // An empty or absent stored phone number starts the flow as "email". Any stored number starts
    // it as "mobile".
    if (TextUtils.isEmpty(storage.get("keyPhoneNumber"))) {
      obj = "email";
    } else {
      obj = "mobile";
    }

    Bundle bundle = new Bundle();
    bundle.putString("extraAccountType", (String)obj);
    // This is the first call, so currentFragment is still null and nothing is hidden.
    replaceFragment(new AccountInputFragment(), bundle);
  }

  @Override
  protected void onStop() {
    super.onStop();

    if (this.userAccountRequest != null) {
      // A cancelled request has its field reset here as well, so coming back to the screen allows
      // a new submit.
      this.userAccountRequest.cancel();
      this.userAccountRequest = null;
    }
  }

}
