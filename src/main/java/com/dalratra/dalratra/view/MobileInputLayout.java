package com.dalratra.dalratra.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalratra.dalratra.activity.VerifySupportedCountriesActivity;
import com.realnett.wifi.R;

import app.util2.CountryCodeHelper;

/**
 * A phone number field behind a country-code button. The text is "<code>-<number>", e.g.
 * "86-13800000000"; tapping the code picks another country.
 */
public class MobileInputLayout extends EmailInputLayout {
    /** Request code of the country picker. */
    private static final int REQUEST_COUNTRY = 9;
    private final TextView codeView;
    private String code;

    public MobileInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        codeView = new TextView(context);
        codeView.setOnClickListener(v -> pickCountry());
        addView(codeView, 0);
        reset();
    }

    private void pickCountry() {
        Intent intent = new Intent(getContext(), VerifySupportedCountriesActivity.class);
        try {
            // The host fragment gets the result and hands it to handleActivityResult.
            Fragment fragment = FragmentManager.findFragment(this);
            fragment.startActivityForResult(intent, REQUEST_COUNTRY);
        } catch (IllegalStateException notInFragment) {
            ((Activity) getContext()).startActivityForResult(intent, REQUEST_COUNTRY);
        }
    }

    private void setCode(String code) {
        this.code = code.startsWith("+") ? code.substring(1) : code;
        codeView.setText("+" + this.code);
    }

    /** Back to the default country code and an empty number. */
    public void reset() {
        String code = CountryCodeHelper.INSTANCE.getCountryCode();
        setCode(code != null ? code : getContext().getString(R.string.default_country_code));
        clear();
    }

    /** Takes the country code picked in VerifySupportedCountriesActivity. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_COUNTRY && resultCode == Activity.RESULT_OK && data != null
                && data.getStringExtra("extraCountryCode") != null) {
            setCode(data.getStringExtra("extraCountryCode"));
        }
    }

    @Override
    public String getText() {
        return code + "-" + super.getText();
    }

    /** Takes "<code>-<number>", or a bare number. */
    @Override
    public void setText(String text) {
        int dash = text.indexOf('-');
        if (dash > 0) setCode(text.substring(0, dash));
        super.setText(text.substring(dash + 1));
    }

    /** True when both the code and the number are filled in. */
    @Override
    public boolean isValid() {
        return !code.isEmpty() && !super.getText().isEmpty();
    }
}
