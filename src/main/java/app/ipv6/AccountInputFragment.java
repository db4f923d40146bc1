/*
 * Screen fragment that collects a mobile number or an email address for the flow named in the
 * "extraActivityType" argument and asks the server whether that account is registered before
 * moving on. onCreateView inflates the layout, and initView wires every view and then calls
 * updateViewsForType, which sets visibility, hints and the active input for the current flow and
 * account type. Text edits and the privacy-policy checkbox go through updateNextButtonState. The
 * Next button and the inputs' completion callback both call checkAccountStatus, whose response
 * either passes the account to the hosting activity through AccountStepListener or writes a
 * flow-specific message into the error text. pendingRequest is the shared state that allows only
 * one status request at a time, and it is cancelled when the view is destroyed.
 */
package app.ipv6;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.manager.AccountStorage;
import app.mesh.nodewait.BaseActivity;
import app.ui.OnInputCompleteListener;
import app.ui.AccountStepListener;
import app.util2.NetworkUtils;

import com.android.volley.Request;
import com.dalratra.dalratra.activity.BaseTitleActivity;
import com.dalratra.dalratra.activity.PrivatePolicyActivity;
import com.dalratra.dalratra.model.response.ResultResponse;
import com.dalratra.dalratra.model.response.Status;
import com.dalratra.dalratra.net.DefaultVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.Server;
import com.dalratra.dalratra.view.EmailInputLayout;
import com.dalratra.dalratra.view.MobileInputLayout;
import com.realnett.wifi.R;

import kotlin.text.StringsKt;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

/**
 * View fields are assigned in initView and most are used without null checks, so every method that
 * touches them must run after initView.
 */
public final class AccountInputFragment extends BaseFragment {
    /**
     * Flow name from the "extraActivityType" argument. When it is null or unknown, no
     * flow-specific branch in updateViewsForType or in the response handler runs.
     */
    private String activityType;
    /**
     * Set from the "extraAccountType" argument, with "email" as the default, and flipped by the
     * type-change link. It is null only when the fragment has no arguments. The view helpers test
     * for "mobile" and treat any other value as email.
     */
    private String accountType;
    private ImageView accountTypeImage;
    private MobileInputLayout mobileLayout;
    private EmailInputLayout emailLayout;
    private TextView currentAccountText;
    private TextView errorText;
    private ViewStub privacyPolicyStub;
    /**
     * Assigned only when the privacy-policy stub inflates. updateNextButtonState reads it without
     * a null check in the register flow, so it relies on the stub having been made visible first.
     * The input-complete callback does check for null.
     */
    private CheckBox privacyPolicyCheckbox;
    private TextView typeChangeText;
    private Button nextButton;
    /**
     * The status request in flight. While it is non-null, checkAccountStatus does nothing; the
     * listener's cleanup resets it, and onDestroyView cancels it.
     */
    private Request<?> pendingRequest;
    /**
     * Public map that _$_clearFindViewByIdCache empties when the view is destroyed.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public AccountInputFragment() {
        super();
    }

    /**
     * Runs when the privacy-policy ViewStub inflates. It stores the checkbox so
     * updateNextButtonState can read it, re-evaluates the Next button on each toggle, and turns
     * the policy text into an underlined link that opens the policy page.
     */
    final private static void bindPrivacyPolicyView(AccountInputFragment fragment, ViewStub stub, View inflated) {
        View checkboxView = inflated.findViewById(R.id.checkbox_privacy_policy);
        fragment.privacyPolicyCheckbox = (CheckBox) checkboxView;
        CheckBox checkbox = fragment.privacyPolicyCheckbox;

        checkbox.setOnCheckedChangeListener((button, isChecked) -> {
            AccountInputFragment.onPrivacyCheckedChanged(fragment, button, isChecked);
        });

        TextView policyText = (TextView) inflated.findViewById(R.id.text_privacy_policy);
        policyText.setOnClickListener((v) -> {
            AccountInputFragment.openPrivacyPolicy(fragment, v);
        });
        // 8 = Paint.UNDERLINE_TEXT_FLAG
        policyText.setPaintFlags(policyText.getPaintFlags() | 8);
    }

