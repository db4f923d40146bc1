/*
 * Edits one network name, password and encryption shared by the 2.4G and 5G bands, plus each
 * band's channel, bandwidth and auto-channel (acs) settings. bindResponse fills the views and the
 * channel2g, channel5g and acs fields from a WifiResponse. Each picker is launched with
 * startActivityForResult, and onActivityResult routes its result by request code back into those
 * fields and labels. Text edits and results call notifyValidityChanged, which enables or disables
 * the host's done action. getSettingsJson reads the same views and fields back into one JSON
 * object. initView runs from onCreateView, so both bindResponse and onActivityResult depend on the
 * view having been created.
 */
package app.ipv6;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dalratra.dalratra.activity.BandwidthSelectActivity;
import com.dalratra.dalratra.activity.ChannelSelectActivity;
import com.dalratra.dalratra.activity.ListSelectActivity;
import com.dalratra.dalratra.activity.WifiProtocolPopupActivity;
import com.dalratra.dalratra.activity.WifiSettingsActivity;
import com.dalratra.dalratra.model.GsonUtils;
import com.dalratra.dalratra.model.response.Acs;
import com.dalratra.dalratra.model.response.Band;
import com.dalratra.dalratra.model.response.Bands;
import com.dalratra.dalratra.model.response.Channel;
import com.dalratra.dalratra.model.response.WifiResponse;
import com.dalratra.dalratra.view.SlideSwitch;
import com.realnett.wifi.R;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

import app.manager.FeatureCheck;

import app.util2.WifiProtocolMapper;

import app.ui.FocusHighlightListener;
import app.ui.RegexInputWatcher;

import app.manager.UtilsManager;

import app.util2.NetworkUtils;
import app.util2.ScreenUtil;

/**
 * Serves as the SlideSwitch listener through open and close, and as the settings page the host
 * WifiSettingsActivity queries for errors, JSON and validity.
 */
public final class SingleSsidSettingFragment extends BaseFragment implements SlideSwitch.SlideListener, WifiSettingsActivity.WifiSettingsFragment {
    /**
     * Request codes tell onActivityResult which picker returned, so each value must differ from
     * the others used here.
     */
    private static final int REQUEST_CODE_PROTOCOL = 35;
    private static final int REQUEST_CODE_CHANNEL = 36;
    private static final int REQUEST_CODE_BANDWIDTH = 38;
    private static final int REQUEST_CODE_ACS_MODE = 44;
    private static final int REQUEST_CODE_ACs_INTERVAL = 45;
    private static final int REQUEST_CODE_ACs_THRESHOLD = 46;

    private TextView m2gBandwidthTextView, m5gBandwidthTextView;
    private SlideSwitch mSsidHideSwitch;
    /**
     * Channel objects being edited for each band. They are replaced whole by bindResponse or a
     * channel pick, and changed in place by the auto switch and by bandwidth picks.
     */
    private Channel channel2g;
    private Channel channel5g;
    /**
     * One auto-channel config is shared by both bands. bindResponse loads it from the 2.4G
     * channel, and buildChannelJson writes this same object into both band entries.
     */
    private Acs acs;
    /**
     * Emptied through _$_clearFindViewByIdCache when the view is destroyed.
     */
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap<>();

    public SingleSsidSettingFragment() {
    }

    /**
     * The fallback is 40 for 2.4g and 80 for 5g when extraBand is missing. For example, extraBand
     * 20 with band type "2.4g" shows "20MHz" and sets channel2g's bandwidth to 20. An unknown or
     * null band type changes nothing but still re-checks validity.
     */
    private void handleBandwidthResult(Intent data) {
        String bandType = data != null ? data.getStringExtra("extraBandType") : null;
        int band;

        if (Intrinsics.areEqual(bandType, "2.4g")) {
            band = data.getIntExtra("extraBand", 40);
            m2gBandwidthTextView.setText(band + "MHz");
            if (channel2g != null) channel2g.setBandwidth(band);
        } else if (Intrinsics.areEqual(bandType, "5g")) {
            band = data.getIntExtra("extraBand", 80);
            m5gBandwidthTextView.setText(band + "MHz");
            if (channel5g != null) channel5g.setBandwidth(band);
        }
        notifyValidityChanged();
    }

