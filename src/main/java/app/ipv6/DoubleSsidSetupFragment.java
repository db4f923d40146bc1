/*
 * Lets the user edit separate 2.4 GHz and 5 GHz network names and passwords during initial router
 * setup, and hands them back as a router config. onCreateView inflates the layout and initView
 * binds the two field groups. It attaches watchers so each keystroke re-runs validateInputs, which
 * enables the host activity's done button only while both bands have a non-blank name and a
 * non-empty password. populateFields fills the fields from a WifiResponse, taking 5 GHz values
 * from the top-level ones when the band data is empty. The other public methods read the fields
 * back for error lookups, a duplicate-name check and the final config, so all of them need
 * onCreateView to have run first.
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.mesh.nodewait.BaseActivity;
import app.ui.FocusHighlightListener;
import app.ui.RegexInputWatcher;
import app.util2.NetworkUtils;
import app.util2.ScreenUtil;

import com.dalratra.dalratra.activity.BaseTitleActivity;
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
 * Implements the slide switch listener, so toggling the switch with id image_ssid_switch re-runs
 * validation, and the router config provider contract that exposes the entered values and their
 * checks.
 */
public final class DoubleSsidSetupFragment extends BaseFragment implements SlideSwitch.SlideListener, InitialRouterSettingsActivity.RouterConfigProvider {
    private EditText wifi2gNameEditText;
    private EditText wifi2gPasswordEditText;
    /**
     * A selected eye icon means its password is shown in plain text; initView starts both icons
     * unselected to match the masked input.
     */
    private ImageView eye2gImageView;
    private EditText wifi5gNameEditText;
    private EditText wifi5gPasswordEditText;
    private ImageView eye5gImageView;
    private View layout2gPassword;
    private View layout5gPassword;

    /**
     * Both band groups use the same child ids, so each lookup goes through layout2g or layout5g to
     * pick the right copy of a field.
     */
    private void initView(View view) {
        View layout2g = view.findViewById(R.id.layout_wifi_basic_2g);
        wifi2gNameEditText = layout2g.findViewById(R.id.text_wifi_name);
        wifi2gNameEditText.setOnFocusChangeListener(new FocusHighlightListener(view.findViewById(R.id.divider_name)));
        // Only onTextChanged does work: any edit re-checks both bands, because the done button
        // depends on all four fields.
        wifi2gNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                validateInputs();
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
        layout2gPassword = layout2g.findViewById(R.id.layout_password);
        wifi2gPasswordEditText = layout2g.findViewById(R.id.text_password);
        wifi2gPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                validateInputs();
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
        wifi2gPasswordEditText.addTextChangedListener(new RegexInputWatcher(wifi2gPasswordEditText));
        eye2gImageView = layout2g.findViewById(R.id.image_eye);
        eye2gImageView.setSelected(false);
        eye2gImageView.setOnClickListener(view1 -> toggle2gPasswordVisibility(view1));
        // The 5 GHz group mirrors the 2.4 GHz one, with its divider looked up inside layout5g.
        View layout5g = view.findViewById(R.id.layout_wifi_basic_5g);
        wifi5gNameEditText = layout5g.findViewById(R.id.text_wifi_name);
        wifi5gNameEditText.setOnFocusChangeListener(new FocusHighlightListener(layout5g.findViewById(R.id.divider_name)));
        wifi5gNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                validateInputs();
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
        layout5gPassword = layout5g.findViewById(R.id.layout_password);
        wifi5gPasswordEditText = layout5g.findViewById(R.id.text_password);
        wifi5gPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                validateInputs();
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
        wifi5gPasswordEditText.addTextChangedListener(new RegexInputWatcher(wifi5gPasswordEditText));
        eye5gImageView = layout5g.findViewById(R.id.image_eye);
        eye5gImageView.setSelected(false);
        eye5gImageView.setOnClickListener(view1 -> toggle5gPasswordVisibility(view1));
    }


    /**
     * The clicked view is ignored; the band is fixed by which method the click listener calls.
     */
    private void toggle2gPasswordVisibility(final View view) {
        togglePasswordVisibility(eye2gImageView, wifi2gPasswordEditText);
    }

    private void toggle5gPasswordVisibility(final View view) {
        togglePasswordVisibility(eye5gImageView, wifi5gPasswordEditText);
    }

