/*
 * Runs a single-network Wi-Fi setup form with a name field, a password field and an eye toggle
 * that shows or hides the password. Every edit in either field, and any open or close of the
 * switch with id image_ssid_switch, recomputes validity and passes it to the host
 * InitialRouterSettingsActivity as the enabled state of its done control. The host reads the form
 * back through the RouterConfigProvider methods, which return validation messages and a
 * RouterConfig that reuses one name and password throughout. fillFields prefills both fields from
 * a WifiResponse. All methods that touch the fields need initView, called from onCreateView, to
 * have run first.
 */
package app.ipv6;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.ui.FocusHighlightListener;
import app.ui.RegexInputWatcher;
import app.util2.NetworkUtils;
import app.util2.ScreenUtil;

import com.dalratra.dalratra.activity.InitialRouterSettingsActivity;
import com.dalratra.dalratra.model.response.AdminResponse;
import com.dalratra.dalratra.model.response.Band;
import com.dalratra.dalratra.model.response.Bands;
import com.dalratra.dalratra.model.response.RouterConfig;
import com.dalratra.dalratra.model.response.WifiResponse;
import com.dalratra.dalratra.view.SlideSwitch;
import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Implements SlideListener so switch changes re-validate the form, and RouterConfigProvider so the
 * host activity can pull errors and the finished config.
 */
public final class SingleSsidSetupFragment extends BaseFragment implements SlideSwitch.SlideListener, InitialRouterSettingsActivity.RouterConfigProvider {
    /**
     * Bound in initView. Each read checks for null and throws UninitializedPropertyAccessException
     * when the view was never bound.
     */
    private EditText nameEditText;
    private View passwordLayout;
    private EditText passwordEditText;
    private ImageView eyeImageView;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void _$_clearFindViewByIdCache() {
        viewCache.clear();
    }