    /**
     * Ignores the button and the new state and just recomputes whether Next is enabled; that
     * method reads the checkbox itself.
     */
    final private static void onPrivacyCheckedChanged(AccountInputFragment fragment, CompoundButton button, boolean isChecked) {
        fragment.updateNextButtonState();
    }

    /**
     * Opens the policy web page in PrivatePolicyActivity, passing its address under the "webUrl"
     * extra.
     */
    final private static void openPrivacyPolicy(AccountInputFragment fragment, View view) {
        Intent intent = new Intent((Context) fragment.getActivity(), (Class) PrivatePolicyActivity.class);
        intent.putExtra("webUrl", "https://www.router-vendor.example/privacy");
        // FLAG_ACTIVITY_SINGLE_TOP
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        fragment.startActivity(intent);
    }

    /**
     * Toggles the account type: "mobile" becomes "email", and any other value, including null,
     * becomes "mobile". The host is told the new type through onAccountError, and the layout is
     * redrawn for it.
     */
    final private static void onTypeChangeClicked(AccountInputFragment fragment, View view) {
        fragment.accountType = Intrinsics.areEqual(fragment.accountType, "mobile") ? "email" : "mobile";
        FragmentActivity activity = fragment.getActivity();
        AccountStepListener listener = activity instanceof AccountStepListener ? (AccountStepListener) activity : null;
        if (listener != null) {
            String type = fragment.accountType;
            Intrinsics.checkNotNull(type);

            listener.onAccountError(type);
        }

        // Redrawing also clears the error text and moves focus to the input that has just been
        // shown.
        fragment.updateViewsForType();
    }

    /**
     * Next button handler; it uses the same entry point as the input-complete callback.
     */
    final private static void onNextClicked(AccountInputFragment fragment, View view) {
        fragment.checkAccountStatus();
    }