    /**
     * The name is trimmed before the emptiness test but the password is not, so a name of three
     * spaces fails while a password of one space passes. Strength and length rules are not checked
     * here; getPasswordError covers those.
     */
    private boolean isValidCredentials(EditText passwordEditText, EditText nameEditText) {
        boolean isPasswordValid = !TextUtils.isEmpty(passwordEditText.getText().toString());
        boolean isNameValid = !TextUtils.isEmpty(nameEditText.getText().toString().trim());
        return isPasswordValid && isNameValid;
    }

    /**
     * Returns the password error of the field, or null when no activity is attached or the
     * password is fine.
     */
    private String passwordErrorOf(EditText editText) {
        FragmentActivity activity = getActivity();
        String str;
        if (activity != null) {
            String obj = editText.getText().toString();
            str = NetworkUtils.getPasswordError(activity, obj);
        } else {
            str = null;
        }
        // A blank message such as two spaces counts as no error, so callers only ever see null or
        // text with visible characters.
        boolean z2 = false;
        if (str != null) {
            z2 = !StringsKt.isBlank(str);
        }
        if (z2) {
            return str;
        }
        return null;
    }

    /**
     * Recomputes the done state from scratch on each call. For example, a filled 2.4 GHz band with
     * an empty 5 GHz password disables done. When the fragment is detached or hosted by another
     * activity, nothing happens.
     */
    private void validateInputs() {
        boolean isValid2gCredentials = isValidCredentials(wifi2gPasswordEditText, wifi2gNameEditText);
        boolean isValid5gCredentials = isValidCredentials(wifi5gPasswordEditText, wifi5gNameEditText);

        FragmentActivity currentActivity = getActivity();
        if (currentActivity instanceof InitialRouterSettingsActivity) {
            InitialRouterSettingsActivity initialRouterSettingsActivity = (InitialRouterSettingsActivity) currentActivity;
            if (initialRouterSettingsActivity != null) {
                initialRouterSettingsActivity.setDoneEnabled(isValid2gCredentials && isValid5gCredentials);
            }
        }
    }