    /**
     * Replaces the whole channel object with the returned parcelable, so the mode and acs it
     * carries come from the picker's copy. A missing channel or number leaves the label empty.
     */
    private void handleChannelResult(Intent data) {
        String bandType = data != null ? data.getStringExtra("extraBandType") : null;

        if (Intrinsics.areEqual(bandType, "2.4g")) {
            channel2g = data.getParcelableExtra("extraChannel");
            Integer number = channel2g != null ? channel2g.getNumber() : null;
            m2gChannelTextView.setText(number != null ? number.toString() : null);
        } else if (Intrinsics.areEqual(bandType, "5g")) {
            channel5g = data.getParcelableExtra("extraChannel");
            Integer number = channel5g != null ? channel5g.getNumber() : null;
            m5gChannelTextView.setText(number != null ? number.toString() : null);
        }
        notifyValidityChanged();
    }

    /**
     * The text set here can be overwritten at once. updateChannelViews rewrites the trigger,
     * interval and threshold labels from acs when auto mode is on and acs exists.
     */
    private void applySelectedItem(int index, ArrayList<String> sourceList, TextView targetText) {
        targetText.setText(sourceList.get(index));
        updateChannelViews();
    }

    /**
     * Mode is "auto" only when the channel's mode equals "auto" exactly; a null channel or any
     * other mode gives "manual". acs goes through Gson and is re-parsed, so it nests as a JSON
     * object rather than as a string. A null number or bandwidth is dropped, because
     * JSONObject.put with a null value removes the key.
     */
    private JSONObject buildChannelJson(Channel channel) throws JSONException {
        JSONObject json = new JSONObject();
        if (Intrinsics.areEqual("auto", channel != null ? channel.getMode() : null)) {
            json.put("mode", "auto");
        } else {
            json.put("mode", "manual");
        }
        if (this.acs != null) {
            GsonUtils gsonUtils = GsonUtils.INSTANCE;
            Acs currentAcs = this.acs;
            Intrinsics.checkNotNull(currentAcs);
            String acsJson = gsonUtils.toJson(currentAcs);
            json.put("acs", new JSONObject(acsJson));
        }
        json.put("number", channel != null ? channel.getNumber() : null);
        json.put("bandwidth", channel != null ? channel.getBandwidth() : null);
        return json;
    }

    /**
     * Passes the current bandwidth so the picker can preselect it. The choice returns through
     * REQUEST_CODE_BANDWIDTH to handleBandwidthResult.
     */
    private void openBandwidthSelect(Channel channel, String bandType) {
        Intent intent = new Intent(getActivity(), BandwidthSelectActivity.class);
        intent.putExtra("extraBandType", bandType);
        intent.putExtra("extraBand", channel != null ? channel.getBandwidth() : null);
        this.startActivityForResult(intent, REQUEST_CODE_BANDWIDTH);
    }

    /**
     * Sends the current Channel, which may be null, and tags it with the band. The result comes
     * back to handleChannelResult, which uses the band tag to pick which field to replace.
     */
    private void openChannelSelect(Channel channel, String bandType) {
        Intent intent = new Intent(getActivity(), ChannelSelectActivity.class);
        intent.putExtra("extraBandType", bandType);
        intent.putExtra("extraChannel", channel);
        this.startActivityForResult(intent, REQUEST_CODE_CHANNEL);
    }

    /**
     * Shared list picker for trigger method, scan interval and traffic threshold. currentPos is -1
     * when the current value matched no list entry. The chosen index returns in
     * extraSelectPosition.
     */
    private void openListSelect(int requestCode, int currentPos, ArrayList<String> items) {
        Intent intent = new Intent(getActivity(), ListSelectActivity.class);
        intent.putExtra("extraSelectPosition", currentPos);
        intent.putExtra("extraDataList", items);
        this.startActivityForResult(intent, requestCode);
    }

