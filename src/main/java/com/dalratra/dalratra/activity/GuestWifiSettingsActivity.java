/*
 * Lets the user edit a mesh network's guest Wi-Fi (name, encryption, password, lease duration,
 * smart connect) and submit it. onCreate binds the views, reads a GuestWifi object from the
 * launching intent's JSON, and populateViews fills the form. Text watchers, the smart-connect
 * switch callbacks and two pickers keep the per-band labels and the done button current; the
 * pickers are started for a result under request codes 25 and 26. Done validates the form and asks
 * for confirmation. submitUpdate then sends a body that buildRequestJson builds from what the
 * views currently show. Only one request is tracked at a time in pendingRequest, and success opens
 * a reboot countdown screen and finishes this one.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.dalratra.dalratra.model.GsonUtils;
import com.dalratra.dalratra.model.response.Bands;
import com.dalratra.dalratra.model.response.GuestWifi;
import com.dalratra.dalratra.net.BaseRequest;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.Server;
import com.dalratra.dalratra.view.SlideSwitch;
import com.realnett.wifi.R;

import kotlin.text.StringsKt;

import app.util.StringUtils;

import app.mesh.nodewait.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.WifiProtocolMapper;

import app.ui.FocusHighlightListener;
import app.ui.RegexInputWatcher;

import app.manager.UtilsManager;

import app.util2.NetworkUtils;

import app.ui.dialog.ConfirmDialog;

/**
 * Registers itself as the smart-connect switch's listener, so open and close below receive the
 * switch's state changes.
 */
public final class GuestWifiSettingsActivity extends BaseTitleActivity implements SlideSwitch.SlideListener {

    /**
     * Guest network deserialized from the intent; it stays null when the intent carries no JSON,
     * which turns populateViews into a no-op.
     */
    private GuestWifi guestWifi;
    private View dividerNameView;
    private EditText wifiNameEditText;
    private ViewGroup passwordLayout;
    private View passwordDividerView;
    private EditText passwordEditText;
    private ImageView eyeImageView;
    private TextView encryptTextView;
    private TextView durationTextView;
    private SlideSwitch doubleFrequencySwitch;
    private ViewGroup frequencyDetailLayout;
    private TextView lowFrequencyTextView;
    private TextView highFrequencyTextView;
    private TextView doneBtn;
    private String meshId;
    private String wifiName;
    private String password;
    private String encryption;
    private boolean doneEnabled;
    /**
     * In-flight update request. While it is non-null a second submit is dropped; the listener's
     * cleanup clears it, and onStop cancels it when the screen is finishing.
     */
    private Request<?> pendingRequest;