    private final void initView(View view) {
        View findViewById = view.findViewById(R.id.text_wifi_name);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.text_wifi_name)");
        EditText editText = (EditText) findViewById;
        this.nameEditText = editText;
        ImageView eyeView = null;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNameEditText");
            editText = null;
        }
        View findViewById2 = view.findViewById(R.id.divider_name);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.divider_name)");
        // The focus listener is given the divider under the name field, so focus changes can
        // restyle it.
        editText.setOnFocusChangeListener(new FocusHighlightListener(findViewById2));
        EditText editText3 = this.nameEditText;
        if (editText3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNameEditText");
            editText3 = null;
        }
        // Validity is recomputed on every keystroke, so the host's done control follows the field
        // as it changes.
        editText3.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable s) {
            }

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SingleSsidSetupFragment.this.updateActivityValidity();
            }
        });
        View findViewById3 = view.findViewById(R.id.layout_password);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.layout_password)");
        this.passwordLayout = findViewById3;
        View findViewById4 = view.findViewById(R.id.text_password);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "view.findViewById(R.id.text_password)");
        EditText editText4 = (EditText) findViewById4;
        this.passwordEditText = editText4;
        if (editText4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
            editText4 = null;
        }
        // The password field gets two watchers. This one re-checks validity, and the
        // RegexInputWatcher added below receives the same field.
        editText4.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable s) {
            }

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SingleSsidSetupFragment.this.updateActivityValidity();
            }
        });
        EditText editText5 = this.passwordEditText;
        if (editText5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
            editText5 = null;
        }
        EditText editText6 = this.passwordEditText;
        if (editText6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
            editText6 = null;
        }
        editText5.addTextChangedListener(new RegexInputWatcher(editText6));
        View findViewById5 = view.findViewById(R.id.image_eye);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "view.findViewById(R.id.image_eye)");
        ImageView imageView = (ImageView) findViewById5;
        this.eyeImageView = imageView;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEyeImageView");
            imageView = null;
        }
        // Starts unselected, which togglePasswordVisibility treats as the state in which the
        // characters are hidden.
        imageView.setSelected(false);
        ImageView imageView2 = this.eyeImageView;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEyeImageView");
        } else {
            eyeView = imageView2;
        }
        SingleSsidSetupFragment fragment = this;
        // The lambda forwards each click to a static helper that receives the fragment explicitly.
        eyeView.setOnClickListener(clickedView -> onEyeClicked(fragment, clickedView));
    }

    private static final void onEyeClicked(SingleSsidSetupFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.togglePasswordVisibility();
    }

    /**
     * Flips the eye's selected state and the field's input type together, so they switch in step
     * on each click. Selected pairs with input type 145, and unselected pairs with input type 129.
     */
    private final void togglePasswordVisibility() {
        ImageView imageView = this.eyeImageView;
        EditText editText = null;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEyeImageView");
            imageView = null;
        }
        EditText editText2;
        if (imageView.isSelected()) {
            ImageView imageView2 = this.eyeImageView;
            if (imageView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mEyeImageView");
                imageView2 = null;
            }
            imageView2.setSelected(false);
            EditText editText3 = this.passwordEditText;
            if (editText3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
                editText3 = null;
            }
            editText3.setInputType(129);
            editText2 = this.passwordEditText;
            if (editText2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
                editText2 = null;
            }
        } else {
            ImageView imageView3 = this.eyeImageView;
            if (imageView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mEyeImageView");
                imageView3 = null;
            }
            imageView3.setSelected(true);
            EditText editText4 = this.passwordEditText;
            if (editText4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
                editText4 = null;
            }
            // 145 is TYPE_CLASS_TEXT (1) | TYPE_TEXT_VARIATION_VISIBLE_PASSWORD (0x90), which shows
            // the characters.
            editText4.setInputType(145);
            editText2 = this.passwordEditText;
            if (editText2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
                editText2 = null;
            }
        }
        // Resets the font after the input type changes, so both states draw with the same default
        // typeface.
        editText2.setTypeface(Typeface.DEFAULT);
        // Moves the cursor to the end of the current text after the switch. Any exception from
        // positioning is printed and swallowed, and the visibility change still stands.
        try {
            ScreenUtil screenUtil = ScreenUtil.INSTANCE;
            EditText editText5 = this.passwordEditText;
            if (editText5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
                editText5 = null;
            }
            EditText editText6 = this.passwordEditText;
            if (editText6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
            } else {
                editText = editText6;
            }
            screenUtil.setCursorPosition(editText5, editText.getText().toString().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the fragment is detached or hosted by another activity, so watchers firing
     * at those times have no effect.
     */
    private final void updateActivityValidity() {
        FragmentActivity activity = getActivity();
        // The cast yields null for any other host, which ends the method early.
        InitialRouterSettingsActivity initialRouterSettingsActivity = activity instanceof InitialRouterSettingsActivity ? (InitialRouterSettingsActivity) activity : null;
        if (initialRouterSettingsActivity == null) {
            return;
        }
        initialRouterSettingsActivity.setDoneEnabled(isInputValid());
    }

    /**
     * The form is valid when the password is non-empty as typed and the name still has at least
     * one character above code 32 after trimming. Because the password is not trimmed, a lone
     * space counts as a password.
     */
    private final boolean isInputValid() {
        EditText editText = this.passwordEditText;
        EditText editText2 = null;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
            editText = null;
        }
        boolean z = !TextUtils.isEmpty(editText.getText().toString());
        EditText editText3 = this.nameEditText;
        if (editText3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNameEditText");
        } else {
            editText2 = editText3;
        }
        CharSequence obj = editText2.getText().toString();
        // skip leading and trailing whitespace of the name
        int length = obj.length() - 1;
        boolean z2 = false;
        int i = 0;
        while (i <= length) {
            boolean z3 = Intrinsics.compare(obj.charAt(!z2 ? i : length), 32) <= 0;
            if (z2) {
                if (!z3) {
                    break;
                }
                length--;
            } else if (z3) {
                i++;
            } else {
                z2 = true;
            }
        }
        // The slice from i to length + 1 is the trimmed name. Both conditions must hold for the
        // done control to be enabled.
        return z && !TextUtils.isEmpty(obj.subSequence(i, length + 1).toString());
    }

    /**
     * Both switch callbacks react only to the switch with id image_ssid_switch. Other switches
     * reporting to this listener are ignored.
     */
    @Override // com.dalratra.dalratra.view.SlideSwitch.SlideListener
    public void close(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        if (view.getId() == R.id.image_ssid_switch) {
            updateActivityValidity();
        }
    }

    @Override // com.dalratra.dalratra.view.SlideSwitch.SlideListener
    public void open(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        if (view.getId() == R.id.image_ssid_switch) {
            updateActivityValidity();
        }
    }

    /**
     * A null response clears both fields. The resetUpgrade flag is not read here.
     */
    public void fillFields(boolean resetUpgrade, WifiResponse wifiResponse) {
        EditText editText = this.nameEditText;
        EditText editText2 = null;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNameEditText");
            editText = null;
        }
        editText.setText(wifiResponse != null ? wifiResponse.getSsid() : null);
        try {
            ScreenUtil screenUtil = ScreenUtil.INSTANCE;
            EditText editText3 = this.nameEditText;
            if (editText3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mNameEditText");
                editText3 = null;
            }
            String ssid = wifiResponse != null ? wifiResponse.getSsid() : null;
            CharSequence charSequence = ssid;
            if (ssid == null) {
                charSequence = "";
            }
            // Uses the same trim as isInputValid, but only to compute the cursor index. The cursor
            // goes to the trimmed length, so for the name " home " it is placed at 4 while the
            // field holds 6 characters.
            int length = charSequence.length() - 1;
            int i = 0;
            boolean z = false;
            while (i <= length) {
                boolean z2 = Intrinsics.compare(charSequence.charAt(!z ? i : length), 32) <= 0;
                if (z) {
                    if (!z2) {
                        break;
                    }
                    length--;
                } else if (z2) {
                    i++;
                } else {
                    z = true;
                }
            }
            screenUtil.setCursorPosition(editText3, charSequence.subSequence(i, length + 1).toString().length());
            // The password is filled inside the same try block. An exception while positioning the
            // name cursor therefore leaves the password field unchanged.
            EditText editText4 = this.passwordEditText;
            if (editText4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
                editText4 = null;
            }
            editText4.setText(wifiResponse != null ? wifiResponse.getPassword() : null);
            ScreenUtil screenUtil2 = ScreenUtil.INSTANCE;
            EditText editText5 = this.passwordEditText;
            if (editText5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
                editText5 = null;
            }
            EditText editText6 = this.passwordEditText;
            if (editText6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
            } else {
                editText2 = editText6;
            }
            screenUtil2.setCursorPosition(editText5, editText2.getText().toString().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // com.dalratra.dalratra.activity.InitialRouterSettingsActivity.RouterConfigProvider
    public boolean hasSameSsids() {
        return false;
    }

    /**
     * Returns null when the fragment is detached. The name is trimmed before NetworkUtils checks
     * it, and a blank message is turned into null, so callers only need to test for null.
     */
    @Override // com.dalratra.dalratra.activity.InitialRouterSettingsActivity.RouterConfigProvider
    public String getSsidError() {
        String error;
        FragmentActivity activity = getActivity();
        if (activity == null) {
            error = null;
        } else {
            NetworkUtils networkUtils2 = NetworkUtils.INSTANCE;
            EditText editText = this.nameEditText;
            if (editText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mNameEditText");
                editText = null;
            }
            error = networkUtils2.getNameError(activity, StringsKt.trim(editText.getText().toString()).toString());
        }
        if (error == null) {
            return null;
        }
        if (StringsKt.isBlank(error)) {
            return null;
        }
        return error;
    }

    @Override // com.dalratra.dalratra.activity.InitialRouterSettingsActivity.RouterConfigProvider
    public String getPasswordError() {
        String error;
        FragmentActivity activity = getActivity();
        if (activity == null) {
            error = null;
        } else {
            NetworkUtils networkUtils2 = NetworkUtils.INSTANCE;
            EditText editText = this.passwordEditText;
            if (editText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
                editText = null;
            }
            // Unlike the name, the password is checked untrimmed, so surrounding spaces are part
            // of what is validated.
            error = NetworkUtils.getPasswordError(activity, editText.getText().toString());
        }
        if (error == null) {
            return null;
        }
        if (StringsKt.isBlank(error)) {
            return null;
        }
        return error;
    }

    @Override // com.dalratra.dalratra.activity.InitialRouterSettingsActivity.RouterConfigProvider
    public RouterConfig getRouterConfig(boolean skipPassword) {
        EditText editText = this.nameEditText;
        EditText editText2 = null;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNameEditText");
            editText = null;
        }
        CharSequence obj = editText.getText().toString();
        int length = obj.length() - 1;
        boolean z = false;
        int i = 0;
        while (i <= length) {
            boolean z2 = Intrinsics.compare(obj.charAt(!z ? i : length), 32) <= 0;
            if (z) {
                if (!z2) {
                    break;
                }
                length--;
            } else if (z2) {
                i++;
            } else {
                z = true;
            }
        }
        String obj2 = obj.subSequence(i, length + 1).toString();
        String str = "";
        // When skipPassword is true, the empty string set above is kept and used everywhere,
        // including as the admin password.
        if (!skipPassword) {
            EditText editText3 = this.passwordEditText;
            if (editText3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
            } else {
                editText2 = editText3;
            }
            str = editText2.getText().toString();
        }
        RouterConfig routerConfig = new RouterConfig();
        routerConfig.setAdmin(new AdminResponse(str));
        WifiResponse wifiResponse = new WifiResponse(obj2, str);
        // Both bands receive separate Band objects built from the same two strings.
        wifiResponse.setBandsInfo(new Bands(new Band(obj2, str), new Band(obj2, str)));
        wifiResponse.setSmartConnect(true);
        routerConfig.setWifi(wifiResponse);
        return routerConfig;
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The inflated view goes straight to initView, which binds every field before the view is
        // returned.
        View inflate = inflater.inflate(R.layout.fragment_single_ssid_inital_setting, container, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        initView(inflate);
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        // Empties the view cache on teardown. The bound fields keep their old views until the next
        // onCreateView rebinds them.
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }
}
