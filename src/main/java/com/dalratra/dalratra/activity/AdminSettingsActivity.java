/*
 * Changes the admin password of the mesh currently shown. The Done button is enabled only while
 * the field has text, and the eye icon switches the field between two input types. On submit,
 * NetworkUtils validates the password first and a local error stops the request. Otherwise the
 * mesh id and password are sent to meshConfigAdminUpdate. On success the password is stored
 * encrypted under the gateway id, the screen closes and a confirmation toast appears.
 */
package com.dalratra.dalratra.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import app.util.StringUtils;

import app.mesh.nodewait.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.FocusHighlightListener;
import app.ui.RegexInputWatcher;

import app.manager.UtilsManager;

import app.util2.AesCipher;
import app.util2.NetworkUtils;
import app.util2.PreferenceStore;

import kotlin.jvm.internal.Intrinsics;

public final class AdminSettingsActivity extends BaseTitleActivity {
    /**
     * Its selected state records which of the two input types the field currently uses.
     */
    private ImageView eyeIcon;
    private EditText passwordField;
    private TextView doneButton;
    /**
     * Read once in onCreate and sent with every submit.
     */
    private String meshId;

    /**
     * If put throws, the error is logged and whatever keys were already added are still returned.
     */
    private final String buildPasswordJson(String meshId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mesh_id", meshId);
            jsonObject.put("password", passwordField.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        Intrinsics.checkNotNullExpressionValue(json, "obj.toString()");
        return json;
    }

    private final void togglePasswordVisibility() {
        // Selected means the second input type is active, so a tap moves the field to the other
        // type and flips the flag to match.
        if (eyeIcon.isSelected()) {
            eyeIcon.setSelected(false);
            passwordField.setInputType(129);
        } else {
            eyeIcon.setSelected(true);
            passwordField.setInputType(145);
        }
        // Changing the input type can change the font and the cursor, so the default typeface is
        // restored and the cursor is moved to the end of the text.
        passwordField.setTypeface(Typeface.DEFAULT);
        try {
            passwordField.setSelection(passwordField.getText().toString().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final void onEyeClick(AdminSettingsActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.togglePasswordVisibility();
    }

    private static final void onDoneClick(AdminSettingsActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.submitPassword();
    }

    private final void updateDoneEnabled() {
        // Called on every text change, so Done tracks whether the field is empty.
        doneButton.setEnabled(!StringUtils.isEmpty(passwordField.getText().toString()));
    }

    public final void submitPassword() {
        String errorMessage = NetworkUtils.INSTANCE.getPasswordError(this, passwordField.getText().toString(), true);
        // A non-empty message from getPasswordError is shown as a toast and nothing is sent.
        if (!StringUtils.isEmpty(errorMessage)) {
            BaseActivity.showToast(this, errorMessage, 0, 2, null);
        } else {
            BaseActivity.showLoadingPopup$default(this, eyeIcon, false, 2, null);
            Server.Companion.getInstance().meshConfigAdminUpdate(buildPasswordJson(meshId), new DefaultAuthVolleyListener<String>(this, false, 2, null) {
                @Override
                public void onSuccess(String response) {
                    Intrinsics.checkNotNullParameter(response, "response");
                    String gatewayId = UtilsManager.Companion.getInstance(AdminSettingsActivity.this).getGatewayId();
                    if (gatewayId != null) {
                        // The stored copy is encrypted and keyed by gateway id; with no gateway
                        // id, nothing is stored.
                        PreferenceStore.INSTANCE.putValue(gatewayId, AesCipher.INSTANCE.encrypt(null, passwordField.getText().toString()));
                    }
                    // Finishing, dismissing the popup and showing the toast all come after the
                    // local copy has been saved.
                    finish();
                    dismissLoadingPopup();
                    String string = getString(R.string.trans0040);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.trans0040)");
                    BaseActivity.showToast(AdminSettingsActivity.this, string, 0, 2, null);
                }

                @Override
                public void cleanup() {
                    super.cleanup();
                    // The popup is dismissed here as well as in onSuccess, after the base cleanup
                    // has run.
                    dismissLoadingPopup();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dalratra_activity_admin_settings);
        eyeIcon = findViewById(R.id.image_eye);
        passwordField = findViewById(R.id.edit_text_password);
        doneButton = findViewById(R.id.button_done);

        if (passwordField != null) {
            passwordField.addTextChangedListener(new android.text.TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateDoneEnabled();
                }

                @Override
                public void afterTextChanged(android.text.Editable s) {
                }
            });
        }
        View divider = findViewById(R.id.divider_password);
        if (passwordField != null) {
            Intrinsics.checkNotNullExpressionValue(divider, "line");
            passwordField.setOnFocusChangeListener(new FocusHighlightListener(divider));
        }
        if (eyeIcon != null) {
            eyeIcon.setOnClickListener(v -> onEyeClick(AdminSettingsActivity.this, v));
        }
        if (doneButton != null) {
            doneButton.setOnClickListener(v -> onDoneClick(AdminSettingsActivity.this, v));
        }

        // The field starts in the unselected-eye type and Done starts disabled until text is
        // typed.
        eyeIcon.setSelected(false);
        doneButton.setEnabled(false);
        meshId = UtilsManager.Companion.getInstance(this).getShownMeshId();
        // A second text watcher is added alongside the one that enables Done; each sees every
        // edit.
        passwordField.addTextChangedListener(new RegexInputWatcher(passwordField));
        passwordField.setTypeface(Typeface.DEFAULT);
    }
}
