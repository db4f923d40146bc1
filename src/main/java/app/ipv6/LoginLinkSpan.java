/*
 * Clickable span on the login link in the register message. Tapping it opens LoginActivity with
 * the account type and the account text that were checked.
 */
package app.ipv6;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dalratra.dalratra.activity.LoginActivity;

public final class LoginLinkSpan extends ClickableSpan {
    final AccountInputFragment fragment;
    final String accountType;
    final String accountName;

    LoginLinkSpan(AccountInputFragment fragment, String accountType, String accountName) {
        this.fragment = fragment;
        this.accountType = accountType;
        this.accountName = accountName;
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP brings an existing LoginActivity in the task to the front
     * and removes the activities above it, instead of stacking a new instance.
     */
    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(this.fragment.getActivity(), LoginActivity.class);
        intent.putExtra("extraAccountType", this.accountType);
        intent.putExtra("extraAccountName", this.accountName);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.fragment.startActivity(intent);
    }
}