    /**
     * The form is valid when the trimmed name is non-blank and either a password is entered or the
     * encryption label equals the trans0554 string. For example, a name of "  " fails whatever the
     * password holds.
     */
    private boolean isFormValid() {
        boolean isEncryptionOpen = Intrinsics.areEqual(mEncryptTextView.getText().toString(), getString(R.string.trans0554));
        boolean isPasswordEmpty = StringUtils.isBlank(mPasswordEditText.getText().toString());

        boolean hasValidPassword = isEncryptionOpen || !isPasswordEmpty;

        String ssid = mNameEditText.getText().toString();
        boolean isSsidEmpty = StringUtils.isBlank(ssid.trim());

        return hasValidPassword && !isSsidEmpty;
    }

    /**
     * Maps the shown label back to a protocol code. When the mapper gives null or an empty code,
     * TextUtils.isEmpty sends "wpawpa2" instead.
     */
    private void openProtocolPopup() {
        Intent intent = new Intent(getActivity(), WifiProtocolPopupActivity.class);
        WifiProtocolMapper mapper = WifiProtocolMapper.INSTANCE;
        String currentEncrypt = mapper.toProtocolCode(mEncryptTextView.getText().toString().trim());

        intent.putExtra("extraGuestWifiProtocol",
                TextUtils.isEmpty(currentEncrypt) ? "wpawpa2" : currentEncrypt);
        this.startActivityForResult(intent, REQUEST_CODE_PROTOCOL);
    }

