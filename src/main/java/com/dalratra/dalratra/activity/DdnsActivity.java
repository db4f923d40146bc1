/*
 * Shows and edits a mesh network's dynamic DNS settings: a slide switch turns the feature on or
 * off, and a detail form holds service, domain, username and password. On create the screen hides
 * the form and reads the current configuration from the server. The read's cleanup calls
 * refreshSwitchState, which sets the switch, the form's visibility and the field contents from the
 * stored DDNS. Text watchers keep the save button enabled only when the form is complete and
 * differs from the stored values. Saving sends the form with enabled true and then finishes the
 * activity; sliding the switch off sends the stored values with enabled false and re-reads.
 * getRequest and updateRequest each allow one call in flight and are cleared by their listener's
 * cleanup or by onPause.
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

import com.dalratra.dalratra.model.response.DDNS;
import com.dalratra.dalratra.model.response.DDNSResponse;
import com.dalratra.dalratra.net.BaseRequest;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.Server;
import com.dalratra.dalratra.view.SlideSwitch;
import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.Map;

import app.mesh.nodewait.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.manager.UtilsManager;

import app.util2.NetworkUtils;

import app.util.StringUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Implements SlideSwitch.SlideListener so the switch's open and close callbacks come back to this
 * activity; onCreate registers it with setSlideListener(this).
 */
public final class DdnsActivity extends BaseTitleActivity implements SlideSwitch.SlideListener {

    /**
     * Last configuration read from the server for this mesh, null until a read returns a non-null
     * DDNS. It is the baseline isInputUnchanged compares the form against, and the source of the
     * values sent when the switch is turned off.
     */
    private DDNS ddns;

    private ViewGroup detailLayout;

    private EditText domainEdit;

    /**
     * Pending DDNS read. While it is non-null fetchDdns returns early, so at most one read runs at
     * a time; it is cleared in the listener's cleanup and in onPause.
     */
    private BaseRequest<?> getRequest;

    private EditText passwordEdit;

    /**
     * Its selected state records whether the password is currently shown as plain text.
     */
    private ImageView passwordToggle;

    /**
     * Also serves as the anchor view for the loading popup in fetchDdns and saveDdns.
     */
    private TextView saveButton;

    /**
     * Shows the service as a localized label; other methods map that label to and from the codes
     * "dyndns" and "oray".
     */
    private TextView servicesText;

    private SlideSwitch switchDdns;

    private EditText usernameEdit;

    /**
     * Pending DDNS update, with the same one-at-a-time rule as getRequest; cleared in the update
     * listener's cleanup and in onPause.
     */
    private BaseRequest<?> updateRequest;

    /**
     * Set by onPause only when it cancelled a read, so onResume reissues that read once and then
     * clears the flag.
     */
    private boolean getCancelled;
    public Map<Integer, View> viewCache = new LinkedHashMap();

    /**
     * Click handlers registered in onCreate; each forwards to one instance method and ignores the
     * clicked view.
     */
    private static final void onCreate$lambda$2(DdnsActivity ddnsActivity, View view) {
        ddnsActivity.togglePasswordVisibility();
    }

    private static final void onCreate$lambda$3(DdnsActivity ddnsActivity, View view) {
        ddnsActivity.openServicesPopup();
    }

    private static final void onCreate$lambda$4(DdnsActivity ddnsActivity, View view) {
        ddnsActivity.validateAndSave();
    }