    /**
     * Switches between masked and visible input based on the icon's current selected state. It
     * then resets the typeface and places the cursor after the last character, so typing continues
     * at the end.
     */
    private void togglePasswordVisibility(ImageView eyeView, EditText passwordEditText) {
        int inputType;
        if (eyeView.isSelected()) {
            eyeView.setSelected(false);
            inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
        } else {
            eyeView.setSelected(true);
            inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        }
        passwordEditText.setInputType(inputType);
        passwordEditText.setTypeface(Typeface.DEFAULT);
        // A failure here is logged and ignored; the input type change has already taken effect.
        try {
            ScreenUtil.INSTANCE.setCursorPosition(passwordEditText, passwordEditText.getText().toString().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills all four fields from response, and a null response clears them. The 2.4 GHz name comes
     * only from the 2.4 GHz band and its password only from the top-level password. Each 5 GHz
     * value falls back to the top-level one when its band value is null or empty.
     */
    public void populateFields(boolean smartConnected, WifiResponse response) {
        wifi2gNameEditText.setText(response == null ? null :
                response.getBandsInfo() == null ? null :
                        response.getBandsInfo().getBand2G() == null ? null :
                                response.getBandsInfo().getBand2G().getSsid());
        // The cursor goes to the trimmed name length, so for "Home " it sits at 4, before the
        // trailing space. All three calls share one try, so an exception in the first skips
        // setting the password.
        try {
            ScreenUtil.INSTANCE.setCursorPosition(wifi2gNameEditText, wifi2gNameEditText.getText().toString().trim().length());
            wifi2gPasswordEditText.setText(response == null ? null : response.getPassword());
            ScreenUtil.INSTANCE.setCursorPosition(wifi2gPasswordEditText, wifi2gPasswordEditText.getText().toString().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ssid = response == null ? null :
                response.getBandsInfo() == null || response.getBandsInfo().getBand5G() == null ? null :
                        response.getBandsInfo().getBand5G().getSsid();
        // TextUtils.isEmpty covers both null and "", so an empty 5 GHz band SSID also falls back
        // to the top-level SSID.
        if (TextUtils.isEmpty(ssid) && response != null) {
            ssid = response.getSsid();
        }
        // Without smart connect, the 5 GHz name gets a case-sensitive suffix: "Home" becomes
        // "Home_5G", "Home_5G" stays, and "home_5g" becomes "home_5g_5G". With smart connect the
        // name is used unchanged.
        if (!smartConnected && (ssid != null && !StringsKt.endsWith(ssid, "_5G", false))) {
            ssid += "_5G";
        }
        wifi5gNameEditText.setText(ssid);
        try {
            ScreenUtil.INSTANCE.setCursorPosition(wifi5gNameEditText, ssid == null ? 0 : ssid.trim().length());
            String psw5G = response == null ? null :
                    response.getBandsInfo() == null || response.getBandsInfo().getBand5G() == null ? null :
                            response.getBandsInfo().getBand5G().getPassword();
            if (TextUtils.isEmpty(psw5G) && response != null) {
                psw5G = response.getPassword();
            }
            wifi5gPasswordEditText.setText(psw5G);
            ScreenUtil.INSTANCE.setCursorPosition(wifi5gPasswordEditText, wifi5gPasswordEditText.getText().toString().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both switch directions only re-run validation, and events from any other switch are ignored.
     */
    @Override
    public void close(final View v) {
        if (v.getId() == R.id.image_ssid_switch) {
            validateInputs();
        }
    }


    @Override
    public void open(final View v) {
        if (v.getId() == R.id.image_ssid_switch) {
            validateInputs();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_double_ssid_inital_setting, container, false);
        initView(view);
        return view;
    }

    @Override
    public RouterConfig getRouterConfig(boolean visibilityChanged) {
        String ssid = wifi2gNameEditText.getText().toString().trim();
        String password = visibilityChanged ? "" : wifi2gPasswordEditText.getText().toString();
        String ssid5g = wifi5gNameEditText.getText().toString().trim();
        String password5g = visibilityChanged ? "" : wifi5gPasswordEditText.getText().toString();
        RouterConfig routerConfig = new RouterConfig();
        routerConfig.setAdmin(new AdminResponse(password));
        WifiResponse wifiResponse = new WifiResponse(ssid, password);
        wifiResponse.setBandsInfo(new Bands(new Band(ssid, password), new Band(ssid5g, password5g)));
        wifiResponse.setSmartConnect(false);
        routerConfig.setWifi(wifiResponse);
        return routerConfig;
    }

    /**
     * Returns the first password error, 2.4 GHz first, or null when both passwords pass.
     */
    @Override
    public String getPasswordError() {
        // Both lookups run before either is checked, and each returns null when no activity is
        // attached.
        String passwordError2g = passwordErrorOf(wifi2gPasswordEditText);
        String passwordError5g = passwordErrorOf(wifi5gPasswordEditText);
        if (!TextUtils.isEmpty(passwordError2g)) {
            return passwordError2g;
        }
        if (!TextUtils.isEmpty(passwordError5g)) {
            return passwordError5g;
        }
        return null;
    }

    @Override
    public String getSsidError() {
        FragmentActivity activity = getActivity();
        String nameError2g = null;
        if (activity != null) {
            NetworkUtils networkUtils = NetworkUtils.INSTANCE;
            String trim = StringsKt.trim(wifi2gNameEditText.getText().toString()).toString();
            nameError2g = networkUtils.getNameError(activity, trim);
        }
        if (!(nameError2g == null || StringsKt.isBlank(nameError2g))) {
            return nameError2g;
        }
        String nameError5g = null;
        FragmentActivity activity5g = getActivity();
        if (activity5g != null) {
            NetworkUtils networkUtils2 = NetworkUtils.INSTANCE;
            String trim5g = StringsKt.trim(wifi5gNameEditText.getText().toString()).toString();
            nameError5g = networkUtils2.getNameError(activity5g, trim5g);
        }
        if (!(nameError5g == null || StringsKt.isBlank(nameError5g))) {
            return nameError5g;
        }
        return null;
    }

    @Override
    public boolean hasSameSsids() {
        boolean isSameSsid = Intrinsics.areEqual(StringsKt.trim(wifi2gNameEditText.getText().toString()).toString(),
                StringsKt.trim(wifi5gNameEditText.getText().toString()).toString());
        FragmentActivity activity2g = getActivity();
        if (isSameSsid) {
            BaseTitleActivity act = activity2g instanceof BaseTitleActivity ? (BaseTitleActivity) activity2g : null;
            if (act == null) {
                return true;
            }
            String string = getString(R.string.trans0660);
            BaseActivity.showToast$default(act, string, 0, 2, null);
        }
        return isSameSsid;
    }
}
