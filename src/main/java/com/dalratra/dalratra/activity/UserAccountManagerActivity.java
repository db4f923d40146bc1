/*
 * Shows the signed-in account according to the login type that AccountApi reports: an icon, a
 * description, the account value, and whether the update link is visible. Email and mobile logins
 * show the link, which opens UpdateUserAccountActivity with request code 40, and a RESULT_OK for
 * that code finishes this screen. The right title action opens DeleteUserAccountActivity with code
 * 39. The views are filled once, in onCreate, after all four fields are bound.
 */
package com.dalratra.dalratra.activity;

import kotlin.text.StringsKt;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.account.AccountApi;
import app.account.AccountInfo2;

import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class UserAccountManagerActivity extends BaseTitleActivity {
  /**
   * All four views are bound in onCreate before updateAccountView runs. Each use below checks its
   * field and throws if it was never set.
   */
  private ImageView mAccountTypeImageView;
  private TextView mDescriptionTextView;
  private TextView mAccountInfoTextView;
  private TextView mUpdateTextView;

  public Map<Integer, View> viewCache = new LinkedHashMap<>();

  /**
   * Chooses each view's content with a string switch on the login type. A null type throws in a
   * Java string switch, and a value matching no case leaves the views as the layout defines them.
   */
  private final void updateAccountView() {
    AccountInfo2 accountInfo = AccountApi.Companion.getInstance();
    TextView textView;
    String account;
    String accountType = accountInfo.getLoginType();
    switch (accountType) {
      case "email_password":
        ImageView imageView = this.mAccountTypeImageView;
        if (imageView == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mAccountTypeImageView");
          imageView = null;
        }

        imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_email));
        TextView textView1 = this.mDescriptionTextView;
        if (textView1 == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mDescriptionTextView");
          textView1 = null;
        }
        textView1.setText(getText(R.string.trans0839));

        TextView textView2 = this.mUpdateTextView;
        if (textView2 == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mUpdateTextView");
          textView2 = null;
        }
        // Email logins may change their account, so the update link is shown.
        textView2.setVisibility(View.VISIBLE);

        TextView textView3 = this.mUpdateTextView;
        if (textView3 == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mUpdateTextView");
          textView3 = null;
        }

        // Uses the same string resource that UpdateUserAccountActivity shows as its title on an
        // email error.
        textView3.setText(getString(R.string.trans0820));

        textView = this.mAccountInfoTextView;
        if (textView == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mAccountInfoTextView");
          textView = null;
        }

        account = accountInfo.getEmail();
        textView.setText(account);

        break;

      case "mobile_password":
        ImageView imageView1 = this.mAccountTypeImageView;
        if (imageView1 == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mAccountTypeImageView");
          imageView1 = null;
        }

        imageView1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_mobile));

        TextView textView4 = this.mDescriptionTextView;
        if (textView4 == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mDescriptionTextView");
          textView4 = null;
        }
        textView4.setText(getText(R.string.trans0705));

        TextView textView5 = this.mUpdateTextView;
        if (textView5 == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mUpdateTextView");
          textView5 = null;
        }

        // Uses the same string resource that UpdateUserAccountActivity shows as its title on a
        // mobile error.
        textView5.setText(getString(R.string.trans0819));

        TextView textView6 = this.mUpdateTextView;
        if (textView6 == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mUpdateTextView");
          textView6 = null;
        }
        textView6.setVisibility(View.VISIBLE);

        TextView textView7 = this.mAccountInfoTextView;
        if (textView7 == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mAccountInfoTextView");
          textView = null;
        } else {
          textView = textView7;
        }

        // Show only the number part of "<country code>-<number>"
        String phoneNumber = accountInfo.getPhoneNumber();
        // A null number, or one without "-", is shown as it is.
        if(phoneNumber == null || !StringsKt.contains(phoneNumber, "-", false)) {
          textView.setText(accountInfo.getPhoneNumber());
        } else {
          phoneNumber = accountInfo.getPhoneNumber();
          Intrinsics.checkNotNull(phoneNumber);

          // Shows the part after the first "-". For example, "44-7000000" shows "7000000", while
          // "1-555-0100" shows only "555".
          List<String> parts = StringsKt.split(phoneNumber, new String[]{"-"}, false, 0);
          textView.setText(parts.get(1));
        }

        break;

      // Google and Facebook logins hide the update link, so there is no way into
      // UpdateUserAccountActivity from here.
      case "google":

        ImageView imageView2 = this.mAccountTypeImageView;
        if (imageView2 == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mAccountTypeImageView");
          imageView2 = null;
        }

        imageView2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_google));

        TextView textView8 = this.mDescriptionTextView;
        if (textView8 == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mDescriptionTextView");
          textView8 = null;
        }
        textView8.setText(getText(R.string.trans0707));

        TextView textView9 = this.mUpdateTextView;
        if (textView9 == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mUpdateTextView");
          textView9 = null;
        }
        // GONE also removes the link's space from the layout.
        textView9.setVisibility(View.GONE);

        textView = this.mAccountInfoTextView;
        if (textView == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mAccountInfoTextView");
          textView = null;
        }

        // Social accounts show getUserName(), not an email or phone value.
        account = accountInfo.getUserName();
        textView.setText(account);

        break;
      // Same as the Google branch except for the icon and the description text.
      case "facebook":
        ImageView imageView3 = this.mAccountTypeImageView;
        if (imageView3 == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mAccountTypeImageView");
          imageView3 = null;
        }

        imageView3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_facebook));

        TextView textView10 = this.mDescriptionTextView;
        if (textView10 == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mDescriptionTextView");
          textView10 = null;
        }
        textView10.setText(getText(R.string.trans0706));

        TextView textView11 = this.mUpdateTextView;
        if (textView11 == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mUpdateTextView");
          textView11 = null;
        }
        textView11.setVisibility(View.GONE);

        textView = this.mAccountInfoTextView;
        if (textView == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mAccountInfoTextView");
          textView = null;
        }
        account = accountInfo.getUserName();
        textView.setText(account);

        break;


    }
  }

  /**
   * Takes the activity as an explicit parameter so the click listener can pass it in.
   */
  private static final void openUpdateAccountActivity(UserAccountManagerActivity activity, View view) {
    Intrinsics.checkNotNullParameter(activity, "this$0");
    Intent intent = new Intent(activity, UpdateUserAccountActivity.class);
    TextView textView = activity.mAccountInfoTextView;

    if (textView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mAccountInfoTextView");
      textView = null;
    }

    // Sends the text as displayed. For a mobile login that is the number without its country code,
    // and for an email login it is the email.
    intent.putExtra("extraPhoneNumber", textView.getText().toString());
    // Request code 40 is the one onActivityResult acts on.
    activity.startActivityForResult(intent, 40);
  }

  @Override
  protected void onRightActionClicked() {
    // onActivityResult here acts only on code 40, so any result from this activity leaves the
    // screen open.
    startActivityForResult(new Intent(this, DeleteUserAccountActivity.class), 39);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful return from the update flow closes this screen. Other result codes and
    // other request codes leave it open.
    if (RESULT_OK == resultCode) {
      if (requestCode == 40) {
        finish();
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_account_manager);
    setRightTitleText(getText(R.string.trans0708).toString());
    View findViewById = findViewById(R.id.image_account_type);
    Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.image_account_type)");
    this.mAccountTypeImageView = (ImageView) findViewById;
    View findViewById2 = findViewById(R.id.text_account_description);
    Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.text_account_description)");
    this.mDescriptionTextView = (TextView) findViewById2;
    View findViewById3 = findViewById(R.id.text_account_info);
    Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.text_account_info)");
    this.mAccountInfoTextView = (TextView) findViewById3;
    View findViewById4 = findViewById(R.id.text_update_phone_number);
    Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.text_update_phone_number)");
    this.mUpdateTextView = (TextView) findViewById4;
    ((TextView) findViewById(R.id.text_update_phone_number)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        openUpdateAccountActivity(UserAccountManagerActivity.this, view);
      }
    });
    // Must run last, because it reads all four view fields bound above.
    updateAccountView();
  }


}