    /**
     * Reads the active input and asks the server for that account's registration status. It does
     * nothing while a request is pending or when accountType is null. An email that fails
     * NetworkUtils.isValidEmail shows an error and sends no request; mobile text is not
     * format-checked here. Otherwise it shows a loading popup, sends userAccountStatus and keeps
     * the request in pendingRequest until cleanup.
     */
    private final void checkAccountStatus() {
        if (this.pendingRequest == null && this.accountType != null) {
            String accountText;
            if (Intrinsics.areEqual(this.accountType, "mobile")) {
                MobileInputLayout mobile = this.mobileLayout;
                accountText = mobile.getText();
            } else {
                EmailInputLayout email = this.emailLayout;
                accountText = email.getText();
            }

            // Only email gets a format check at this point. The message replaces any earlier one.
            if (Intrinsics.areEqual(this.accountType, "email") && !NetworkUtils.INSTANCE.isValidEmail(accountText)) {
                TextView error = this.errorText;
                error.setText(R.string.trans0617);
            } else {
                FragmentActivity activity = this.getActivity();
                BaseTitleActivity titleActivity = activity instanceof BaseTitleActivity ? (BaseTitleActivity) activity : null;
                if (titleActivity != null) {
                    ImageView anchor = this.accountTypeImage;
                    // The popup is anchored on the account-type image. A host that is not a
                    // BaseTitleActivity gets no popup, but the request is still sent.
                    BaseActivity.showLoadingPopup$default(titleActivity, anchor, false, 2, (Object) null);
                }

                Server server = Server.Companion.getInstance();
                String type = this.accountType;
                Intrinsics.checkNotNull(type);
                FragmentActivity listenerActivity = this.getActivity();
                // The listener captures accountText, so the value forwarded on success is exactly
                // the text that was checked, even if the field is edited while the request runs.
                this.pendingRequest = server.userAccountStatus(type, accountText, new DefaultVolleyListener<ResultResponse<Status>>(listenerActivity, false, 2, null) {
                    // matched records whether the status fits the flow. reset_password needs the
                    // status "registered"; every other flow, including a null activityType, needs
                    // "unregistered". A null response or status counts as not matched. Example: in
                    // the register flow, an address the server reports as "registered" is not
                    // matched, so the register message with a login link is shown.
                    @Override
                    public void onSuccess(ResultResponse<Status> responseObject) {
                        TextView errorView;
                        boolean matched = false;
                        if (Intrinsics.areEqual(AccountInputFragment.this.activityType, "reset_password")) {
                            Status status = responseObject.getResponse();
                            if (status != null) {
                                String statusValue = status.getStatus();
                                if (statusValue != null) {
                                    if (statusValue.equals("registered")) {
                                        matched = true;
                                    }
                                }
                            }
                        } else {
                            Status status = responseObject.getResponse();
                            if (status != null) {
                                String statusValue = status.getStatus();
                                if (statusValue != null) {
                                    if (statusValue.equals("unregistered")) {
                                        matched = true;
                                    }
                                }
                            }
                        }

                        // A match passes the type and the checked text to the host activity. If
                        // the host is not an AccountStepListener, nothing happens.
                        if (matched) {
                            AccountInputFragment fragment = AccountInputFragment.this;
                            FragmentActivity currentActivity = fragment.getActivity();
                            AccountStepListener listener = currentActivity instanceof AccountStepListener ? (AccountStepListener) currentActivity : null;
                            if (listener != null) {
                                String currentType = fragment.accountType;
                                Intrinsics.checkNotNull(currentType);
                                listener.onAccountEntered(currentType, accountText);
                            }
                        } else {
                            String currentActivityType = AccountInputFragment.this.activityType;
                            if (currentActivityType != null) {
                                // String switch: each hash label is followed by an equals check,
                                // so only an exact flow name takes a branch. For any other name,
                                // no message is shown.
                                switch (currentActivityType.hashCode()) {
                                    case 1986433207:
                                        if (currentActivityType.equals("update_account")) {
                                            errorView = AccountInputFragment.this.errorText;
                                            errorView.setText((CharSequence) AccountInputFragment.this.getString(Intrinsics.areEqual(AccountInputFragment.this.accountType, "email") ? R.string.trans0856 : R.string.trans0130));
                                        }
                                        break;
                                    case -525117557:
                                        if (currentActivityType.equals("reset_password")) {
                                            errorView = AccountInputFragment.this.errorText;
                                            errorView.setText((CharSequence) AccountInputFragment.this.getString(Intrinsics.areEqual(AccountInputFragment.this.accountType, "email") ? R.string.trans0836 : R.string.trans0818));
                                        }
                                        break;
                                    case -690213213:
                                        // Registering an account the server already knows shows an
                                        // email- or phone-specific message followed by a tappable
                                        // login link. LinkMovementMethod is needed for the
                                        // LoginLinkSpan to receive taps.
                                        if (currentActivityType.equals("register")) {
                                            AccountInputFragment fragment;
                                            SpannableStringBuilder text;
                                            if (Intrinsics.areEqual(AccountInputFragment.this.accountType, "email")) {
                                                errorView = AccountInputFragment.this.errorText;
                                                fragment = AccountInputFragment.this;
                                                String message = fragment.getString(R.string.trans0806);
                                                String currentType = AccountInputFragment.this.accountType;
                                                Intrinsics.checkNotNull(currentType);
                                                text = this.buildRegisterMessage(message, currentType, accountText);
                                                errorView.setText((CharSequence) text);
                                                errorView = AccountInputFragment.this.errorText;
                                                errorView.setMovementMethod(LinkMovementMethod.getInstance());
                                            } else {
                                                errorView = AccountInputFragment.this.errorText;
                                                fragment = AccountInputFragment.this;
                                                String message = fragment.getString(R.string.trans0815);
                                                String currentType = AccountInputFragment.this.accountType;
                                                Intrinsics.checkNotNull(currentType);
                                                text = this.buildRegisterMessage(message, currentType, accountText);
                                                errorView.setText((CharSequence) text);
                                                errorView = AccountInputFragment.this.errorText;
                                                errorView.setMovementMethod(LinkMovementMethod.getInstance());
                                            }
                                        }
                                }
                            }
                        }
                    }

                    // Appends a coloured, underlined login link and an arrow icon to the message.
                    private SpannableStringBuilder buildRegisterMessage(String base, String type, String account) {
                        // The link spans run from the end of base to the end of the link text, so
                        // only the link is coloured, underlined and clickable. The four spaces
                        // after the link are padding, and the image span covers the last two.
                        // Example: a base of length 20 and a link of length 5 give length 29 after
                        // padding, with the icon over indices 27 to 29 and a two-space gap after
                        // the link.
                        SpannableStringBuilder res = new SpannableStringBuilder(base);
                        String linkText = AccountInputFragment.this.getString(R.string.trans0854);
                        int start = res.length();
                        res.append((CharSequence) linkText);
                        TextView errorView = AccountInputFragment.this.errorText;
                        // One colour, taken through the error view's context, is used for both the
                        // foreground span and the underline.
                        int linkColor = ContextCompat.getColor(errorView.getContext(), R.color.text_title);
                        res.setSpan(new ForegroundColorSpan(linkColor), start, res.length(), 17);
                        // The click span carries the type and the checked text so the login screen
                        // can receive them.
                        LoginLinkSpan loginSpan = new LoginLinkSpan(AccountInputFragment.this, type, account);
                        UnderlineColorSpan span = new UnderlineColorSpan(linkColor);
                        res.setSpan(loginSpan, start, res.length(), 17);
                        res.setSpan(span, start, res.length(), 17);
                        res.append((CharSequence) "    ");
                        TextView iconView = AccountInputFragment.this.errorText;

                        Drawable enterIcon = ContextCompat.getDrawable(iconView.getContext(), R.drawable.ic_enter_small);
                        // Bounds must be set before the drawable is used in an ImageSpan, or it
                        // has no size to draw. If the drawable is null, the padding spaces simply
                        // stay blank.
                        if (enterIcon != null) {
                            enterIcon.setBounds(0, 0, enterIcon.getIntrinsicWidth(), enterIcon.getIntrinsicHeight());
                            ImageSpan imageSpan = new ImageSpan(enterIcon, 1);
                            res.setSpan(imageSpan, res.length() - 2, res.length(), 18);
                        }

                        return res;
                    }

                    // Shows the message resource supplied by the ErrorPrompt in the error text.
                    @Override
                    public void onFailure(ErrorPrompt errorPrompt) {
                        TextView errorView = AccountInputFragment.this.errorText;
                        errorView.setText((CharSequence) AccountInputFragment.this.getString(errorPrompt.getMessageId()));
                    }

                    // After the base cleanup, dismisses the loading popup and clears
                    // pendingRequest, which is what lets checkAccountStatus send another request.
                    @Override
                    public void cleanup() {
                        super.cleanup();
                        FragmentActivity currentActivity = AccountInputFragment.this.getActivity();
                        BaseTitleActivity currentTitleActivity = currentActivity instanceof BaseTitleActivity ? (BaseTitleActivity) currentActivity : null;
                        if (currentTitleActivity != null) {
                            currentTitleActivity.dismissLoadingPopup();
                        }

                        AccountInputFragment.this.pendingRequest = null;
                    }
                });
            }
        }

    }