    /**
     * The body always carries id, enabled, duration, smart_connect and a bands object with 2.4G
     * and 5G entries; mesh_id is added only when non-blank. A JSONException is printed and the
     * fields put so far are still returned.
     */
    private String buildRequestJson() {
        JSONObject requestObject = new JSONObject();
        String meshId = UtilsManager.Companion.getInstance(this).getShownMeshId();

        try {
            if (!StringsKt.isBlank(meshId)) {
                requestObject.put("mesh_id", meshId);
            }

            requestObject.put("id", this.guestWifi.getId());
            requestObject.put("enabled", true);
            // Labels and values are used as parallel arrays, so the matched label's index picks
            // the numeric value. E.g. if the shown text equals labels[2], duration becomes
            // Integer.parseInt(values[2]).
            String[] durationLabels = NetworkUtils.INSTANCE.getLeaseTimeLabels(this);
            String durationText = this.durationTextView.getText().toString().trim();
            String[] values = NetworkUtils.INSTANCE.getLeaseTimeValues();
            int index = 0;

            // Falls back to the first entry when no label matches
            while (true) {
                if (index >= durationLabels.length) {
                    index = 0;
                    break;
                }

                if (durationText.equals(durationLabels[index])) {
                    break;
                }

                ++index;
            }

            requestObject.put("duration", Integer.parseInt(values[index]));
            requestObject.put("smart_connect", this.doubleFrequencySwitch.getState());
            JSONObject bands = new JSONObject();
            JSONObject band24 = new JSONObject();
            JSONObject band5 = new JSONObject();
            String encryptionDisplay = this.encryptTextView.getText().toString().trim();
            // The pickers work with protocol codes while the text view holds a display name, so
            // the label is mapped back to a code here.
            String encryptCode = WifiProtocolMapper.INSTANCE.toProtocolCode(encryptionDisplay);

            band24.put("ssid", this.wifiNameEditText.getText().toString());
            band24.put("encrypt", encryptCode);
            // Without smart connect the 5G band gets its own "-5G" name
            band5.put("ssid", this.doubleFrequencySwitch.getState() ? this.wifiNameEditText.getText().toString() : this.wifiNameEditText.getText() + "-5G");
            band5.put("encrypt", encryptCode);
            // The one password goes to both bands, and only when the code is not exactly "open".
            if (!"open".equals(encryptCode)) {
                band24.put("password", this.passwordEditText.getText().toString());
                band5.put("password", this.passwordEditText.getText().toString());
            }

            bands.put("2.4G", band24);
            bands.put("5G", band5);
            requestObject.put("bands", bands);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestObject.toString();
    }

    /**
     * SSID, encryption and password are read only from the 2.4G band. Missing bands or null values
     * fall back to a default name, "open" and an empty password. The text watchers are already
     * attached, so each setText here also runs handleWifiNameChanged or handlePasswordChanged.
     */
    private void populateViews() {
        if (this.guestWifi == null) {
            return;
        }

        String ssid;
        if (this.guestWifi.getBands() == null) {
            ssid = "MeshNet Guest";
        } else {
            Bands bands = this.guestWifi.getBands();
            ssid = bands.getBand2G().getSsid() != null ? this.guestWifi.getBands().getBand2G().getSsid() : "MeshNet Guest";
        }

        this.wifiName = ssid;
        this.wifiNameEditText.setText(this.wifiName);
        // The cursor goes to the trimmed length, so it lands at the very end only when the name
        // has no surrounding whitespace.
        this.wifiNameEditText.setSelection(this.wifiName.trim().length());

        String encrypt;
        if (this.guestWifi.getBands() == null) {
            encrypt = "open";
        } else {
            Bands bands = this.guestWifi.getBands();
            if (bands.getBand2G().getEncrypt() == null) {
                encrypt = "open";
            } else {
                encrypt = this.guestWifi.getBands().getBand2G().getEncrypt();
            }
        }

        this.encryption = encrypt;
        CharSequence displayName = WifiProtocolMapper.INSTANCE.toDisplayName(this.encryption);
        // When the mapper has no display name for the code, the label falls back to the string
        // resource trans0556.
        this.encryptTextView.setText(displayName == null ? this.getText(R.string.trans0556) : displayName);

        String[] values = NetworkUtils.INSTANCE.getLeaseTimeValues();
        String[] labels = NetworkUtils.INSTANCE.getLeaseTimeLabels(this);
        int index = 0;

        while (true) {
            if (index >= values.length) {
                index = 0;
                break;
            }

            // The stored duration is compared as text with each value, and an unmatched duration
            // shows the first label. E.g. a duration of 60 matches only a value string of exactly
            // "60".
            if (String.valueOf(this.guestWifi.getDuration()).equals(values[index])) {
                break;
            }

            ++index;
        }

        this.durationTextView.setText(labels[index]);
        // This check ignores case, while buildRequestJson compares the code with "open" exactly.
        if (StringsKt.equals("open", this.encryption, true)) {
            this.passwordLayout.setVisibility(View.GONE);
            this.passwordDividerView.setVisibility(View.GONE);
        } else {
            this.passwordLayout.setVisibility(View.VISIBLE);
            this.passwordDividerView.setVisibility(View.VISIBLE);
        }

        String passwordValue;
        if (this.guestWifi.getBands() == null) {
            passwordValue = "";
        } else {
            Bands bands = this.guestWifi.getBands();
            if (bands.getBand2G().getPassword() == null) {
                passwordValue = "";
            } else {
                passwordValue = this.guestWifi.getBands().getBand2G().getPassword();
            }
        }

        this.password = passwordValue;
        this.passwordEditText.setText(this.password);
        this.passwordEditText.setSelection(this.passwordEditText.getText().toString().length());
        // With smart connect on, both bands share one name, so the per-band detail is hidden. With
        // it off, both names are shown, the 5G one with the -5G suffix.
        if (this.guestWifi.isSmartConnect()) {
            this.frequencyDetailLayout.setVisibility(View.GONE);
            this.doubleFrequencySwitch.setState(true);
        } else {
            this.frequencyDetailLayout.setVisibility(View.VISIBLE);
            this.doubleFrequencySwitch.setState(false);
            this.updateFrequencyLabels(this.wifiName != null ? this.wifiName : "");
        }
    }

    /**
     * Sends the current label so the picker can preselect it; the choice returns in
     * onActivityResult under request code 25.
     */
    private void openDurationPicker() {
        Intent intent = new Intent(this, GuestWifiDurationActivity.class);
        intent.putExtra("extraSelectedGuestWifiDuration", this.durationTextView.getText().toString().trim());
        this.startActivityForResult(intent, 25);
    }

    /**
     * Sends the current protocol code, or "open" when the label maps to none; a blank label sends
     * no extra. The choice returns under request code 26.
     */
    private void openEncryptPicker() {
        Intent intent = new Intent(this, WifiProtocolPopupActivity.class);
        String encryptionDisplay = this.encryptTextView.getText().toString().trim();
        if (!StringUtils.isBlank(encryptionDisplay)) {
            String encryptCode = WifiProtocolMapper.INSTANCE.toProtocolCode(encryptionDisplay);
            intent.putExtra("extraGuestWifiProtocol", encryptCode == null ? "open" : encryptCode);
        }

        this.startActivityForResult(intent, 26);
    }

    private void togglePasswordVisibility() {
        if (this.eyeImageView.isSelected()) {
            this.eyeImageView.setSelected(false);
            // 129 is the text class with the password variation. Password input types switch the
            // field to a monospace typeface, so the typeface is set back to default and the cursor
            // is put back at the end of the text.
            this.passwordEditText.setInputType(129);
            this.passwordEditText.setTypeface(Typeface.DEFAULT);

            try {
                this.passwordEditText.setSelection(this.passwordEditText.getText().toString().length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.eyeImageView.setSelected(true);
            // 145 is the text class with the visible-password variation. The typeface and cursor are set again
            // for the same reason as in the hidden branch.
            this.passwordEditText.setInputType(145);
            this.passwordEditText.setTypeface(Typeface.DEFAULT);

            try {
                this.passwordEditText.setSelection(this.passwordEditText.getText().toString().length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handlePasswordChanged() {
        this.updateDoneButtonState();
    }

    private void handleWifiNameChanged() {
        String name = this.wifiNameEditText.getText().toString().trim();
        this.updateFrequencyLabels(name);
        this.updateDoneButtonState();
    }

    /**
     * Enables done when the trimmed name is non-blank. Unless the encryption label equals
     * trans0554 (ignoring case), the untrimmed password must be non-blank too. E.g. name "Home"
     * with an empty password enables done only under the trans0554 label.
     */
    private void updateDoneButtonState() {
        String encryptionText = this.encryptTextView.getText().toString().trim();
        boolean enabled;
        if (!StringsKt.equals(encryptionText, this.getString(R.string.trans0554), true)) {
            String name = this.wifiNameEditText.getText().toString().trim();
            enabled = !StringUtils.isBlank(name) && !StringUtils.isBlank(this.passwordEditText.getText().toString());
        } else {
            String name = this.wifiNameEditText.getText().toString().trim();
            enabled = !StringUtils.isBlank(name);
        }

        this.doneEnabled = enabled;
        this.doneBtn.setEnabled(this.doneEnabled);
    }

    /**
     * Example: name "Home" gives "<trans0255>: Home" and "<trans0256>: Home-5G", matching the 5G
     * SSID that buildRequestJson sends when smart connect is off.
     */
    private void updateFrequencyLabels(String wifiName) {
        String lowLabel = this.getString(R.string.trans0255) + ": " + wifiName;
        String highLabel = this.getString(R.string.trans0256) + ": " + wifiName + "-5G";
        this.lowFrequencyTextView.setText(lowLabel);
        this.highFrequencyTextView.setText(highLabel);
    }

    /**
     * The loading popup is shown first, and the call then returns if a request is already pending,
     * so at most one update is in flight.
     */
    private void submitUpdate() {
        BaseActivity.showLoadingPopup$default(this, this.dividerNameView, false, 2, null);
        if (this.pendingRequest != null) {
            return;
        }

        // On success this opens the reboot countdown with the gateway id and finishes the screen.
        // cleanup clears pendingRequest and dismisses the popup, which allows the next submit.
        this.pendingRequest = (BaseRequest) Server.Companion.getInstance().meshGuestWifiUpdate(this.buildRequestJson(), new DefaultAuthVolleyListener<String>(this, false, 2, null) {
            @Override
            public void onSuccess(String response) {
                Intent intent = new Intent(GuestWifiSettingsActivity.this, RebootCountDownPopupActivity.class);
                intent.putExtra("extraRouterSn", UtilsManager.Companion.getInstance(GuestWifiSettingsActivity.this).getGatewayId());
                GuestWifiSettingsActivity.this.startActivity(intent);
                GuestWifiSettingsActivity.this.finish();
            }

            @Override
            public void cleanup() {
                super.cleanup();
                GuestWifiSettingsActivity.this.pendingRequest = null;
                GuestWifiSettingsActivity.this.dismissLoadingPopup();
            }
        });
    }

    /**
     * The name is checked first and the first error ends the check as a toast. The password is
     * checked only when the encryption label is not trans0554. Nothing is sent until the user
     * confirms; the confirm handler dismisses the dialog before calling submitUpdate.
     */
    private void validateAndConfirm() {
        String nameError = NetworkUtils.INSTANCE.getNameError(this, this.wifiNameEditText.getText().toString());
        if (!StringUtils.isBlank(nameError)) {
            BaseActivity.showToast$default(this, nameError, 0, 2, null);
            return;
        }

        String encryptionText = this.encryptTextView.getText().toString().trim();
        if (!StringsKt.equals(encryptionText, this.getString(R.string.trans0554), true)) {
            String passwordError = NetworkUtils.getPasswordError(this, this.passwordEditText.getText().toString());
            if (!StringUtils.isBlank(passwordError)) {
                BaseActivity.showToast$default(this, passwordError, 0, 2, null);
                return;
            }
        }

        ConfirmDialog dialog = new ConfirmDialog(this, null, Integer.valueOf(R.drawable.img_warning), null, this.getString(R.string.trans0229), this.getString(R.string.trans0024), this.getString(R.string.trans0025), false, 128, null);
        dialog.setOnConfirmClickListener(view -> {
            dialog.dismiss();
            this.submitUpdate();
        });
        dialog.show();
    }

    /**
     * Switch turned off: showing the per-band detail matches the non-smart-connect state set by
     * populateViews. Only the double-frequency switch is handled.
     */
    @Override
    public void close(View view) {
        if (view.getId() == R.id.switch_double_frequency) {
            this.frequencyDetailLayout.setVisibility(View.VISIBLE);
            this.updateDoneButtonState();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers leave the screen unchanged.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                // The returned label replaces the shown one, and buildRequestJson maps it back to
                // a numeric value.
                case 25:
                    if ((data != null ? data.getStringExtra("extraSelectedGuestWifiDuration") : null) != null) {
                        this.durationTextView.setText(data.getStringExtra("extraSelectedGuestWifiDuration"));
                    }
                    break;
                // The returned code is shown by its display name, and the password row and its
                // divider are hidden for "open" (8 is GONE, 0 is VISIBLE). The done state is
                // recomputed even when no code came back.
                case 26:
                    if ((data != null ? data.getStringExtra("extraGuestWifiProtocol") : null) != null) {
                        String protocol = data.getStringExtra("extraGuestWifiProtocol");
                        this.encryptTextView.setText(WifiProtocolMapper.INSTANCE.toDisplayName(protocol));
                        int visibility;
                        if (StringsKt.equals("open", protocol, true)) {
                            this.passwordLayout.setVisibility(View.GONE);
                            visibility = 8;
                        } else {
                            this.passwordLayout.setVisibility(View.VISIBLE);
                            visibility = 0;
                        }

                        this.passwordDividerView.setVisibility(visibility);
                    }

                    this.updateDoneButtonState();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_guest_wifi_setting);
        this.wifiNameEditText = (EditText) this.findViewById(R.id.text_wifi_name);
        this.passwordLayout = (ViewGroup) this.findViewById(R.id.layout_password);
        this.eyeImageView = (ImageView) this.findViewById(R.id.image_eye);
        this.passwordEditText = (EditText) this.findViewById(R.id.text_password);
        this.dividerNameView = this.findViewById(R.id.divider_encrypt);
        this.encryptTextView = (TextView) this.findViewById(R.id.text_encrypt_name);
        this.durationTextView = (TextView) this.findViewById(R.id.text_duration_name);
        this.doubleFrequencySwitch = (SlideSwitch) this.findViewById(R.id.switch_double_frequency);
        this.frequencyDetailLayout = (ViewGroup) this.findViewById(R.id.layout_frequency_detail);
        this.lowFrequencyTextView = (TextView) this.findViewById(R.id.text_low_frequency);
        this.highFrequencyTextView = (TextView) this.findViewById(R.id.text_high_frequency);
        this.doneBtn = (TextView) this.findViewById(R.id.button_done);
        this.passwordDividerView = this.findViewById(R.id.divider_password);

        this.wifiNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                GuestWifiSettingsActivity.this.handleWifiNameChanged();
            }
        });
        this.passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                GuestWifiSettingsActivity.this.handlePasswordChanged();
            }
        });
        this.eyeImageView.setOnClickListener(view -> this.togglePasswordVisibility());
        this.doneBtn.setOnClickListener(view -> this.validateAndConfirm());
        this.findViewById(R.id.layout_duration).setOnClickListener(view -> this.openDurationPicker());
        this.findViewById(R.id.layout_encrypt).setOnClickListener(view -> this.openEncryptPicker());

        String guestWifiJson = this.getIntent().getStringExtra("extraGuestWifiJson");
        if (guestWifiJson == null) {
            // finish() does not end onCreate, so guestWifi stays null and populateViews returns at
            // its null check.
            this.finish();
        } else {
            this.guestWifi = GsonUtils.INSTANCE.gson().fromJson(guestWifiJson, GuestWifi.class);
        }

        this.eyeImageView.setSelected(false);
        this.doneEnabled = false;
        this.doneBtn.setEnabled(this.doneEnabled);
        this.meshId = UtilsManager.Companion.getInstance(this).getShownMeshId();
        this.passwordEditText.addTextChangedListener(new RegexInputWatcher(this.passwordEditText));
        this.wifiNameEditText.setOnFocusChangeListener(new FocusHighlightListener(this.dividerNameView));
        this.passwordEditText.setTypeface(Typeface.DEFAULT);
        // These are bare labels until populateViews or a name change appends the SSID.
        this.lowFrequencyTextView.setText(this.getString(R.string.trans0255) + ":");
        this.highFrequencyTextView.setText(this.getString(R.string.trans0256) + ":");
        this.doubleFrequencySwitch.setSlideListener(this);
        this.populateViews();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.isFinishing()) {
            Request<?> request = this.pendingRequest;
            if (request != null) {
                request.cancel();
                this.pendingRequest = null;
            }
        }
    }

    @Override
    public void open(View view) {
        if (view.getId() == R.id.switch_double_frequency) {
            this.frequencyDetailLayout.setVisibility(View.GONE);
            this.updateDoneButtonState();
        }
    }
}
