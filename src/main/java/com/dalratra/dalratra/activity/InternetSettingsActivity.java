/*
 * A picker for the internet connection type: it marks the current choice and returns the tapped
 * one to the caller. `onCreate` reads the current type and protocol from the intent, checks the
 * matching row via `updateSelection`, and wires the three rows. Each tap goes through
 * `finishWithSettingType`, which returns `RESULT_OK` with the chosen type under
 * `extraInternetSettingType` and closes the screen. That is the same key `InternetSettingActivity`
 * reads from a successful result.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.realnett.wifi.R;

public final class InternetSettingsActivity extends BaseTitleActivity {
    private TextView mDynamicTextView;
    /**
     * Overwritten in `onCreate` by the intent extra, which may be null; every check uses
     * `"ipv6".equals`, so null behaves like any non-IPv6 value.
     */
    private String protocolType = "ipv4";
    private View mPppoeImageView;
    private View mDynamicImageView;
    private View mStaticImageView;

    /**
     * The dynamic row returns `auto` under IPv6 and `dhcp` otherwise.
     */
    private static final void onDynamicClick(InternetSettingsActivity internetSettingsActivity, View view) {
        internetSettingsActivity.finishWithSettingType("ipv6".equals(internetSettingsActivity.protocolType) ? "auto" : "dhcp");
    }

    private static final void onStaticClick(InternetSettingsActivity internetSettingsActivity, View view) {
        internetSettingsActivity.finishWithSettingType("static");
    }

    private static final void onPppoeClick(InternetSettingsActivity internetSettingsActivity, View view) {
        internetSettingsActivity.finishWithSettingType("pppoe");
    }

    private final void finishWithSettingType(String str) {
        Intent intent = new Intent();
        intent.putExtra("extraInternetSettingType", str);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Sets the dynamic row's label from the protocol, then shows only the check image of the
     * current type. Both `auto` and `dhcp` mark the dynamic row. A null or unknown type leaves the
     * images as the layout defines them.
     */
    private final void updateSelection(String str, String str2) {
        int i;
        TextView textView = this.mDynamicTextView;
        if ("ipv6".equals(str2)) {
            i = R.string.trans0696;
        } else {
            i = R.string.trans0146;
        }
        textView.setText(getText(i));
        if (str == null) {
            return;
        }
        switch (str) {
            case "static": {
                View view7 = this.mPppoeImageView;
                view7.setVisibility(View.INVISIBLE);
                View view8 = this.mDynamicImageView;
                view8.setVisibility(View.INVISIBLE);
                View view9 = this.mStaticImageView;
                view9.setVisibility(View.VISIBLE);
                return;
            }
            case "auto":
            case "dhcp": {
                View view4 = this.mPppoeImageView;
                view4.setVisibility(View.INVISIBLE);
                View view5 = this.mDynamicImageView;
                view5.setVisibility(View.VISIBLE);
                View view6 = this.mStaticImageView;
                view6.setVisibility(View.INVISIBLE);
                return;
            }
            case "pppoe": {
                View view = this.mPppoeImageView;
                view.setVisibility(View.VISIBLE);
                View view2 = this.mDynamicImageView;
                view2.setVisibility(View.INVISIBLE);
                View view3 = this.mStaticImageView;
                view3.setVisibility(View.INVISIBLE);
                return;
            }
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dalratra_activity_internet_settings);
        View findViewById = findViewById(R.id.image_pppoe);
        this.mPppoeImageView = findViewById;
        View findViewById2 = findViewById(R.id.image_dynamic);
        this.mDynamicImageView = findViewById2;
        View findViewById3 = findViewById(R.id.image_static);
        this.mStaticImageView = findViewById3;
        View findViewById4 = findViewById(R.id.text_dynamic_ip_title);
        this.mDynamicTextView = (TextView) findViewById4;
        setTitleText(getString(R.string.trans0142));
        this.protocolType = getIntent().getStringExtra("extraInternetProtocolType");
        InternetSettingsActivity activity = this;
        findViewById(R.id.layout_pppoe).setOnClickListener(view -> onPppoeClick(activity, view));
        findViewById(R.id.layout_dynamic_ip).setOnClickListener(view -> onDynamicClick(activity, view));
        findViewById(R.id.layout_static_ip).setOnClickListener(view -> onStaticClick(activity, view));
        // Runs after `protocolType` is set, so the label and the selection use the same protocol.
        updateSelection(getIntent().getStringExtra("extraInternetSettingType"), this.protocolType);
    }
}