    /**
     * Enables Next only when the visible input reports valid and, in the register flow, the
     * privacy checkbox is ticked; other flows treat the policy as accepted. It runs on every text
     * edit and checkbox toggle. In the register branch it needs the stub to have inflated, because
     * it reads privacyPolicyCheckbox directly.
     */
    private final void updateNextButtonState() {
        String type = this.activityType;
        boolean policyAccepted;
        boolean inputValid;
        if (type != null && type.equals("register")) {
            CheckBox checkbox = this.privacyPolicyCheckbox;
            policyAccepted = checkbox.isChecked();
        } else {
            policyAccepted = true;
        }

        if (Intrinsics.areEqual(this.accountType, "mobile")) {
            MobileInputLayout mobile = this.mobileLayout;
            inputValid = mobile.isValid();
        } else {
            EmailInputLayout email = this.emailLayout;
            inputValid = email.isValid();
        }

        Button button = this.nextButton;
        button.setEnabled(policyAccepted && inputValid);
    }

    /**
     * First applies the flow layout, then the account-type layout. update_account shows the
     * current-account line and hides the type-change link and the policy. reset_password hides
     * both and fills the input from "extraAccountName". register shows the type-change link and
     * the policy stub. The type part runs for every flow, including null or unknown ones, and ends
     * by clearing the error text.
     */
    private final void updateViewsForType() {
        String type = this.activityType;
        if (type != null) {
            switch (type.hashCode()) {
                case 1986433207:
                    if (type.equals("update_account")) {
                        TextView textView = this.typeChangeText;
                        textView.setVisibility(View.INVISIBLE);
                        textView = this.currentAccountText;
                        textView.setVisibility(View.VISIBLE);
                        ViewStub stub = this.privacyPolicyStub;
                        stub.setVisibility(View.GONE);
                        if (Intrinsics.areEqual(this.accountType, "mobile")) {
                            MobileInputLayout mobile = this.mobileLayout;
                            // Only the mobile input is reset in this flow; the email input keeps
                            // its text and only gets a new hint.
                            mobile.reset();
                            mobile = this.mobileLayout;
                            String hint = this.getString(R.string.trans0850);
                            mobile.setHint(hint);
                        } else {
                            EmailInputLayout email = this.emailLayout;
                            String hint = this.getString(R.string.trans0853);
                            email.setHint(hint);
                        }
                    }
                    break;
                case -525117557:
                    if (type.equals("reset_password")) {
                        TextView textView = this.typeChangeText;
                        textView.setVisibility(View.INVISIBLE);
                        textView = this.currentAccountText;
                        textView.setVisibility(View.GONE);
                        ViewStub stub = this.privacyPolicyStub;
                        stub.setVisibility(View.GONE);
                        String accountName = null;
                        Bundle arguments = this.getArguments();
                        if (arguments != null) {
                            accountName = arguments.getString("extraAccountName");
                        }

                        if (Intrinsics.areEqual(this.accountType, "mobile")) {
                            // For mobile, an empty name or the exact text "-" clears the field
                            // instead of filling it. The email branch checks only for empty.
                            if (!TextUtils.isEmpty((CharSequence) accountName) && !Intrinsics.areEqual(accountName, "-")) {
                                MobileInputLayout mobile = this.mobileLayout;
                                mobile.setText(accountName);
                            } else {
                                MobileInputLayout mobile = this.mobileLayout;
                                mobile.clear();
                            }

                            MobileInputLayout mobile = this.mobileLayout;
                            String hint = this.getString(R.string.trans0817);
                            mobile.setHint(hint);
                        } else {
                            if (TextUtils.isEmpty((CharSequence) accountName)) {
                                EmailInputLayout email = this.emailLayout;
                                email.clear();
                            } else {
                                EmailInputLayout email = this.emailLayout;
                                email.setText(accountName);
                            }

                            EmailInputLayout email = this.emailLayout;
                            String hint = this.getString(R.string.trans0816);
                            email.setHint(hint);
                        }
                    }
                    break;
                case -690213213:
                    if (type.equals("register")) {
                        TextView textView = this.typeChangeText;
                        textView.setVisibility(View.VISIBLE);
                        textView = this.currentAccountText;
                        textView.setVisibility(View.GONE);
                        ViewStub stub = this.privacyPolicyStub;
                        // Making the stub visible inflates it on first use, which fires the
                        // inflate listener that binds privacyPolicyCheckbox.
                        stub.setVisibility(View.VISIBLE);
                        if (Intrinsics.areEqual(this.accountType, "mobile")) {
                            MobileInputLayout mobile = this.mobileLayout;
                            String hint = this.getString(R.string.trans0851);
                            mobile.setHint(hint);
                        } else {
                            EmailInputLayout email = this.emailLayout;
                            String hint = this.getString(R.string.trans0798);
                            email.setHint(hint);
                        }
                    }
            }
        }

        // Shows only the input for the active type, hides the other input and its keyboard, and
        // focuses the visible one. Any type other than "mobile" gets the email layout and icon.
        if (Intrinsics.areEqual(this.accountType, "mobile")) {
            TextView changeText = this.typeChangeText;
            changeText.setText((CharSequence) this.getString(R.string.trans0833));
            ImageView image = this.accountTypeImage;
            image.setImageResource(R.drawable.ic_register_phone);
            MobileInputLayout mobile = this.mobileLayout;
            mobile.setVisibility(View.VISIBLE);
            EmailInputLayout email = this.emailLayout;
            email.setVisibility(View.GONE);
            email = this.emailLayout;
            email.hideInput();
            mobile = this.mobileLayout;
            mobile.focusInput();
        } else {
            TextView changeText = this.typeChangeText;
            changeText.setText((CharSequence) this.getString(R.string.trans0807));
            ImageView image = this.accountTypeImage;
            image.setImageResource(R.drawable.ic_register_email);
            MobileInputLayout mobile = this.mobileLayout;
            mobile.setVisibility(View.GONE);
            EmailInputLayout email = this.emailLayout;
            email.setVisibility(View.VISIBLE);
            mobile = this.mobileLayout;
            mobile.hideInput();
            email = this.emailLayout;
            email.focusInput();
        }

        TextView error = this.errorText;
        // Clearing here drops any stale message whenever the layout for the type or flow is
        // reapplied.
        error.setText("");
    }