    /**
     * A selected eye means the password is shown as plain text. Each toggle sets the typeface to
     * the default and moves the cursor to the end. Failures while moving the cursor are only
     * printed.
     */
    private void togglePasswordVisibility() {
        if (mEyeImageView.isSelected()) {
            mEyeImageView.setSelected(false);
            mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            mEyeImageView.setSelected(true);
            mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }

        mPasswordEditText.setTypeface(Typeface.DEFAULT);
        try {
            ScreenUtil screenUtil = ScreenUtil.INSTANCE;
            EditText textView = mPasswordEditText;
            int length = mPasswordEditText.getText().toString().length();
            screenUtil.setCursorPosition(textView, length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view field and its listener. It must run before updateChannelViews, bindResponse
     * or onActivityResult touch those fields.
     */
    private void initView(View view) {
        mNameEditText = view.findViewById(R.id.text_wifi_name);
        mNameEditText.setOnFocusChangeListener(new FocusHighlightListener(view.findViewById(R.id.divider_name)));
        // Re-checks the form on each change to the name, so the done action follows the text as it
        // is typed.
        mNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                notifyValidityChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEncryptLayout = view.findViewById(R.id.layout_encrypt);
        mEncryptLayout.setOnClickListener(v -> openProtocolPopup());
        mEncryptTextView = view.findViewById(R.id.text_encrypt_method);

        mPasswordLayout = view.findViewById(R.id.layout_password);
        mPasswordEditText = view.findViewById(R.id.text_password);
        mPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                notifyValidityChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Added as a second watcher, so it runs alongside the validity watcher above.
        mPasswordEditText.addTextChangedListener(new RegexInputWatcher(mPasswordEditText));

        mEyeImageView = view.findViewById(R.id.image_eye);
        mEyeImageView.setSelected(false);
        mEyeImageView.setOnClickListener(v -> togglePasswordVisibility());

        mSsidHideSwitch = view.findViewById(R.id.image_ssid_switch);
        mHideSsidHintText = view.findViewById(R.id.text_ssid_description);

        // The hide-SSID hint text depends on whether the current gateway's router model is "R6".
        UtilsManager instance = UtilsManager.Companion.getInstance(getActivity());
        String gatewayId = instance.getGatewayId();
        if (Intrinsics.areEqual(NetworkUtils.INSTANCE.getRouterModel(gatewayId), "R6")) {
            mHideSsidHintText.setText(getString(R.string.trans0865));
        } else {
            mHideSsidHintText.setText(getString(R.string.trans0325));
        }

        mAutoChannelLayout = view.findViewById(R.id.layout_auto_channel);
        mAutoChannelSwitch = view.findViewById(R.id.switch_auto_channel);
        // Turning auto on sets both bands to "auto". If acs is missing, it creates a default:
        // "on_reboot", window 00:00–23:59, interval 60 (shown as 1 by updateChannelViews) and
        // threshold 1000000 (shown as 1Mbps). Turning auto off sets "manual" but keeps acs, so
        // buildChannelJson still sends it.
        mAutoChannelSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open(View v) {
                if(channel2g != null)channel2g.setMode("auto");
                if(channel5g != null)channel5g.setMode("auto");

                if(SingleSsidSettingFragment.this.acs == null) {
                    acs = new Acs("on_reboot", "00:00", "23:59", 60L, 1000000L);
                }
                updateChannelViews();
            }
            @Override
            public void close(View v) {
                if(channel2g != null)channel2g.setMode("manual");
                if(channel5g != null)channel5g.setMode("manual");
                updateChannelViews();
            }

        });

        m2gChannelLayout = view.findViewById(R.id.layout_channel_2g);
        m2gChannelTextView = view.findViewById(R.id.text_channel_2g);
        m2gChannelLayout.setOnClickListener(v -> openChannelSelect(channel2g, "2.4g"));

        m5gChannelLayout = view.findViewById(R.id.layout_channel_5g);
        m5gChannelLayout.setOnClickListener(v -> openChannelSelect(channel5g, "5g"));
        m5gChannelTextView = view.findViewById(R.id.text_channel_5g);

        mTriggerMethodLayout = view.findViewById(R.id.layout_trigger_method);
        // Maps the current acs to a list position. "on_reboot" gives 0, "in_time" with a window of
        // exactly 01:00–06:00 gives 2, any other "in_time" gives 1, and no acs or another strategy
        // gives -1. These match the windows onActivityResult writes for positions 1 and 2.
        mTriggerMethodLayout.setOnClickListener(v -> {
            int currentSelection = -1;
            if (this.acs != null) {
                String switchStrategy = this.acs.getSwitchStrategy();
                if (Intrinsics.areEqual(switchStrategy, "on_reboot")) {
                    currentSelection = 0;
                } else if (Intrinsics.areEqual(switchStrategy, "in_time")) {
                    currentSelection = !Intrinsics.areEqual(this.acs.getBeginTime(), "01:00") ||
                            !Intrinsics.areEqual(this.acs.getEndTime(), "06:00") ? 1 : 2;
                }
            }
            this.openListSelect(REQUEST_CODE_ACS_MODE, currentSelection, WifiSettingsActivity.companion.getChoiceLabels());
        });

        mTriggerMethodText = view.findViewById(R.id.text_trigger_method);

        mScanIntervalLayout = view.findViewById(R.id.layout_scan_interval);
        // Preselects by matching the shown text against the choice values. updateChannelViews
        // shows the interval in minutes as a bare number, for example 600 seconds as "10". Any
        // exception is swallowed, leaving -1.
        mScanIntervalLayout.setOnClickListener(v -> {
            int selectedIndex = -1;
            try {
                ArrayList<String> choiceValues = WifiSettingsActivity.companion.getChoiceValues();
                String currentIntervalText = mScanIntervalText.getText().toString();
                selectedIndex = choiceValues.indexOf(currentIntervalText);
            } catch (Exception ignored) {
            }
            openListSelect(REQUEST_CODE_ACs_INTERVAL, selectedIndex, WifiSettingsActivity.companion.getChoiceValues());
        });
        mScanIntervalText = view.findViewById(R.id.text_scan_interval);

        mTrafficThresholdLayout = view.findViewById(R.id.layout_traffic_threshold);
        // The shown text has the form threshold/1000000 + "Mbps", for example "5Mbps", which is
        // looked up in the bandwidth limit list. A lookup failure leaves -1.
        mTrafficThresholdLayout.setOnClickListener(v -> {
            int selectedIndex = -1;
            try {
                ArrayList<String> list = WifiSettingsActivity.companion.getBandwidthLimits();
                String currentSelected = mTrafficThresholdText.getText().toString();
                selectedIndex = list.indexOf(currentSelected);
            } catch (Exception ignored) {
            }
            openListSelect(REQUEST_CODE_ACs_THRESHOLD, selectedIndex, WifiSettingsActivity.companion.getBandwidthLimits());
        });
        mTrafficThresholdText = view.findViewById(R.id.text_traffic_threshold);
        mTrafficThresholdHint = view.findViewById(R.id.hint_traffic_threshold);

        view.findViewById(R.id.layout_bandwidth_2g).setOnClickListener(v -> openBandwidthSelect(channel2g, "2.4g"));
        m2gBandwidthTextView = view.findViewById(R.id.text_bandwidth_2g);

        view.findViewById(R.id.layout_bandwidth_5g).setOnClickListener(v -> openBandwidthSelect(channel5g, "5g"));
        m5gBandwidthTextView = view.findViewById(R.id.text_bandwidth_5g);
    }

    /**
     * Auto mode is read from channel2g alone, and the auto switch is set to match. When the
     * gateway lacks the feature, every acs row is hidden. In auto mode with an acs, the trigger
     * row shows, and the interval and threshold rows appear only for "in_time". In every other
     * case those rows are hidden. In auto mode, the channel rows lose their arrow and cannot be
     * clicked.
     */
    private void updateChannelViews() {
        String gatewayId = UtilsManager.Companion.getInstance(this.getActivity()).getGatewayId();
        this.mAutoChannelLayout.setVisibility(View.VISIBLE);

        boolean isAuto = Intrinsics.areEqual((this.channel2g != null) ? this.channel2g.getMode() : null, "auto");
        this.mAutoChannelSwitch.setState(isAuto);

        if (!FeatureCheck.INSTANCE.isSupported(gatewayId, "auto channel select option")) {
            this.mTriggerMethodLayout.setVisibility(View.GONE);
            this.mTrafficThresholdLayout.setVisibility(View.GONE);
            this.mTrafficThresholdHint.setText("");
            this.mScanIntervalLayout.setVisibility(View.GONE);
        } else if (isAuto && this.acs != null) {
            this.mTriggerMethodLayout.setVisibility(View.VISIBLE);

            if (Intrinsics.areEqual(this.acs.getSwitchStrategy(), "in_time")) {

                // The label depends only on the window, so it matches the 1 versus 2 split in the
                // trigger click listener.
                if (Intrinsics.areEqual(this.acs.getBeginTime(), "01:00") && Intrinsics.areEqual(this.acs.getEndTime(), "06:00")) {
                    this.mTriggerMethodText.setText(this.getString(R.string.trans0788));
                } else {
                    this.mTriggerMethodText.setText(this.getString(R.string.trans0787));
                }

                this.mScanIntervalLayout.setVisibility(View.VISIBLE);
                // Interval is stored in seconds and shown in minutes with integer division, so 90
                // shows "1" and 120 shows "2".
                this.mScanIntervalText.setText(String.valueOf(this.acs.getInterval() / 60L));

                this.mTrafficThresholdLayout.setVisibility(View.VISIBLE);
                this.mTrafficThresholdHint.setText(this.getString(R.string.trans0791));
                // Threshold is stored in bits per second and shown in whole Mbps; for example,
                // 25000000 shows "25Mbps".
                this.mTrafficThresholdText.setText((this.acs.getTrafficThreshold() / 1000000L) + "Mbps");
            } else {
                this.mTriggerMethodText.setText(this.getString(R.string.trans0786));
                this.mScanIntervalLayout.setVisibility(View.GONE);
                this.mTrafficThresholdLayout.setVisibility(View.GONE);
                this.mTrafficThresholdHint.setText("");
            }
        } else {
            this.mTriggerMethodLayout.setVisibility(View.GONE);
            this.mScanIntervalLayout.setVisibility(View.GONE);
            this.mTrafficThresholdLayout.setVisibility(View.GONE);
            this.mTrafficThresholdHint.setText("");
        }

        if (isAuto) {
            this.m2gChannelTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            this.m2gChannelLayout.setClickable(false);

            this.m5gChannelTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            this.m5gChannelLayout.setClickable(false);
        } else {
            // One arrow drawable is shared by both channel labels in manual mode.
            Drawable drawable = ContextCompat.getDrawable(this.getActivity(), R.drawable.ic_enter);

            this.m2gChannelTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            this.m2gChannelLayout.setClickable(true);

            this.m5gChannelTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            this.m5gChannelLayout.setClickable(true);
        }

    }

    /**
     * Does nothing unless the fragment is attached to a WifiSettingsActivity; a detached
     * fragment's null activity fails the instanceof test.
     */
    private void notifyValidityChanged() {
        FragmentActivity activity = getActivity();
        WifiSettingsActivity settingActivity = activity instanceof WifiSettingsActivity ? (WifiSettingsActivity) activity : null;
        if (settingActivity != null) settingActivity.setDoneEnabled(isFormValid());
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        _$_findViewCache.clear();
    }

    /**
     * Of the switches that report here, only image_ssid_switch triggers a validity check.
     */
    @Override
    public void close(View view) {
        if (view.getId() == R.id.image_ssid_switch) {
            notifyValidityChanged();
        }
    }

    private EditText mNameEditText;
    private EditText mPasswordEditText;
    private ImageView mEyeImageView;
    private TextView mTrafficThresholdHint;
    private View mTrafficThresholdLayout;
    private TextView mTrafficThresholdText;
    private View mScanIntervalLayout;
    private TextView mScanIntervalText;
    private TextView mTriggerMethodText;
    private View mTriggerMethodLayout;
    private View m2gChannelLayout;
    private View m5gChannelLayout;
    private TextView m2gChannelTextView;
    private TextView m5gChannelTextView;
    private TextView mEncryptTextView;
    private View mAutoChannelLayout;
    private View mEncryptLayout;
    private View mPasswordLayout;
    private TextView mHideSsidHintText;
    private SlideSwitch mAutoChannelSwitch;

    /**
     * Returns null when the encryption label equals the trans0554 string, when the fragment is
     * detached, or when the reported error is blank.
     */
    @Override
    public String getPasswordError() {
        boolean isEncryptionOpen = Intrinsics.areEqual(mEncryptTextView.getText().toString(), getString(R.string.trans0554));
        FragmentActivity activity = getActivity();
        String error = activity != null ? NetworkUtils.getPasswordError(activity, mPasswordEditText.getText().toString()) : null;

        return !isEncryptionOpen && !StringUtils.isBlank(error) ? error : null;
    }

    /**
     * The name is trimmed before it is checked, and a null or blank error is reported as null.
     */
    @Override
    public String getSsidError() {
        FragmentActivity activity = getActivity();
        String error = activity != null ? NetworkUtils.INSTANCE.getNameError(activity, StringsKt.trim(mNameEditText.getText().toString()).toString()) : null;

        boolean isEmpty = error == null || StringsKt.isBlank(error);
        return !isEmpty ? error : null;
    }

    /**
     * The same trimmed name, encryption code and hidden flag go into both bands, and smart_connect
     * is always true. Band entries leave out the password when the code is "open", but the
     * top-level password is always written. On an exception, it prints the stack trace and returns
     * whatever keys were already put.
     */
    @Override
    public JSONObject getSettingsJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("mesh_id", UtilsManager.Companion.getInstance(getActivity()).getShownMeshId());
            result.put("ssid", mNameEditText.getText().toString().trim());
            result.put("password", mPasswordEditText.getText().toString());
            result.put("hidden", mSsidHideSwitch.getState());
            result.put("smart_connect", true);

            JSONObject bands = new JSONObject();
            JSONObject band24 = new JSONObject();
            JSONObject band5 = new JSONObject();

            String encryptDisplay = mEncryptTextView.getText().toString().trim();
            String encryptValue = WifiProtocolMapper.INSTANCE.toProtocolCode(encryptDisplay);

            band24.put("enabled", true);
            band24.put("ssid", mNameEditText.getText().toString().trim());
            band24.put("encrypt", encryptValue);
            band24.put("channel", buildChannelJson(channel2g));
            band24.put("hidden", mSsidHideSwitch.getState());

            if (!Intrinsics.areEqual("open", encryptValue))
                band24.put("password", mPasswordEditText.getText().toString());

            band5.put("enabled", true);
            band5.put("ssid", mNameEditText.getText().toString().trim());
            band5.put("encrypt", encryptValue);
            band5.put("channel", buildChannelJson(channel5g));
            band5.put("hidden", mSsidHideSwitch.getState());

            if (!Intrinsics.areEqual("open", encryptValue))
                band5.put("password", mPasswordEditText.getText().toString());
            bands.put("2.4G", band24);
            bands.put("5G", band5);
            result.put("bands", bands);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Every view field is used here, so this must run after onCreateView. Encryption, hidden state
     * and acs are taken from the 2.4G band. With a null model, the name and password are cleared,
     * the channel labels are emptied, and the bandwidth labels fall back to 40MHz and 80MHz.
     */
    public void bindResponse(boolean refresh, WifiResponse model) {
        Bands bandsInfo = model != null ? model.getBandsInfo() : null;
        Band band2G = bandsInfo != null ? bandsInfo.getBand2G() : null;
        Band band5G = bandsInfo != null ? bandsInfo.getBand5G() : null;
        Channel channel2gInfo = band2G != null ? band2G.getChannel() : null;
        Channel channel5gInfo = band5G != null ? band5G.getChannel() : null;

        // The password row is hidden only when the 2.4G encryption is "open".
        if (Intrinsics.areEqual(band2G != null ? band2G.getEncrypt() : null, "open"))
            mPasswordLayout.setVisibility(View.GONE);

        TextView encryptTextView = mEncryptTextView;
        WifiProtocolMapper protocolMapper = WifiProtocolMapper.INSTANCE;
        String encrypt = "";

        if (band2G != null && band2G.getEncrypt() != null) {
            encrypt = band2G.getEncrypt();
        }
        CharSequence displayText = protocolMapper.toDisplayName(encrypt);
        // Falls back to the trans0556 string when the mapper has no display name for the code.
        encryptTextView.setText(displayText == null ? getText(R.string.trans0556) : displayText);

        mNameEditText.setText(model != null ? model.getSsid() : null);
        try {
            ScreenUtil screenUtil = ScreenUtil.INSTANCE;
            EditText cursorTarget = mNameEditText;
            // The cursor goes to the trimmed length, so for the name "Home " it sits after "Home",
            // before the trailing space.
            int ssidLength = 0;
            if(model != null) {
                String ssid = model.getSsid();
                if(ssid != null) ssidLength = ssid.trim().length();
            }
            screenUtil.setCursorPosition(cursorTarget, ssidLength);
            mPasswordEditText.setText(model != null ? model.getPassword() : null);
            screenUtil = ScreenUtil.INSTANCE;
            cursorTarget = mPasswordEditText;
            int length1 = mPasswordEditText.getText().toString().length();
            screenUtil.setCursorPosition(cursorTarget, length1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SlideSwitch mSsidHideSwitchView = mSsidHideSwitch;
        // Uses the 2.4G band's hidden flag when that band exists, and otherwise the model-level
        // flag; with no model, it is false.
        boolean hidden = band2G != null ? band2G.isHidden() : model != null && model.isHidden();
        mSsidHideSwitchView.setState(hidden);
        channel2g = channel2gInfo;
        channel5g = channel5gInfo;
        TextView textView = m2gChannelTextView;
        Integer number2g = channel2gInfo != null ? channel2gInfo.getNumber() : null;
        textView.setText(number2g != null ? number2g.toString() : "");
        textView = m5gChannelTextView;
        Integer number5g = channel5gInfo != null ? channel5gInfo.getNumber() : null;
        textView.setText(number5g != null ? number5g.toString() : "");

        // Only the 2.4G channel's acs is loaded. updateChannelViews must follow the assignments
        // above because it reads channel2g and acs.
        acs = channel2gInfo != null ? channel2gInfo.getAcs() : null;

        updateChannelViews();
        TextView bandwidth2gView = m2gBandwidthTextView;
        Integer bandwidth2g = channel2gInfo != null ? channel2gInfo.getBandwidth() : null;
        String bandwidth2gValue = bandwidth2g != null ? bandwidth2g.toString() : "40";
        bandwidth2gView.setText(bandwidth2gValue + "MHz");
        TextView bandwidth5gView = m5gBandwidthTextView;

        Integer bandwidth5g = channel5gInfo != null ? channel5gInfo.getBandwidth() : null;
        String bandwidth5gValue = bandwidth5g != null ? bandwidth5g.toString() : "80";
        bandwidth5gView.setText(bandwidth5gValue + "MHz");
        // Stores the loaded name, or "" when there is none, in the shared manager.
        UtilsManager.Companion.getInstance(getActivity()).setMeshSsid(model != null && model.getSsid() != null ? model.getSsid() : "");
    }

    @Override
    public boolean hasSameSsids() {
        // Always reports that the bands do not share separate names.
        return false;
    }

    /**
     * Results other than RESULT_OK are ignored. For each list picker, the index from
     * extraSelectPosition picks the entry in the same list that was shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            String valueKey;
            int selectedIndex;
            ArrayList<String> labels;
            switch (requestCode) {
                case REQUEST_CODE_PROTOCOL:
                    if (data != null) {
                        String guestWifiProtocol = data.getStringExtra("extraGuestWifiProtocol");
                        // Returns early without re-checking validity when the protocol extra is
                        // absent.
                        if (guestWifiProtocol == null) return;

                        CharSequence displayText = WifiProtocolMapper.INSTANCE.toDisplayName(guestWifiProtocol);
                        mEncryptTextView.setText(displayText == null ? getText(R.string.trans0556) : displayText);

                        // Compares "open" ignoring case, so any casing of the code hides the
                        // password row.
                        if (StringsKt.equals("open", guestWifiProtocol, true)) {
                            mPasswordLayout.setVisibility(View.GONE);
                        } else {
                            mPasswordLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    notifyValidityChanged();
                    break;

                case REQUEST_CODE_CHANNEL:
                    handleChannelResult(data);
                    break;

                case REQUEST_CODE_BANDWIDTH:
                    handleBandwidthResult(data);
                    break;

                // The strategy key comes from getRebootModeKeys at the same position. Index 1 sets
                // the window 00:00–23:59 and index 2 sets 01:00–06:00, while other indices keep
                // the old window. With no acs, only the label changes.
                case REQUEST_CODE_ACS_MODE:
                    if(data != null) {
                        selectedIndex = data.getIntExtra("extraSelectPosition", -1);
                        if(acs != null) acs.setSwitchStrategy(WifiSettingsActivity.companion.getRebootModeKeys().get(selectedIndex));
                        if(selectedIndex == 1) {
                            if(acs != null) acs.setBeginTime("00:00");
                            if(acs != null) acs.setEndTime("23:59");
                        } else if(selectedIndex == 2) {
                            if(acs != null) acs.setBeginTime("01:00");
                            if(acs != null) acs.setEndTime("06:00");
                        }
                        labels = WifiSettingsActivity.companion.getChoiceLabels();
                        applySelectedItem(selectedIndex, labels, mTriggerMethodText);
                    }
                    break;

                // The chosen value is in minutes and is stored in seconds; for example, "5"
                // becomes 300.
                case REQUEST_CODE_ACs_INTERVAL:
                    if( data != null) {
                        selectedIndex = data.getIntExtra("extraSelectPosition", -1);
                        if(acs != null) {
                            valueKey = WifiSettingsActivity.companion.getChoiceValues().get(selectedIndex);
                            acs.setInterval(Long.parseLong(valueKey) * 60);
                        }
                        labels = WifiSettingsActivity.companion.getChoiceValues();
                        applySelectedItem(selectedIndex, labels, mScanIntervalText);
                    }
                    break;

                // For example, "20Mbps" becomes "20" and is stored as 20000000, which
                // updateChannelViews shows again as "20Mbps".
                case REQUEST_CODE_ACs_THRESHOLD:
                    if(data != null) {
                        selectedIndex = data.getIntExtra("extraSelectPosition", -1);
                        valueKey = WifiSettingsActivity.companion.getBandwidthLimits().get(selectedIndex);
                        if(acs != null) {
                            // drop the 4-character unit suffix before parsing
                            String serializedThreshold = valueKey.substring(0, valueKey.length() - 4);
                            acs.setTrafficThreshold(Long.parseLong(serializedThreshold) * 1000000L);
                        }
                        labels = WifiSettingsActivity.companion.getBandwidthLimits();
                        applySelectedItem(selectedIndex, labels, mTrafficThresholdText);
                    }
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container, then wires every view through initView
        // before returning it.
        View view = inflater.inflate(R.layout.fragment_single_ssid_setting, container, false);
        this.initView(view);
        return view;
    }

    /**
     * Clears the view cache after the base class tears down the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this._$_clearFindViewByIdCache();
    }

    @Override
    public void open(View view) {
        if (view.getId() == R.id.image_ssid_switch) {
            notifyValidityChanged();
        }

    }

}
