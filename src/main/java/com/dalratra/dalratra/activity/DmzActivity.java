/*
 * Shows and edits the DMZ setting of the mesh currently shown by UtilsManager. onCreate binds the
 * switch, IP layout, IP field, invalid-IP label and save view, wires their listeners and reads the
 * DMZ through fetchDmz. The response is kept in dmz, and applyDmzState copies it into the switch,
 * the field and the view visibility. Saving a valid IP sends an enabled update and finishes on
 * success. Sliding the switch off sends a disabled update with the stored IP and turns the switch
 * back on if that fails. dmzRequest and updateRequest each allow one request in flight; onPause
 * cancels both, and onResume rereads if a read was cut off.
 */
package com.dalratra.dalratra.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.mesh.nodewait.BaseActivity;
import app.manager.UtilsManager;
import app.util2.NetworkUtils;

import com.dalratra.dalratra.model.response.DMZ;
import com.dalratra.dalratra.model.response.DMZResponse;
import com.dalratra.dalratra.net.BaseRequest;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.Server;
import com.dalratra.dalratra.view.SlideSwitch;
import com.realnett.wifi.R;

import app.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class DmzActivity extends BaseTitleActivity implements SlideSwitch.SlideListener {

    public Map<Integer, View> viewCache17;
    private SlideSwitch slideSwitch;
    private ViewGroup dmzIpLayout;
    private EditText ipEditText;
    private TextView invalidIpTextView;
    private View saveView;
    /**
     * Last DMZ from a successful read, or null until then. applyDmzState, setDmzVisible,
     * buildDmzJson and close all read the switch state or IP from it.
     */
    private DMZ dmz;
    /**
     * Pending read and pending update. While either is non-null, a new request of the same kind is
     * not sent until cleanup or onPause clears the field.
     */
    private BaseRequest<?> dmzRequest;
    private BaseRequest<?> updateRequest;

    /**
     * Set by onPause only when it cancelled a pending read, and cleared by onResume when it
     * rereads.
     */
    private boolean dmzCancelled;

    public DmzActivity() {
        this.viewCache17 = new LinkedHashMap<>();
    }

    /**
     * Static bridge used by the IP field's TextWatcher to reach the private method.
     */
    public static final void refreshIpFieldState(final DmzActivity dmzActivity) {
        dmzActivity.updateIpFieldState();
    }

    /**
     * Called from the read listener's cleanup, so the UI is redrawn from dmz after each read,
     * whether it succeeded or not.
     */
    public static final void resetDmzState(final DmzActivity dmzActivity) {
        dmzActivity.applyDmzState();
    }

    public static final void setDmz(final DmzActivity dmzActivity, final DMZ dmz) {
        dmzActivity.dmz = dmz;
    }

    public static final void setDmzRequest(final DmzActivity dmzActivity, final BaseRequest baseRequest) {
        dmzActivity.dmzRequest = (BaseRequest<?>)baseRequest;
    }

    public static final void setUpdateRequest(final DmzActivity dmzActivity, final BaseRequest baseRequest) {
        dmzActivity.updateRequest = (BaseRequest<?>)baseRequest;
    }

    /**
     * Used by the read listener to chain an update after a read that was started with its first
     * flag false.
     */
    public static final void requestDmzUpdate(final DmzActivity dmzActivity, final boolean b) {
        dmzActivity.sendDmzUpdate(b);
    }

    /**
     * Used by the update listener's failure path with the same flag that sendDmzUpdate received.
     */
    public static final void revertSwitchOnFailure(final DmzActivity dmzActivity, final boolean b) {
        dmzActivity.revertSwitchState(b);
    }

    /**
     * Runs on each text change. Save is enabled whenever the field is non-empty, and any warning
     * colour and invalid label left by validation are cleared, so errors disappear as soon as the
     * user edits.
     */
    private final void updateIpFieldState() {
        View saveView = this.saveView;
        if (saveView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSaveView");
            saveView = null;
        }
        EditText ipEditText = this.ipEditText;
        if (ipEditText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mIpEditText");
            ipEditText = null;
        }
        saveView.setEnabled(!StringUtils.isEmpty(ipEditText.getText().toString()));
        ipEditText = this.ipEditText;
        if (ipEditText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mIpEditText");
            ipEditText = null;
        }
        ipEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
        TextView invalidIpTextView = this.invalidIpTextView;
        if (invalidIpTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mInvalidIpTextView");
            invalidIpTextView = null;
        }
        invalidIpTextView.setVisibility(View.GONE);
    }

    /**
     * Builds the update body from mesh_id, enabled and ip. With b true the IP is the field text as
     * typed. With b false, enabled is false and the IP comes from the stored dmz, or stays the
     * empty string when no DMZ was read.
     */
    private final String buildDmzJson(final boolean b) {
        final JSONObject jsonObject = new JSONObject();
        final String shownMeshId = UtilsManager.Companion.getInstance(this).getShownMeshId();
        try {
            jsonObject.put("mesh_id", shownMeshId);
            String s = "";
            final boolean enabled;
            if (b) {
                enabled = true;
                EditText ipEditText = this.ipEditText;
                if (ipEditText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mIpEditText");
                    ipEditText = null;
                }
                s = ipEditText.getText().toString();
            }
            else {
                enabled = false;
                if (this.dmz != null) {
                    final DMZ dmz = this.dmz;
                    String ip;
                    if (dmz != null) {
                        ip = dmz.getIp();
                    }
                    else {
                        ip = null;
                    }
                    s = ip;
                }
            }
            jsonObject.put("enabled", enabled);
            jsonObject.put("ip", s);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        final String string = jsonObject.toString();
        Intrinsics.checkNotNullExpressionValue(string, "obj.toString()");
        return string;
    }

    /**
     * With b true this is a plain read that dismisses the popup on success. With b false it stores
     * the DMZ and then passes b2 on to sendDmzUpdate, leaving the popup to that update. The popup
     * is shown even when a read is already pending, and in that case nothing new is sent.
     */
    private final void fetchDmz(final boolean b, final boolean b2) {
        View v = this.saveView;
        if (v == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSaveView");
            v = null;
        }
        BaseActivity.showLoadingPopup(this, v, false, 2, null);
        if (dmzRequest != null) {
            return;
        }
        final String shownMeshId = UtilsManager.Companion.getInstance(this).getShownMeshId();
        dmzRequest = (BaseRequest<?>)Server.Companion.getInstance().meshDMZGet(shownMeshId, new DefaultAuthVolleyListener<DMZResponse>(this, false, 2, null) {

            @Override
            public void cleanup() {
                // Clears the pending read and redraws from dmz even after a failure, so a failed
                // first read shows the switch off and the IP layout hidden.
                setDmzRequest(DmzActivity.this, null);
                resetDmzState(DmzActivity.this);
            }

            @Override
            public void onFailure(final ErrorPrompt errorPrompt) {
                Intrinsics.checkNotNullParameter(errorPrompt, "errorPrompt");
                super.onFailure(errorPrompt);
                DmzActivity.this.dismissLoadingPopup();
            }

            @Override
            public void onSuccess(final DMZResponse dmzResponse) {
                Intrinsics.checkNotNullParameter(dmzResponse, "response");
                // A response without a DMZ leaves the stored value unchanged, and with b false no
                // update is chained.
                if (dmzResponse.getDmz() != null) {
                    setDmz(DmzActivity.this, dmzResponse.getDmz());
                    if (!b) {
                        requestDmzUpdate(DmzActivity.this, b2);
                    }
                }
                if (b) {
                    DmzActivity.this.dismissLoadingPopup();
                }
            }
        });
    }

    /**
     * Covers three cases. No dmz, or a disabled dmz, turns the switch off and hides the IP layout
     * and save view. An enabled dmz turns the switch on, shows the layout, fills in the stored IP
     * and moves the cursor. Save is disabled first, but in the enabled case the setText calls that
     * follow fire the TextWatcher, which re-enables save when the IP is non-empty.
     */
    private final void applyDmzState() {
        final DMZ dmz = this.dmz;
        View mSaveView;
        SlideSwitch slideSwitch;
        if (dmz == null) {
            mSaveView = this.saveView;
            if (mSaveView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSaveView");
                mSaveView = null;
            }
            mSaveView.setEnabled(false);
            slideSwitch = this.slideSwitch;
            if (slideSwitch == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSlideSwitch");
                slideSwitch = null;
            }
            slideSwitch.setState(false);
            this.setDmzVisible(false);
            return;
        }
        Intrinsics.checkNotNull(dmz);
        if (dmz.isEnabled()) {
            mSaveView = this.saveView;
            if (mSaveView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSaveView");
                mSaveView = null;
            }
            mSaveView.setEnabled(false);
            slideSwitch = this.slideSwitch;
            if (slideSwitch == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSlideSwitch");
                slideSwitch = null;
            }
            slideSwitch.setState(true);
            this.setDmzVisible(true);
            EditText ipEditText = this.ipEditText;
            if (ipEditText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mIpEditText");
                ipEditText = null;
            }
            final DMZ currentDmz = this.dmz;
            Intrinsics.checkNotNull(currentDmz);
            ipEditText.setText(currentDmz.getIp());
            ipEditText = this.ipEditText;
            if (ipEditText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mIpEditText");
                ipEditText = null;
            }
            EditText ipTextSource = this.ipEditText;
            if (ipTextSource == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mIpEditText");
                ipTextSource = null;
            }
            // Place the cursor after the address, ignoring surrounding whitespace
            final String string = ipTextSource.getText().toString();
            int index = string.length() - 1;
            int i = 0;
            boolean startFound = false;
            while (i <= index) {
                final boolean isSpace = Intrinsics.compare(string.charAt(!startFound ? i : index), 32) <= 0;
                if (!startFound) {
                    if (!isSpace) {
                        startFound = true;
                    }
                    else {
                        ++i;
                    }
                }
                else {
                    if (!isSpace) {
                        break;
                    }
                    --index;
                }
            }
            final String trimmed = string.subSequence(i, index + 1).toString();
            ipEditText.setSelection(trimmed.length());
            return;
        }
        mSaveView = this.saveView;
        if (mSaveView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSaveView");
            mSaveView = null;
        }
        mSaveView.setEnabled(false);
        slideSwitch = this.slideSwitch;
        if (slideSwitch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSlideSwitch");
            slideSwitch = null;
        }
        slideSwitch.setState(false);
        this.setDmzVisible(false);
    }

    /**
     * Accepts only non-empty text that passes both isValidIpv4 and isValidIpAddress with "ip". On
     * success it resets the colour and hides the label; otherwise it colours the field as a
     * warning and shows the label. Unlike validateIpOnFocusLost, it does not change the save view.
     */
    private final boolean validateIpInput() {
        EditText ipEditText = this.ipEditText;
        if (ipEditText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mIpEditText");
            ipEditText = null;
        }
        final String ip = ipEditText.getText().toString();
        final boolean empty = StringUtils.isEmpty(ip);
        final NetworkUtils instance = NetworkUtils.INSTANCE;
        TextView invalidIpTextView;
        if (!empty && instance.isValidIpv4(ip)) {
            if (instance.isValidIpAddress(ip, "ip")) {
                ipEditText = this.ipEditText;
                if (ipEditText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mIpEditText");
                    ipEditText = null;
                }
                ipEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
                invalidIpTextView = this.invalidIpTextView;
                if (invalidIpTextView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mInvalidIpTextView");
                    invalidIpTextView = null;
                }
                invalidIpTextView.setVisibility(View.GONE);
                return true;
            }
            ipEditText = this.ipEditText;
            if (ipEditText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mIpEditText");
                ipEditText = null;
            }
            ipEditText.setTextColor(ContextCompat.getColor(this, R.color.text_warning));
            invalidIpTextView = this.invalidIpTextView;
            if (invalidIpTextView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mInvalidIpTextView");
                invalidIpTextView = null;
            }
        }
        else {
            ipEditText = this.ipEditText;
            if (ipEditText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mIpEditText");
                ipEditText = null;
            }
            ipEditText.setTextColor(ContextCompat.getColor(this, R.color.text_warning));
            invalidIpTextView = this.invalidIpTextView;
            if (invalidIpTextView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mInvalidIpTextView");
                invalidIpTextView = null;
            }
        }
        invalidIpTextView.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * n mirrors the layout's visibility onto the save view, with 0 being View.VISIBLE and 4 being
     * View.INVISIBLE, so save is shown only together with the IP layout. Showing the layout also
     * refills the field from dmz when one was read, which replaces anything typed.
     */
    private final void setDmzVisible(final boolean b) {
        final int n;
        if (b) {
            ViewGroup mDmzIpLayout = this.dmzIpLayout;
            if (mDmzIpLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDmzIpLayout");
                mDmzIpLayout = null;
            }
            n = 0;
            mDmzIpLayout.setVisibility(View.VISIBLE);
            if (this.dmz != null) {
                EditText ipEditText = this.ipEditText;
                if (ipEditText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mIpEditText");
                    ipEditText = null;
                }
                final DMZ dmz = this.dmz;
                Intrinsics.checkNotNull(dmz);
                ipEditText.setText(dmz.getIp());
            }
        }
        else {
            ViewGroup mDmzIpLayout2 = this.dmzIpLayout;
            if (mDmzIpLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDmzIpLayout");
                mDmzIpLayout2 = null;
            }
            n = 4;
            mDmzIpLayout2.setVisibility(View.INVISIBLE);
        }
        View mSaveView = this.saveView;
        if (mSaveView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSaveView");
            mSaveView = null;
        }
        mSaveView.setVisibility(n);
    }

    /**
     * Runs on a save click; only a valid IP leads to an enabled update.
     */
    private final void saveIfValid() {
        if (!this.validateIpInput()) {
            return;
        }
        this.sendDmzUpdate(true);
    }

    private static final void onSaveViewClick(final DmzActivity dmzActivity, final View view) {
        Intrinsics.checkNotNullParameter(dmzActivity, "this$0");
        dmzActivity.saveIfValid();
    }

    /**
     * Fires both when the field gains focus and when it loses it. validateIpOnFocusLost acts only
     * when the field no longer has focus.
     */
    private static final void onIpFocusChange(final DmzActivity dmzActivity, final View view, final boolean b) {
        Intrinsics.checkNotNullParameter(dmzActivity, "this$0");
        dmzActivity.validateIpOnFocusLost();
    }

    /**
     * Non-empty text is checked with isValidIpAddress only. Valid text clears the warning and
     * enables save, and invalid text shows the warning. Empty text clears the warning. Both the
     * invalid and the empty cases end with save disabled.
     */
    private final void validateIpOnFocusLost() {
        EditText ipEditText = this.ipEditText;
        if (ipEditText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mIpEditText");
            ipEditText = null;
        }
        if (!ipEditText.hasFocus()) {
            EditText ipEditText2 = this.ipEditText;
            if (ipEditText2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mIpEditText");
                ipEditText2 = null;
            }
            final String string = ipEditText2.getText().toString();
            TextView invalidIpTextView;
            if (string.length() > 0) {
                if (NetworkUtils.INSTANCE.isValidIpAddress(string, "ip")) {
                    invalidIpTextView = this.invalidIpTextView;
                    if (invalidIpTextView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mInvalidIpTextView");
                        invalidIpTextView = null;
                    }
                    invalidIpTextView.setVisibility(View.GONE);
                    ipEditText2 = this.ipEditText;
                    if (ipEditText2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mIpEditText");
                        ipEditText2 = null;
                    }
                    ipEditText2.setTextColor(ContextCompat.getColor(this, R.color.text_title));
                    View saveView = this.saveView;
                    if (saveView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mSaveView");
                        saveView = null;
                    }
                    saveView.setEnabled(true);
                    return;
                }
                invalidIpTextView = this.invalidIpTextView;
                if (invalidIpTextView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mInvalidIpTextView");
                    invalidIpTextView = null;
                }
                invalidIpTextView.setVisibility(View.VISIBLE);
                ipEditText2 = this.ipEditText;
                if (ipEditText2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mIpEditText");
                    ipEditText2 = null;
                }
                ipEditText2.setTextColor(ContextCompat.getColor(this, R.color.text_warning));
            }
            else {
                invalidIpTextView = this.invalidIpTextView;
                if (invalidIpTextView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mInvalidIpTextView");
                    invalidIpTextView = null;
                }
                invalidIpTextView.setVisibility(View.GONE);
                ipEditText2 = this.ipEditText;
                if (ipEditText2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mIpEditText");
                    ipEditText2 = null;
                }
                ipEditText2.setTextColor(ContextCompat.getColor(this, R.color.text_title));
            }
            View saveView2 = this.saveView;
            if (saveView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSaveView");
                saveView2 = null;
            }
            saveView2.setEnabled(false);
        }
    }

    /**
     * With b true it sends the typed IP as enabled and finishes the activity after the success
     * toast. With b false it sends a disable and the activity stays open. As with fetchDmz, the
     * popup is shown even when an update is already pending, and nothing new is sent then.
     */
    private final void sendDmzUpdate(final boolean b) {
        View v = this.saveView;
        if (v == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSaveView");
            v = null;
        }
        BaseActivity.showLoadingPopup(this, v, false, 2, null);
        if (updateRequest != null) {
            return;
        }
        final String json = this.buildDmzJson(b);
        updateRequest = (BaseRequest<?>)Server.Companion.getInstance().meshDMZUpdate(json, new DefaultAuthVolleyListener<String>(this, false, 2, null) {

            @Override
            public void cleanup() {
                // Clears the pending field and dismisses the popup after either outcome, including
                // a popup shown by a fetchDmz that chained into this update.
                super.cleanup();
                DmzActivity.this.dismissLoadingPopup();
                setUpdateRequest(DmzActivity.this, null);
            }

            @Override
            public void onFailure(final String s) {
                Intrinsics.checkNotNullParameter(s, "errorMsg");
                super.onFailure(s);
                // A failed disable turns the switch back on; a failed enable changes nothing here.
                revertSwitchOnFailure(DmzActivity.this, b);
            }

            @Override
            public void onSuccess(final String s) {
                Intrinsics.checkNotNullParameter(s, "response");
                final DmzActivity activity = DmzActivity.this;
                final String string = activity.getString(R.string.trans0040);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.trans0040)");
                BaseActivity.showToast(activity, string, 0, 2, null);
                if (b) {
                    DmzActivity.this.finish();
                }
            }
        });
    }

    /**
     * Only the disable path is reverted, since that path began with the user sliding the switch
     * off.
     */
    private final void revertSwitchState(final boolean b) {
        if (!b) {
            SlideSwitch slideSwitch = this.slideSwitch;
            if (slideSwitch == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSlideSwitch");
                slideSwitch = null;
            }
            slideSwitch.setState(true);
        }
    }

    /**
     * Switch-off callback. It hides the IP layout and save view, and sends a disable only when the
     * last read showed DMZ enabled, so sliding off an already disabled or unread DMZ sends
     * nothing.
     */
    @Override
    public void close(final View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.setDmzVisible(false);
        if (this.dmz != null) {
            final DMZ dmz = this.dmz;
            Intrinsics.checkNotNull(dmz);
            if (dmz.isEnabled()) {
                this.sendDmzUpdate(false);
            }
        }
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_dmz);
        final View viewById = this.findViewById(R.id.switch_dmz);
        Intrinsics.checkNotNullExpressionValue(viewById, "findViewById(R.id.switch_dmz)");
        this.slideSwitch = (SlideSwitch)viewById;
        final View viewById2 = this.findViewById(R.id.layout_dmz_ip);
        Intrinsics.checkNotNullExpressionValue(viewById2, "findViewById(R.id.layout_dmz_ip)");
        this.dmzIpLayout = (ViewGroup)viewById2;
        final View viewById3 = this.findViewById(R.id.ipEdit_dmz_ip);
        Intrinsics.checkNotNullExpressionValue(viewById3, "findViewById(R.id.ipEdit_dmz_ip)");
        this.ipEditText = (EditText)viewById3;
        final View viewById4 = this.findViewById(R.id.text_invalid_ip);
        Intrinsics.checkNotNullExpressionValue(viewById4, "findViewById(R.id.text_invalid_ip)");
        this.invalidIpTextView = (TextView)viewById4;
        final View viewById5 = this.findViewById(R.id.text_save);
        Intrinsics.checkNotNullExpressionValue(viewById5, "findViewById(R.id.text_save)");
        this.saveView = viewById5;
        EditText ipEditText = this.ipEditText;
        if (ipEditText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mIpEditText");
            ipEditText = null;
        }
        // Every text change goes through updateIpFieldState, including changes made by setText in
        // applyDmzState and setDmzVisible.
        ipEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
            }

            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
                refreshIpFieldState(DmzActivity.this);
            }
        });
        View saveView = this.saveView;
        if (saveView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSaveView");
            saveView = null;
        }
        final DmzActivity activity = this;
        saveView.setOnClickListener(view -> onSaveViewClick(activity, view));
        ipEditText = this.ipEditText;
        if (ipEditText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mIpEditText");
            ipEditText = null;
        }
        ipEditText.setOnFocusChangeListener((view, hasFocus) -> onIpFocusChange(activity, view, hasFocus));
        SlideSwitch slideSwitch = this.slideSwitch;
        if (slideSwitch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSlideSwitch");
            slideSwitch = null;
        }
        slideSwitch.setSlideListener(this);
        saveView = this.saveView;
        if (saveView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSaveView");
            saveView = null;
        }
        // Save starts disabled until the read or user input enables it.
        saveView.setEnabled(false);
        // A plain read: the true first flag means no update follows and the popup is dismissed on
        // success.
        this.fetchDmz(true, true);
    }

    /**
     * Reissues a read that was cancelled by onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.dmzCancelled) {
            this.dmzCancelled = false;
            this.fetchDmz(true, true);
        }
    }

    @Override
    protected void onPause() {
        // Both requests are cancelled and their fields cleared. Both fetchDmz and sendDmzUpdate
        // return early while their field is non-null, so this keeps later requests from being
        // blocked after resume. A cancelled read is reissued in onResume.
        super.onPause();
        final BaseRequest<?> dmzRequest = this.dmzRequest;
        if (dmzRequest != null) {
            dmzRequest.cancel();
            this.dmzCancelled = true;
        }
        this.dmzRequest = null;
        final BaseRequest<?> updateRequest = this.updateRequest;
        if (updateRequest != null) {
            updateRequest.cancel();
        }
        this.updateRequest = null;
    }

    /**
     * Switch-on callback that only reveals the layout and save view. Nothing is sent until save is
     * clicked with a valid IP.
     */
    @Override
    public void open(final View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.setDmzVisible(true);
    }
}