    /**
     * Reads the flow and account type from the arguments, fills the current-account line from
     * AccountStorage, looks up every view and attaches its listeners, then applies the layout and
     * reports the account type to the host. All view fields must be assigned before
     * updateViewsForType, which dereferences them.
     */
    @SuppressLint("CutPasteId")
    private final void initView(View view) {
        Bundle arguments = this.getArguments();
        this.activityType = arguments != null ? arguments.getString("extraActivityType") : null;
        arguments = this.getArguments();
        // A missing extra defaults to "email". With no arguments at all, accountType is null, and
        // the checkNotNull before onAccountError at the end of this method would throw.
        this.accountType = arguments != null ? arguments.getString("extraAccountType", "email") : null;
        View found = view.findViewById(R.id.text_current_account);
        TextView currentText = (TextView) found;
        this.currentAccountText = currentText;

        Context context = currentText.getContext();
        AccountStorage storage = AccountStorage.Companion.getInstance(context);
        String value;
        if (Intrinsics.areEqual(this.accountType, "mobile")) {
            String countryCode = storage.get("keyCountryCode");
            // Once the stored code starts with "+", every "+" is removed, so "+44" is shown as
            // "44" before the "-" and the stored phone number.
            if (countryCode != null && StringsKt.startsWith(countryCode, "+", false)) {
                countryCode = StringsKt.replace(countryCode, "+", "", false);
            }

            value = storage.get("keyPhoneNumber");
            TextView accountView = this.currentAccountText;
            accountView.setText((CharSequence) this.getString(R.string.trans0709, countryCode + "-" + value));
        } else {
            value = storage.get("keyEmail");
            TextView accountView = this.currentAccountText;
            accountView.setText((CharSequence) this.getString(R.string.trans0852, value));
        }

        found = view.findViewById(R.id.image_account_type);
        this.accountTypeImage = (ImageView) found;
        // Both inputs share this callback. It hides the keyboard for the first field, then sends
        // the status check only when that field's trimmed text is non-empty and the policy counts
        // as accepted. In the register flow, an uninflated checkbox counts as accepted. Unlike the
        // Next button, it does not consult isValid.
        OnInputCompleteListener inputComplete = new OnInputCompleteListener() {
            @Override
            public void onInputComplete(EditText... editTexts) {
                NetworkUtils utils = NetworkUtils.INSTANCE;
                Context fragmentContext = AccountInputFragment.this.requireContext();
                utils.hideSoftKeyboard(fragmentContext, editTexts[0]);
                boolean policyAccepted;
                if (Intrinsics.areEqual(AccountInputFragment.this.activityType, "register") && AccountInputFragment.this.privacyPolicyCheckbox != null) {
                    CheckBox checkbox = AccountInputFragment.this.privacyPolicyCheckbox;
                    policyAccepted = checkbox.isChecked();
                } else {
                    policyAccepted = true;
                }

                if (!TextUtils.isEmpty((CharSequence) StringsKt.trim(editTexts[0].getText().toString()).toString()) && policyAccepted) {
                    AccountInputFragment.this.checkAccountStatus();
                }
            }
        };

        found = view.findViewById(R.id.layout_mobile);
        this.mobileLayout = (MobileInputLayout) found;
        MobileInputLayout mobile = this.mobileLayout;

        // Every edit re-evaluates Next and clears the error text, so a message from an earlier
        // check never stays beside changed text.
        mobile.setOnTextChanged((Function1) (new Function1() {
            @Override
            public Object invoke(Object editable) {
                AccountInputFragment.this.updateNextButtonState();
                TextView error = AccountInputFragment.this.errorText;
                error.setText((CharSequence) "");
                return Unit.INSTANCE;
            }
        }));

        mobile = this.mobileLayout;
        mobile.setOnInputCompleteListener(inputComplete);
        found = view.findViewById(R.id.layout_email);
        this.emailLayout = (EmailInputLayout) found;
        EmailInputLayout email = this.emailLayout;

        email.setOnTextChanged((Function1) (new Function1() {
            @Override
            public Object invoke(Object editable) {
                AccountInputFragment.this.updateNextButtonState();
                TextView error = AccountInputFragment.this.errorText;
                error.setText((CharSequence) "");
                return Unit.INSTANCE;
            }
        }));

        email = this.emailLayout;
        email.setOnInputCompleteListener(inputComplete);
        found = view.findViewById(R.id.text_error);
        this.errorText = (TextView) found;
        found = view.findViewById(R.id.view_stub_privacy_policy);
        this.privacyPolicyStub = (ViewStub) found;
        ViewStub stub = this.privacyPolicyStub;

        // Binding is deferred until the stub inflates, which happens when the register layout
        // makes it visible.
        stub.setOnInflateListener((inflatedStub, inflated) -> {
            AccountInputFragment.bindPrivacyPolicyView(AccountInputFragment.this, inflatedStub, inflated);
        });
        found = view.findViewById(R.id.text_type_change);
        this.typeChangeText = (TextView) found;
        TextView changeText = this.typeChangeText;

        changeText.setOnClickListener((v) -> {
            AccountInputFragment.onTypeChangeClicked(AccountInputFragment.this, v);
        });
        found = view.findViewById(R.id.btn_next);
        this.nextButton = (Button) found;
        Button button = this.nextButton;

        button.setOnClickListener((v) -> {
            AccountInputFragment.onNextClicked(AccountInputFragment.this, v);
        });
        // Every view field used by updateViewsForType has been assigned at this point.
        this.updateViewsForType();
        FragmentActivity activity = this.getActivity();
        AccountStepListener listener = activity instanceof AccountStepListener ? (AccountStepListener) activity : null;
        if (listener != null) {
            String type = this.accountType;
            Intrinsics.checkNotNull(type);
            // The host learns the starting account type; the same call is made after each type
            // toggle.
            listener.onAccountError(type);
        }

    }

    @Override
    public void _$_clearFindViewByIdCache() {
        viewCache.clear();
    }

    /**
     * Every result is forwarded to the mobile input first. When the request code is 9 and the
     * result is RESULT_OK, the error text is cleared as well.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MobileInputLayout mobile = this.mobileLayout;

        mobile.handleActivityResult(requestCode, resultCode, data);
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            TextView error = this.errorText;
            error.setText((CharSequence) "");
        }

    }

    /**
     * Inflates the layout without attaching it to the container, as a fragment's view must be, and
     * wires it before returning it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_input, container, false);
        this.initView(view);
        return view;
    }

    /**
     * Cancels any status request still in flight and clears pendingRequest, so a recreated view
     * starts with no pending request.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Request<?> request = this.pendingRequest;
        if (request != null) {
            request.cancel();
        }

        this.pendingRequest = null;
        this._$_clearFindViewByIdCache();
    }
}