    /**
     * Builds the update body. With toast true (the save-button path) the form values are sent with
     * enabled true. With toast false (the switch-off path) the stored ddns values are sent with
     * enabled false, so the saved credentials stay as they were while the feature is turned off.
     * The mesh id comes from UtilsManager in both cases.
     */
    private final String buildRequestJson(boolean toast) {
        JSONObject obj = new JSONObject();
        String meshId = UtilsManager.Companion.getInstance(this).getMeshId();
        // These empty defaults are what gets sent when ddns is null on the disable path.
        String service = "";
        String domain = "";
        String username = "";
        String password = "";
        try {
            obj.put("mesh_id", meshId);
            boolean enabled;
            if (toast) {
                TextView textView = this.servicesText;
                Intrinsics.checkNotNull(textView);
                CharSequence serviceText = textView.getText().toString();
                // trim characters <= ' ' from both ends
                int length = serviceText.length() - 1;
                // Worked example for the trim loop: for "  ab " the start index stops at 2 and the
                // end index moves from 4 to 3, giving subSequence(2, 4) = "ab". For an all-blank "
                // " the start index passes the end (3 > 2) and subSequence(3, 3) yields an empty
                // string.
                boolean startFound = false;
                int stub = 0;
                while (stub <= length) {
                    boolean blank;
                    char charAt = serviceText.charAt(!startFound ? stub : length);
                    if (Intrinsics.compare(charAt, 32) <= 0) {
                        blank = true;
                    } else {
                        blank = false;
                    }
                    if (!startFound) {
                        if (!blank) {
                            startFound = true;
                        } else {
                            stub++;
                        }
                    } else if (!blank) {
                        break;
                    } else {
                        length--;
                    }
                }
                String selectedService = serviceText.subSequence(stub, length + 1).toString();
                // The service row holds a label, not a code, so it is mapped back: text equal to
                // trans0437 becomes "dyndns", and any other text, including empty, becomes "oray".
                // isInputUnchanged and openServicesPopup use the same mapping, and it must stay
                // consistent with populateFields and onActivityResult.
                if (Intrinsics.areEqual(selectedService, getString(R.string.trans0437))) {
                    service = "dyndns";
                } else {
                    service = "oray";
                }
                EditText domainView = this.domainEdit;
                Intrinsics.checkNotNull(domainView);
                CharSequence domainText = domainView.getText().toString();
                // Domain and username are trimmed the same way before sending. The password below
                // is sent exactly as typed, which matches validateAndSave checking it untrimmed.
                int length2 = domainText.length() - 1;
                startFound = false;
                int stub2 = 0;
                while (stub2 <= length2) {
                    boolean blank2;
                    char charAt2 = domainText.charAt(!startFound ? stub2 : length2);
                    if (Intrinsics.compare(charAt2, 32) <= 0) {
                        blank2 = true;
                    } else {
                        blank2 = false;
                    }
                    if (!startFound) {
                        if (!blank2) {
                            startFound = true;
                        } else {
                            stub2++;
                        }
                    } else if (!blank2) {
                        break;
                    } else {
                        length2--;
                    }
                }
                domain = domainText.subSequence(stub2, length2 + 1).toString();
                EditText usernameView = this.usernameEdit;
                Intrinsics.checkNotNull(usernameView);
                CharSequence usernameText = usernameView.getText().toString();
                int length3 = usernameText.length() - 1;
                boolean startFound3 = false;
                int stub3 = 0;
                while (stub3 <= length3) {
                    boolean blank3;
                    char charAt3 = usernameText.charAt(!startFound3 ? stub3 : length3);
                    if (Intrinsics.compare(charAt3, 32) <= 0) {
                        blank3 = true;
                    } else {
                        blank3 = false;
                    }
                    if (!startFound3) {
                        if (!blank3) {
                            startFound3 = true;
                        } else {
                            stub3++;
                        }
                    } else if (!blank3) {
                        break;
                    } else {
                        length3--;
                    }
                }
                username = usernameText.subSequence(stub3, length3 + 1).toString();
                EditText passwordView = this.passwordEdit;
                Intrinsics.checkNotNull(passwordView);
                password = passwordView.getText().toString();
                enabled = true;
            } else {
                // Disable path: the stored values are reused, so turning the switch off does not
                // replace the saved settings with whatever is in the form.
                DDNS current = this.ddns;
                if (current != null) {
                    Intrinsics.checkNotNull(current);
                    service = current.getService();
                    DDNS forDomain = this.ddns;
                    Intrinsics.checkNotNull(forDomain);
                    domain = forDomain.getDomain();
                    DDNS forUsername = this.ddns;
                    Intrinsics.checkNotNull(forUsername);
                    username = forUsername.getUsername();
                    DDNS forPassword = this.ddns;
                    Intrinsics.checkNotNull(forPassword);
                    password = forPassword.getPassword();
                    enabled = false;
                } else {
                    enabled = false;
                }
            }
            obj.put("enabled", enabled);
            obj.put("service", service);
            obj.put("domain", domain);
            obj.put("username", username);
            obj.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = obj.toString();
        return json;
    }

    /**
     * Reads the DDNS configuration for the current mesh. With loading true it is a plain refresh
     * that dismisses the loading popup when done. With loading false a successful read chains into
     * saveDdns(toastForSaveSuccess). The popup is shown before the one-at-a-time check.
     */
    private final void fetchDdns(final boolean loading, final boolean toastForSaveSuccess) {
        BaseActivity.showLoadingPopup$default(this, this.saveButton, false, 2, null);
        if (this.getRequest != null) {
            return;
        }
        String meshId = UtilsManager.Companion.getInstance(this).getMeshId();
        this.getRequest = (BaseRequest) Server.Companion.getInstance().meshDDNSGet(meshId, new DefaultAuthVolleyListener<DDNSResponse>(this, false, 2, null) {
            @Override
            public void onSuccess(DDNSResponse response) {
                // A response without ddns leaves the previous value in place, and
                // refreshSwitchState in cleanup redraws from whatever is stored.
                if (response.getDdns() != null) {
                    if (DdnsActivity.this.ddns == null) {
                        DdnsActivity.this.ddns = new DDNS();
                    }
                    DdnsActivity.this.ddns = response.getDdns();
                    if (!loading) {
                        DdnsActivity.this.saveDdns(toastForSaveSuccess);
                    }
                }
                // On success the popup is dismissed here only for loading true; with loading false
                // the chained saveDdns dismisses it in its own cleanup.
                if (loading) {
                    DdnsActivity.this.dismissLoadingPopup();
                }
            }

            // Redraws switch, form and fields from ddns, then clears getRequest so a later
            // fetchDdns is not blocked.
            @Override
            public void cleanup() {
                super.cleanup();
                DdnsActivity.this.refreshSwitchState();
                DdnsActivity.this.getRequest = null;
            }

            @Override
            public void onFailure(ErrorPrompt errorPrompt) {
                super.onFailure(errorPrompt);
                DdnsActivity.this.dismissLoadingPopup();
            }
        });
    }

    /**
     * Syncs the UI to ddns in three cases. With null it hides the form and turns the switch off
     * without touching the fields. With a disabled config it does the same but fills the fields,
     * ready for the switch to be turned on. With an enabled config it turns the switch on, shows
     * the form and fills it. Save starts disabled in every case, and filling the fields fires the
     * text watchers, which recompute it through updateSaveEnabled.
     */
    private final void refreshSwitchState() {
        if (this.ddns == null) {
            TextView textView = this.saveButton;
            Intrinsics.checkNotNull(textView);
            textView.setEnabled(false);
            SlideSwitch slideSwitch = this.switchDdns;
            Intrinsics.checkNotNull(slideSwitch);
            slideSwitch.setState(false);
            setDetailVisibility(false);
            return;
        }
        DDNS current = this.ddns;
        Intrinsics.checkNotNull(current);
        if (!current.isEnabled()) {
            TextView disabledSave = this.saveButton;
            Intrinsics.checkNotNull(disabledSave);
            disabledSave.setEnabled(false);
            SlideSwitch disabledSwitch = this.switchDdns;
            Intrinsics.checkNotNull(disabledSwitch);
            disabledSwitch.setState(false);
            setDetailVisibility(false);
            populateFields();
            return;
        }
        TextView enabledSave = this.saveButton;
        Intrinsics.checkNotNull(enabledSave);
        enabledSave.setEnabled(false);
        SlideSwitch enabledSwitch = this.switchDdns;
        Intrinsics.checkNotNull(enabledSwitch);
        enabledSwitch.setState(true);
        setDetailVisibility(true);
        populateFields();
    }

    /**
     * Reports whether the form matches the stored ddns, which decides the save button's state. It
     * returns true, keeping save disabled, whenever service, domain, username or password is
     * empty. With all four filled it returns false if ddns is null or any field differs after the
     * service label is mapped to its code. Example: a stored domain "a.example" and a typed "
     * a.example " count as equal after trimming, but a trailing space in the password makes it
     * differ, because the password is compared untrimmed.
     */
    private final boolean isInputUnchanged() {
        TextView serviceView = this.servicesText;
        Intrinsics.checkNotNull(serviceView);
        CharSequence serviceText = serviceView.getText().toString();
        // trim characters <= ' ' from both ends
        int length = serviceText.length() - 1;
        boolean startFound = false;
        int stub = 0;
        while (stub <= length) {
            boolean blank;
            char charAt = serviceText.charAt(!startFound ? stub : length);
            if (Intrinsics.compare(charAt, 32) <= 0) {
                blank = true;
            } else {
                blank = false;
            }
            if (!startFound) {
                if (!blank) {
                    startFound = true;
                } else {
                    stub++;
                }
            } else if (!blank) {
                break;
            } else {
                length--;
            }
        }
        String service = serviceText.subSequence(stub, length + 1).toString();
        EditText domainView = this.domainEdit;
        Intrinsics.checkNotNull(domainView);
        CharSequence domainText = domainView.getText().toString();
        int length2 = domainText.length() - 1;
        boolean startFound2 = false;
        int stub2 = 0;
        while (stub2 <= length2) {
            boolean blank2;
            char charAt2 = domainText.charAt(!startFound2 ? stub2 : length2);
            if (Intrinsics.compare(charAt2, 32) <= 0) {
                blank2 = true;
            } else {
                blank2 = false;
            }
            if (!startFound2) {
                if (!blank2) {
                    startFound2 = true;
                } else {
                    stub2++;
                }
            } else if (!blank2) {
                break;
            } else {
                length2--;
            }
        }
        String domain = domainText.subSequence(stub2, length2 + 1).toString();
        EditText usernameView = this.usernameEdit;
        Intrinsics.checkNotNull(usernameView);
        CharSequence usernameText = usernameView.getText().toString();
        int length3 = usernameText.length() - 1;
        boolean startFound3 = false;
        int stub3 = 0;
        while (stub3 <= length3) {
            boolean blank3;
            char charAt3 = usernameText.charAt(!startFound3 ? stub3 : length3);
            if (Intrinsics.compare(charAt3, 32) <= 0) {
                blank3 = true;
            } else {
                blank3 = false;
            }
            if (!startFound3) {
                if (!blank3) {
                    startFound3 = true;
                } else {
                    stub3++;
                }
            } else if (!blank3) {
                break;
            } else {
                length3--;
            }
        }
        String username = usernameText.subSequence(stub3, length3 + 1).toString();
        EditText passwordView = this.passwordEdit;
        Intrinsics.checkNotNull(passwordView);
        String password = passwordView.getText().toString();
        if (!StringUtils.isEmpty(service) && !StringUtils.isEmpty(domain) && !StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)) {
            DDNS forService = this.ddns;
            if (forService != null) {
                Intrinsics.checkNotNull(forService);
                String serviceCode = Intrinsics.areEqual(service, getString(R.string.trans0437)) ? "dyndns" : "oray";
                if (!Intrinsics.areEqual(serviceCode, forService.getService())) {
                    return false;
                }
                DDNS forDomain = this.ddns;
                Intrinsics.checkNotNull(forDomain);
                if (!Intrinsics.areEqual(domain, forDomain.getDomain())) {
                    return false;
                }
                DDNS forUsername = this.ddns;
                Intrinsics.checkNotNull(forUsername);
                if (!Intrinsics.areEqual(username, forUsername.getUsername())) {
                    return false;
                }
                DDNS forPassword = this.ddns;
                Intrinsics.checkNotNull(forPassword);
                if (!Intrinsics.areEqual(password, forPassword.getPassword())) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows or hides the detail form and gives the save button the same visibility; the ints 0 and
     * 4 match the View.VISIBLE and View.INVISIBLE set on the layout. INVISIBLE keeps the views'
     * space reserved, so the screen does not shift when the switch moves.
     */
    private final void setDetailVisibility(boolean visible) {
        int visibility;
        if (visible) {
            ViewGroup viewGroup = this.detailLayout;
            Intrinsics.checkNotNull(viewGroup);
            viewGroup.setVisibility(View.VISIBLE);
            visibility = 0;
        } else {
            ViewGroup hiddenGroup = this.detailLayout;
            Intrinsics.checkNotNull(hiddenGroup);
            hiddenGroup.setVisibility(View.INVISIBLE);
            visibility = 4;
        }
        TextView textView = this.saveButton;
        Intrinsics.checkNotNull(textView);
        textView.setVisibility(visibility);
    }

    /**
     * Flips the toggle's selected state and switches the password field between masked and plain
     * input; selected means the password is shown.
     */
    private final void togglePasswordVisibility() {
        ImageView imageView = this.passwordToggle;
        Intrinsics.checkNotNull(imageView);
        if (imageView.isSelected()) {
            ImageView selectedToggle = this.passwordToggle;
            Intrinsics.checkNotNull(selectedToggle);
            selectedToggle.setSelected(false);
            EditText editText = this.passwordEdit;
            Intrinsics.checkNotNull(editText);
            // text + password variation
            editText.setInputType(129);
        } else {
            ImageView unselectedToggle = this.passwordToggle;
            Intrinsics.checkNotNull(unselectedToggle);
            unselectedToggle.setSelected(true);
            EditText visibleEdit = this.passwordEdit;
            Intrinsics.checkNotNull(visibleEdit);
            // text + visible password variation
            visibleEdit.setInputType(145);
        }
        EditText typefaceEdit = this.passwordEdit;
        Intrinsics.checkNotNull(typefaceEdit);
        // Setting the typeface after setInputType keeps the font the same in both states, since
        // the platform may apply a monospace face for password input types.
        typefaceEdit.setTypeface(Typeface.DEFAULT);
        try {
            EditText selectionEdit = this.passwordEdit;
            Intrinsics.checkNotNull(selectionEdit);
            EditText lengthEdit = this.passwordEdit;
            Intrinsics.checkNotNull(lengthEdit);
            // Moves the cursor to the end of the text after the input type changes; an exception
            // is only logged, and the toggle has already taken effect.
            selectionEdit.setSelection(lengthEdit.getText().toString().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Save-button handler. It checks domain, username and password in that order with
     * NetworkUtils.isByteLengthExceeded against 64, shows the matching message and stops at the
     * first field that fails. Otherwise it calls saveDdns(true), which sends enabled true and
     * finishes the activity on success. Domain and username are trimmed before the check, matching
     * what buildRequestJson sends.
     */
    private final void validateAndSave() {
        NetworkUtils networkUtils = NetworkUtils.INSTANCE;
        EditText domain = this.domainEdit;
        Intrinsics.checkNotNull(domain);
        if (networkUtils.isByteLengthExceeded(StringsKt.trim(domain.getText()).toString(), 64)) {
            BaseActivity.showToast$default(this, (String) getText(R.string.trans0228), 0, 2, null);
            return;
        }
        EditText editText = this.usernameEdit;
        Intrinsics.checkNotNull(editText);
        if (networkUtils.isByteLengthExceeded(StringsKt.trim(editText.getText()).toString(), 64)) {
            BaseActivity.showToast$default(this, (String) getText(R.string.trans0261), 0, 2, null);
            return;
        }
        EditText passwordText = this.passwordEdit;
        Intrinsics.checkNotNull(passwordText);
        if (networkUtils.isByteLengthExceeded(passwordText.getText().toString(), 64)) {
            BaseActivity.showToast$default(this, (String) getText(R.string.trans0125), 0, 2, null);
        } else {
            saveDdns(true);
        }
    }

    /**
     * Opens the service picker with request code 21 and passes the current choice as a code under
     * "extraDdnsServices". The code comes from the visible label when it is not blank, using the
     * same mapping as buildRequestJson. Otherwise it falls back to the stored ddns service, and
     * when that is also null no extra is sent.
     */
    private final void openServicesPopup() {
        Intent intent = new Intent(this, DdnsServicesPopupActivity.class);
        TextView textView = this.servicesText;
        Intrinsics.checkNotNull(textView);
        CharSequence serviceText = textView.getText().toString();
        // trim characters <= ' ' from both ends
        int length = serviceText.length() - 1;
        boolean startFound = false;
        int stub = 0;
        while (stub <= length) {
            boolean blank;
            char charAt = serviceText.charAt(!startFound ? stub : length);
            if (Intrinsics.compare(charAt, 32) <= 0) {
                blank = true;
            } else {
                blank = false;
            }
            if (!startFound) {
                if (!blank) {
                    startFound = true;
                } else {
                    stub++;
                }
            } else if (!blank) {
                break;
            } else {
                length--;
            }
        }
        if (!StringUtils.isEmpty(serviceText.subSequence(stub, length + 1).toString())) {
            TextView selectedView = this.servicesText;
            Intrinsics.checkNotNull(selectedView);
            CharSequence selectedText = selectedView.getText().toString();
            int length2 = selectedText.length() - 1;
            boolean startFound2 = false;
            int stub2 = 0;
            while (stub2 <= length2) {
                boolean blank2;
                char charAt2 = selectedText.charAt(!startFound2 ? stub2 : length2);
                if (Intrinsics.compare(charAt2, 32) <= 0) {
                    blank2 = true;
                } else {
                    blank2 = false;
                }
                if (!startFound2) {
                    if (!blank2) {
                        startFound2 = true;
                    } else {
                        stub2++;
                    }
                } else if (!blank2) {
                    break;
                } else {
                    length2--;
                }
            }
            if (Intrinsics.areEqual(selectedText.subSequence(stub2, length2 + 1).toString(), getString(R.string.trans0437))) {
                intent.putExtra("extraDdnsServices", "dyndns");
            } else {
                intent.putExtra("extraDdnsServices", "oray");
            }
        } else if (this.ddns != null) {
            DDNS current = this.ddns;
            Intrinsics.checkNotNull(current);
            if (current.getService() != null) {
                DDNS forService = this.ddns;
                Intrinsics.checkNotNull(forService);
                String service = forService.getService();
                intent.putExtra("extraDdnsServices", service);
            }
        }
        startActivityForResult(intent, 21);
    }

    /**
     * Copies ddns into the form. The service label is trans0437 when the stored service is
     * "dyndns" or null, and trans0438 for any other string; a null domain, username or password
     * becomes empty text. When ddns is null nothing changes and the fields keep their content.
     */
    private final void populateFields() {
        if (this.ddns != null) {
            String name = getString(R.string.trans0438);
            DDNS current = this.ddns;
            Intrinsics.checkNotNull(current);
            if (current.getService() != null) {
                DDNS forService = this.ddns;
                Intrinsics.checkNotNull(forService);
                if (Intrinsics.areEqual("dyndns", forService.getService())) {
                    name = getString(R.string.trans0437);
                }
            } else {
                name = getString(R.string.trans0437);
            }
            TextView textView = this.servicesText;
            Intrinsics.checkNotNull(textView);
            textView.setText(name);
            EditText editText = this.domainEdit;
            Intrinsics.checkNotNull(editText);
            DDNS forDomain = this.ddns;
            Intrinsics.checkNotNull(forDomain);
            String domain;
            if (forDomain.getDomain() == null) {
                domain = "";
            } else {
                DDNS domainSource = this.ddns;
                Intrinsics.checkNotNull(domainSource);
                domain = domainSource.getDomain();
            }
            editText.setText(domain);
            EditText usernameText = this.usernameEdit;
            Intrinsics.checkNotNull(usernameText);
            DDNS forUsername = this.ddns;
            Intrinsics.checkNotNull(forUsername);
            String str;
            if (forUsername.getUsername() == null) {
                str = "";
            } else {
                DDNS usernameSource = this.ddns;
                Intrinsics.checkNotNull(usernameSource);
                str = usernameSource.getUsername();
            }
            usernameText.setText(str);
            EditText passwordText = this.passwordEdit;
            Intrinsics.checkNotNull(passwordText);
            DDNS forPassword = this.ddns;
            Intrinsics.checkNotNull(forPassword);
            String password = "";
            if (forPassword.getPassword() != null) {
                DDNS passwordSource = this.ddns;
                Intrinsics.checkNotNull(passwordSource);
                password = passwordSource.getPassword();
            }
            passwordText.setText(password);
        }
    }

    /**
     * Enables save only when the form is complete and differs from ddns. It runs on every text
     * change and after the switch moves.
     */
    private final void updateSaveEnabled() {
        TextView textView = this.saveButton;
        Intrinsics.checkNotNull(textView);
        textView.setEnabled(!isInputUnchanged());
    }

    /**
     * Sends the update built by buildRequestJson, and toastForSaveSuccess picks the mode. True
     * saves the form with enabled true and finishes on success; false disables the feature using
     * the stored values and then re-reads so the screen reflects the server. Both modes show the
     * success toast. Cleanup dismisses the popup and clears updateRequest.
     */
    private final void saveDdns(final boolean toastForSaveSuccess) {
        BaseActivity.showLoadingPopup$default(this, this.saveButton, false, 2, null);
        if (this.updateRequest != null) {
            return;
        }
        this.updateRequest = (BaseRequest) Server.Companion.getInstance().meshDDNSUpdate(buildRequestJson(toastForSaveSuccess), new DefaultAuthVolleyListener<String>(this, false, 2, null) {
            @Override
            public void onSuccess(String response) {
                DdnsActivity activity = DdnsActivity.this;
                String message = activity.getString(R.string.trans0040);
                BaseActivity.showToast$default(activity, message, 0, 2, null);
                if (toastForSaveSuccess) {
                    DdnsActivity.this.finish();
                } else {
                    // Re-reads with loading true so the read does not chain into another save; its
                    // cleanup redraws the switch from the new ddns.
                    DdnsActivity.this.fetchDdns(true, false);
                }
            }

            @Override
            public void cleanup() {
                super.cleanup();
                DdnsActivity.this.dismissLoadingPopup();
                DdnsActivity.this.updateRequest = null;
            }

            @Override
            public void onFailure(String errorMsg) {
                // On a failed disable request the switch is turned back on, because the server
                // still has DDNS enabled; a failed save leaves the switch as it is.
                super.onFailure(errorMsg);
                DdnsActivity.this.revertSwitchState(toastForSaveSuccess);
            }
        });
    }

    /**
     * Only the disable path (false) changes anything here, and it sets the switch alone; the
     * detail form's visibility is left as close set it.
     */
    private final void revertSwitchState(boolean toastForSaveSuccess) {
        if (!toastForSaveSuccess) {
            SlideSwitch slideSwitch = this.switchDdns;
            Intrinsics.checkNotNull(slideSwitch);
            slideSwitch.setState(true);
        }
    }

    @Override
    public void open(View v) {
        setDetailVisibility(true);
        updateSaveEnabled();
    }

    @Override
    public void close(View v) {
        setDetailVisibility(false);
        updateSaveEnabled();
        DDNS current = this.ddns;
        if (current != null) {
            Intrinsics.checkNotNull(current);
            if (current.isEnabled()) {
                saveDdns(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 21) {
            // With RESULT_OK the picker must return an Intent; a null one throws here.
            Intrinsics.checkNotNull(data);
            String ddnsService;
            if (data.getStringExtra("extraDdnsServices") == null) {
                ddnsService = "";
            } else {
                ddnsService = data.getStringExtra("extraDdnsServices");
            }
            if (Intrinsics.areEqual("dyndns", ddnsService)) {
                TextView textView = this.servicesText;
                Intrinsics.checkNotNull(textView);
                textView.setText(getString(R.string.trans0437));
            } else if (Intrinsics.areEqual("oray", ddnsService)) {
                TextView orayView = this.servicesText;
                Intrinsics.checkNotNull(orayView);
                orayView.setText(getString(R.string.trans0438));
            } else {
                TextView otherView = this.servicesText;
                Intrinsics.checkNotNull(otherView);
                otherView.setText(ddnsService);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ddns);
        // Views are looked up first because every handler below reads these fields. The screen
        // then starts hidden and switched off until the first read arrives and refreshSwitchState
        // sets the real state.
        this.switchDdns = (SlideSwitch) findViewById(R.id.switch_ddns);
        this.detailLayout = (ViewGroup) findViewById(R.id.layout_ddns_detail);
        this.servicesText = (TextView) findViewById(R.id.text_services);
        this.domainEdit = (EditText) findViewById(R.id.edit_domain);
        this.usernameEdit = (EditText) findViewById(R.id.edit_username);
        this.passwordEdit = (EditText) findViewById(R.id.edit_password);
        this.passwordToggle = (ImageView) findViewById(R.id.image_password);
        this.saveButton = (TextView) findViewById(R.id.text_save);
        // Each editable field recomputes the save button on every change; the service row is
        // changed only through the picker and has no watcher.
        EditText editText = this.domainEdit;
        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {}

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    DdnsActivity.this.updateSaveEnabled();
                }
            });
        }
        EditText usernameText = this.usernameEdit;
        if (usernameText != null) {
            usernameText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {}

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    DdnsActivity.this.updateSaveEnabled();
                }
            });
        }
        EditText passwordText = this.passwordEdit;
        if (passwordText != null) {
            passwordText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {}

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    DdnsActivity.this.updateSaveEnabled();
                }
            });
        }
        ImageView imageView = this.passwordToggle;
        if (imageView != null) {
            imageView.setOnClickListener(view -> onCreate$lambda$2(this, view));
        }
        findViewById(R.id.layout_services).setOnClickListener(view -> onCreate$lambda$3(this, view));
        TextView textView = this.saveButton;
        if (textView != null) {
            textView.setOnClickListener(view -> onCreate$lambda$4(this, view));
        }
        // From here on a missing switch, detail layout or save button fails with checkNotNull,
        // unlike the null-tolerant listener setup above.
        SlideSwitch slideSwitch = this.switchDdns;
        Intrinsics.checkNotNull(slideSwitch);
        slideSwitch.setSlideListener(this);
        SlideSwitch initialSwitch = this.switchDdns;
        Intrinsics.checkNotNull(initialSwitch);
        initialSwitch.setState(false);
        ViewGroup viewGroup = this.detailLayout;
        Intrinsics.checkNotNull(viewGroup);
        viewGroup.setVisibility(View.INVISIBLE);
        TextView hiddenSave = this.saveButton;
        Intrinsics.checkNotNull(hiddenSave);
        hiddenSave.setVisibility(View.INVISIBLE);
        // The initial read uses loading true, so it refreshes the UI without chaining into a save.
        fetchDdns(true, false);
    }

    /**
     * Reissues a read that was cancelled by onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.getCancelled) {
            this.getCancelled = false;
            fetchDdns(true, false);
        }
    }

    /**
     * Cancels any in-flight read or update and clears its field, so the single-request guards do
     * not block calls made after the pause. A cancelled read is reissued in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        BaseRequest<?> pendingGet = this.getRequest;
        if (pendingGet != null) {
            Intrinsics.checkNotNull(pendingGet);
            pendingGet.cancel();
            this.getRequest = null;
            this.getCancelled = true;
        }
        BaseRequest<?> pendingUpdate = this.updateRequest;
        if (pendingUpdate != null) {
            Intrinsics.checkNotNull(pendingUpdate);
            pendingUpdate.cancel();
            this.updateRequest = null;
        }
    }
}
