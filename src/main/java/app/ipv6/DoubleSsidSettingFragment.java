/*
 * Edits a dual-band Wi-Fi setup in which the 2.4G and 5G networks each keep their own name,
 * encryption, password, hidden flag, channel and bandwidth, along with shared automatic channel
 * selection settings. applyWifiResponse fills the views and the shared fields channel2g, channel5g
 * and acsConfig from a WifiResponse. Clicks open picker activities through startActivityForResult,
 * and onActivityResult routes each result back by request code, updating those fields and their
 * labels. Each edit calls updateSaveEnabled to toggle the host's done button, and the host reads
 * getSsidError, getPasswordError, hasSameSsids and getSettingsJson to validate and build the
 * request body. onCreateView must run before applyWifiResponse, which does nothing while the views
 * are unbound.
 */
package app.ipv6;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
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

import app.manager.FeatureCheck;
import app.manager.UtilsManager;
import app.mesh.nodewait.BaseActivity;
import app.util2.WifiProtocolMapper;
import app.util.StringUtils;
import app.ui.FocusHighlightListener;
import app.ui.RegexInputWatcher;
import app.util2.NetworkUtils;
import app.util2.ScreenUtil;

import com.dalratra.dalratra.activity.BandwidthSelectActivity;
import com.dalratra.dalratra.activity.BaseTitleActivity;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class DoubleSsidSettingFragment extends BaseFragment implements SlideSwitch.SlideListener, WifiSettingsActivity.WifiSettingsFragment {
    private ImageView eyeImage5g;
    private SlideSwitch hideSwitch5g;
    private TextView hideHintText5g;
    private View autoChannelLayout;
    private SlideSwitch autoChannelSwitch;
    private View channelLayout2g;
    private TextView channelText2g;
    private View channelLayout5g;
    private TextView channelText5g;
    private View triggerMethodLayout;
    private TextView triggerMethodText;
    private View scanIntervalLayout;
    private TextView scanIntervalText;
    private View trafficThresholdLayout;
    private TextView trafficThresholdText;
    private TextView trafficThresholdHint;
    private TextView bandwidthText2g;
    private TextView bandwidthText5g;
    /**
     * Set to "2.4g" or "5g" just before the encryption picker opens. Both bands share request code
     * 35, so onActivityResult reads this to choose the band, and any value other than "2.4g" goes
     * to the 5G views.
     */
    private String selectedBandType;
    /**
     * Null until a response or a channel pick supplies one. Channel picks replace the object,
     * while bandwidth picks and the auto-channel switch change it in place, so those later edits
     * are lost while it is null.
     */
    private Channel channel2g;
    private Channel channel5g;
    /**
     * Read only from the 2.4G band's channel in applyWifiResponse, but written into the channel
     * JSON of both bands by buildChannelJson.
     */
    private Acs acsConfig;
    private EditText ssidEditText2g;
    private View encryptLayout2g;
    private TextView encryptText2g;
    private View passwordLayout2g;
    private EditText passwordEditText2g;
    private ImageView eyeImage2g;
    private SlideSwitch hideSwitch2g;
    private TextView hideHintText2g;
    private EditText ssidEditText5g;
    private View encryptLayout5g;
    private TextView encryptText5g;
    private View passwordLayout5g;
    private EditText passwordEditText5g;
    /**
     * Cleared in onDestroyView and not read anywhere in this class.
     */
    public Map<Integer, View> findViewCache;

    public DoubleSsidSettingFragment() {
        super();
        this.findViewCache = new LinkedHashMap<>();
    }

    /**
     * These static accessors let the anonymous listeners built in initView read and change the
     * private channel and ACS fields and trigger redraws.
     */
    public static final Channel getChannel2g(DoubleSsidSettingFragment doubleSsidSettingFragment) {
        return doubleSsidSettingFragment.channel2g;
    }

    public static final Channel getChannel5g(DoubleSsidSettingFragment doubleSsidSettingFragment) {
        return doubleSsidSettingFragment.channel5g;
    }

    public static final Acs getAcsConfig(DoubleSsidSettingFragment doubleSsidSettingFragment) {
        return doubleSsidSettingFragment.acsConfig;
    }

    public static final void onAutoChannelChanged(DoubleSsidSettingFragment doubleSsidSettingFragment) {
        doubleSsidSettingFragment.updateChannelSection();
    }

    public static final void onInputChanged(DoubleSsidSettingFragment doubleSsidSettingFragment) {
        doubleSsidSettingFragment.updateSaveEnabled();
    }

    public static final void setAcsConfig(DoubleSsidSettingFragment doubleSsidSettingFragment, Acs acs) {
        doubleSsidSettingFragment.acsConfig = acs;
    }

    /**
     * The band type extra picks which label and Channel get the value. The default width is 40 for
     * 2.4G and 80 for 5G, e.g. "2.4g" with extraBand 20 shows "20MHz" and sets channel2g's
     * bandwidth to 20. With a null Channel only the label changes, and an unknown band type
     * changes nothing but still recomputes the save state.
     */
    private final void applyBandwidthResult(Intent intent) {
        String bandType;
        if (intent != null) {
            bandType = intent.getStringExtra("extraBandType");
        } else {
            bandType = null;
        }
        if ("2.4g".equals(bandType)) {
            int bandwidth = intent.getIntExtra("extraBand", 40);
            this.bandwidthText2g.setText(bandwidth + "MHz");
            if (this.channel2g != null) {
                this.channel2g.setBandwidth(bandwidth);
            }
        } else if ("5g".equals(bandType)) {
            int bandwidth = intent.getIntExtra("extraBand", 80);
            this.bandwidthText5g.setText(bandwidth + "MHz");
            if (this.channel5g != null) {
                this.channel5g.setBandwidth(bandwidth);
            }
        }
        this.updateSaveEnabled();
    }

    /**
     * Replaces the band's whole Channel with the picked parcel rather than merging it, so its mode
     * and ACS fields come from the picker. The label gets null text when the Channel or its number
     * is missing.
     */
    private final void applyChannelResult(Intent intent) {
        String bandType;
        if (intent != null) {
            bandType = intent.getStringExtra("extraBandType");
        } else {
            bandType = null;
        }
        String numberText = null;
        if ("2.4g".equals(bandType)) {
            this.channel2g = (Channel) intent.getParcelableExtra("extraChannel");
            if (this.channel2g != null) {
                Integer number = this.channel2g.getNumber();
                if (number != null) {
                    numberText = number.toString();
                }
            }
            this.channelText2g.setText(numberText);
        } else if ("5g".equals(bandType)) {
            this.channel5g = (Channel) intent.getParcelableExtra("extraChannel");
            if (this.channel5g != null) {
                Integer number = this.channel5g.getNumber();
                if (number != null) {
                    numberText = number.toString();
                }
            }
            this.channelText5g.setText(numberText);
        }
        this.updateSaveEnabled();
    }

    /**
     * After showing the picked label, updateChannelSection re-renders the ACS rows from acsConfig.
     * So, in auto mode with a non-null acsConfig and a supported router, the text shown comes from
     * acsConfig, not from the list entry.
     */
    private final void applyListSelection(int position, ArrayList<String> list, TextView textView) {
        textView.setText(list.get(position));
        this.updateChannelSection();
    }

    /**
     * The mode is "auto" only when the Channel's mode is exactly "auto", and "manual" for anything
     * else including a null Channel. acs is added whenever acsConfig exists, even in manual mode.
     * It is turned into Gson text and then parsed back so it nests as an object, not a string.
     * org.json drops a key whose put value is null, so a missing number or bandwidth leaves no
     * key.
     */
    private final JSONObject buildChannelJson(Channel channel) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        if ("auto".equals(channel != null ? channel.getMode() : null)) {
            jSONObject.put("mode", "auto");
        } else {
            jSONObject.put("mode", "manual");
        }
        if (this.acsConfig != null) {
            GsonUtils gsonUtils = GsonUtils.INSTANCE;
            Acs acs = this.acsConfig;
            jSONObject.put("acs", new JSONObject(gsonUtils.toJson(acs)));
        }
        jSONObject.put("number", channel != null ? channel.getNumber() : null);
        jSONObject.put("bandwidth", channel != null ? channel.getBandwidth() : null);
        return jSONObject;
    }

    /**
     * Request code 38 routes the result to applyBandwidthResult. The current width, or null with
     * no Channel, is passed as extraBand.
     */
    private final void openBandwidthSelect(Channel channel, String bandType) {
        Intent intent = new Intent(this.getActivity(), BandwidthSelectActivity.class);
        intent.putExtra("extraBandType", bandType);
        intent.putExtra("extraBand", channel != null ? channel.getBandwidth() : null);
        this.startActivityForResult(intent, 38);
    }

    /**
     * Request code 36 routes the result to applyChannelResult. The current Channel goes along so
     * the picker can show it.
     */
    private final void openChannelSelect(Channel channel, String bandType) {
        Intent intent = new Intent(this.getActivity(), ChannelSelectActivity.class);
        intent.putExtra("extraBandType", bandType);
        intent.putExtra("extraChannel", channel);
        this.startActivityForResult(intent, 36);
    }

    /**
     * The caller's request code (44, 45 or 46) decides which ACS field onActivityResult updates. A
     * selectPosition of -1 means no row is preselected.
     */
    private final void openListSelect(int requestCode, int selectPosition, ArrayList<String> dataList) {
        Intent intent = new Intent(this.getActivity(), ListSelectActivity.class);
        intent.putExtra("extraSelectPosition", selectPosition);
        intent.putExtra("extraDataList", dataList);
        this.startActivityForResult(intent, requestCode);
    }

    /**
     * The band is recorded before the picker opens because the result carries no band.
     */
    private static final void onEncryptLayout2gClick(DoubleSsidSettingFragment fragment, View view) {
        fragment.selectedBandType = "2.4g";
        fragment.openEncryptPicker(fragment.encryptText2g);
    }

    private static final void onEyeImage2gClick(DoubleSsidSettingFragment fragment, View view) {
        fragment.togglePasswordVisibility(fragment.eyeImage2g, fragment.passwordEditText2g);
    }

    private static final void onEncryptLayout5gClick(DoubleSsidSettingFragment fragment, View view) {
        fragment.selectedBandType = "5g";
        fragment.openEncryptPicker(fragment.encryptText5g);
    }

    private static final void onEyeImage5gClick(DoubleSsidSettingFragment fragment, View view) {
        fragment.togglePasswordVisibility(fragment.eyeImage5g, fragment.passwordEditText5g);
    }

    /**
     * Maps acsConfig to a row of the trigger label list: "on_reboot" gives 0, "in_time" from 01:00
     * to 06:00 gives 2, any other "in_time" gives 1, and anything else or a null acsConfig gives
     * -1. For example "in_time" from 01:00 to 05:00 gives 1. This mirrors how case 44 of
     * onActivityResult writes the same fields back.
     */
    private static final void onTriggerMethodClick(DoubleSsidSettingFragment fragment, View view) {
        Acs acs = fragment.acsConfig;
        String switchStrategy;
        if (acs != null) {
            switchStrategy = acs.getSwitchStrategy();
        } else {
            switchStrategy = null;
        }
        int position;
        if ("in_time".equals(switchStrategy)) {
            if ("01:00".equals(fragment.acsConfig.getBeginTime())) {
                if ("06:00".equals(fragment.acsConfig.getEndTime())) {
                    position = 2;
                } else {
                    position = 1;
                }
            } else {
                position = 1;
            }
        } else {
            position = "on_reboot".equals(switchStrategy) ? 0 : -1;
        }
        fragment.openListSelect(44, position, WifiSettingsActivity.companion.getChoiceLabels());
    }

    /**
     * Preselects the row whose value equals the shown minutes, e.g. an interval of 600 seconds
     * shows "10" and matches the "10" entry. indexOf returns -1 when nothing matches, and any
     * exception also leaves -1.
     */
    private static final void onScanIntervalClick(DoubleSsidSettingFragment fragment, View view) {
        int position = -1;
        try {
            ArrayList<String> list = WifiSettingsActivity.companion.getChoiceValues();
            position = list.indexOf(fragment.scanIntervalText.getText().toString());
        } catch (Exception exception) {
            // leave the list without a selection
        }
        fragment.openListSelect(45, position, WifiSettingsActivity.companion.getChoiceValues());
    }

    /**
     * Matches the shown text, such as "5Mbps", against the bandwidth limit labels. A miss or an
     * exception leaves the list with no row selected.
     */
    private static final void onTrafficThresholdClick(DoubleSsidSettingFragment fragment, View view) {
        int position = -1;
        try {
            ArrayList<String> list = WifiSettingsActivity.companion.getBandwidthLimits();
            position = list.indexOf(fragment.trafficThresholdText.getText().toString());
        } catch (Exception exception) {
            // leave the list without a selection
        }
        fragment.openListSelect(46, position, WifiSettingsActivity.companion.getBandwidthLimits());
    }

    private static final void onChannel2gClick(DoubleSsidSettingFragment fragment, View view) {
        fragment.openChannelSelect(fragment.channel2g, "2.4g");
    }

    private static final void onChannel5gClick(DoubleSsidSettingFragment fragment, View view) {
        fragment.openChannelSelect(fragment.channel5g, "5g");
    }

    private static final void onBandwidth2gClick(DoubleSsidSettingFragment fragment, View view) {
        fragment.openBandwidthSelect(fragment.channel2g, "2.4g");
    }

    private static final void onBandwidth5gClick(DoubleSsidSettingFragment fragment, View view) {
        fragment.openBandwidthSelect(fragment.channel5g, "5g");
    }

    /**
     * The 2.4G and 5G blocks inflate the same included layout, so each field is found by the same
     * id inside its own block's subtree. Listeners are wired here once, and the label texts are
     * filled later by applyWifiResponse.
     */
    private final void initView(View view) {
        View layout2g = view.findViewById(R.id.layout_wifi_basic_2g);
        this.ssidEditText2g = (EditText) layout2g.findViewById(R.id.text_wifi_name);
        this.ssidEditText2g.setOnFocusChangeListener(new FocusHighlightListener(view.findViewById(R.id.divider_name)));
        // Each keystroke in a name or password field recomputes whether the host's done button is
        // enabled.
        this.ssidEditText2g.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                DoubleSsidSettingFragment.onInputChanged(DoubleSsidSettingFragment.this);
            }
        });
        this.encryptLayout2g = layout2g.findViewById(R.id.layout_encrypt);
        this.encryptLayout2g.setOnClickListener(v -> onEncryptLayout2gClick(this, v));
        this.encryptText2g = (TextView) layout2g.findViewById(R.id.text_encrypt_method);
        this.passwordLayout2g = layout2g.findViewById(R.id.layout_password);
        this.passwordEditText2g = (EditText) layout2g.findViewById(R.id.text_password);
        this.passwordEditText2g.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                DoubleSsidSettingFragment.onInputChanged(DoubleSsidSettingFragment.this);
            }
        });
        // A second watcher, RegexInputWatcher, is attached to the same password field after the
        // save-state watcher.
        this.passwordEditText2g.addTextChangedListener(new RegexInputWatcher(this.passwordEditText2g));
        this.eyeImage2g = (ImageView) layout2g.findViewById(R.id.image_eye);
        // The eye starts unselected, which togglePasswordVisibility treats as the masked password
        // state.
        this.eyeImage2g.setSelected(false);
        this.eyeImage2g.setOnClickListener(v -> onEyeImage2gClick(this, v));
        this.hideSwitch2g = (SlideSwitch) layout2g.findViewById(R.id.image_ssid_switch);
        this.hideHintText2g = (TextView) layout2g.findViewById(R.id.text_ssid_description);

        View layout5g = view.findViewById(R.id.layout_wifi_basic_5g);
        this.ssidEditText5g = (EditText) layout5g.findViewById(R.id.text_wifi_name);
        this.ssidEditText5g.setOnFocusChangeListener(new FocusHighlightListener(layout5g.findViewById(R.id.divider_name)));
        this.ssidEditText5g.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                DoubleSsidSettingFragment.onInputChanged(DoubleSsidSettingFragment.this);
            }
        });
        this.encryptLayout5g = layout5g.findViewById(R.id.layout_encrypt);
        this.encryptLayout5g.setOnClickListener(v -> onEncryptLayout5gClick(this, v));
        this.encryptText5g = (TextView) layout5g.findViewById(R.id.text_encrypt_method);
        this.passwordLayout5g = layout5g.findViewById(R.id.layout_password);
        this.passwordEditText5g = (EditText) layout5g.findViewById(R.id.text_password);
        this.passwordEditText5g.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                DoubleSsidSettingFragment.onInputChanged(DoubleSsidSettingFragment.this);
            }
        });
        this.passwordEditText5g.addTextChangedListener(new RegexInputWatcher(this.passwordEditText5g));
        this.eyeImage5g = (ImageView) layout5g.findViewById(R.id.image_eye);
        this.eyeImage5g.setSelected(false);
        this.eyeImage5g.setOnClickListener(v -> onEyeImage5gClick(this, v));
        this.hideSwitch5g = (SlideSwitch) layout5g.findViewById(R.id.image_ssid_switch);
        this.hideHintText5g = (TextView) layout5g.findViewById(R.id.text_ssid_description);

        this.autoChannelLayout = view.findViewById(R.id.layout_auto_channel);
        this.autoChannelSwitch = (SlideSwitch) view.findViewById(R.id.switch_auto_channel);
        // Closing sets both Channels to manual, and opening sets both to auto. On first opening it
        // also creates a default Acs of "on_reboot", 00:00 to 23:59, interval 60 and threshold
        // 1000000, which would show as "1" and "1Mbps". updateChannelSection then resets the
        // switch from channel2g's mode, so with no 2.4G Channel the switch snaps back off.
        this.autoChannelSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void close(View view) {
                Channel channel = DoubleSsidSettingFragment.getChannel2g(DoubleSsidSettingFragment.this);
                if (channel != null) {
                    channel.setMode("manual");
                }
                Channel channel5g = DoubleSsidSettingFragment.getChannel5g(DoubleSsidSettingFragment.this);
                if (channel5g != null) {
                    channel5g.setMode("manual");
                }
                DoubleSsidSettingFragment.onAutoChannelChanged(DoubleSsidSettingFragment.this);
            }

            @Override
            public void open(View view) {
                Channel channel = DoubleSsidSettingFragment.getChannel2g(DoubleSsidSettingFragment.this);
                if (channel != null) {
                    channel.setMode("auto");
                }
                Channel channel5g = DoubleSsidSettingFragment.getChannel5g(DoubleSsidSettingFragment.this);
                if (channel5g != null) {
                    channel5g.setMode("auto");
                }
                if (DoubleSsidSettingFragment.getAcsConfig(DoubleSsidSettingFragment.this) == null) {
                    DoubleSsidSettingFragment.setAcsConfig(DoubleSsidSettingFragment.this, new Acs("on_reboot", "00:00", "23:59", 60L, 1000000L));
                }
                DoubleSsidSettingFragment.onAutoChannelChanged(DoubleSsidSettingFragment.this);
            }
        });

        this.triggerMethodLayout = view.findViewById(R.id.layout_trigger_method);
        this.triggerMethodLayout.setOnClickListener(v -> onTriggerMethodClick(this, v));
        this.triggerMethodText = (TextView) view.findViewById(R.id.text_trigger_method);
        this.scanIntervalLayout = view.findViewById(R.id.layout_scan_interval);
        this.scanIntervalLayout.setOnClickListener(v -> onScanIntervalClick(this, v));
        this.scanIntervalText = (TextView) view.findViewById(R.id.text_scan_interval);
        this.trafficThresholdLayout = view.findViewById(R.id.layout_traffic_threshold);
        this.trafficThresholdLayout.setOnClickListener(v -> onTrafficThresholdClick(this, v));
        this.trafficThresholdText = (TextView) view.findViewById(R.id.text_traffic_threshold);
        this.trafficThresholdHint = (TextView) view.findViewById(R.id.hint_traffic_threshold);

        this.channelLayout2g = view.findViewById(R.id.layout_channel_2g);
        this.channelText2g = (TextView) view.findViewById(R.id.text_channel_2g);
        this.channelLayout2g.setOnClickListener(v -> onChannel2gClick(this, v));
        this.channelLayout5g = view.findViewById(R.id.layout_channel_5g);
        this.channelText5g = (TextView) view.findViewById(R.id.text_channel_5g);
        this.channelLayout5g.setOnClickListener(v -> onChannel5gClick(this, v));

        View bandwidthLayout = view.findViewById(R.id.layout_bandwidth);
        this.bandwidthText2g = (TextView) bandwidthLayout.findViewById(R.id.text_bandwidth_2g);
        bandwidthLayout.findViewById(R.id.layout_bandwidth_2g).setOnClickListener(v -> onBandwidth2gClick(this, v));
        this.bandwidthText5g = (TextView) bandwidthLayout.findViewById(R.id.text_bandwidth_5g);
        bandwidthLayout.findViewById(R.id.layout_bandwidth_5g).setOnClickListener(v -> onBandwidth5gClick(this, v));

        // The router model is looked up from the gateway id. Only model "R6" gets the trans0865
        // hint on the 5G hidden switch, while the 2.4G hint is always trans0325.
        String routerSn = UtilsManager.Companion.getInstance(this.getActivity()).getGatewayId();
        this.hideHintText2g.setText(this.getString(R.string.trans0325));
        String hint5g;
        if ("R6".equals(NetworkUtils.INSTANCE.getRouterModel(routerSn))) {
            hint5g = this.getString(R.string.trans0865);
        } else {
            hint5g = this.getString(R.string.trans0325);
        }
        this.hideHintText5g.setText(hint5g);
    }

    /**
     * The password may be empty only when the encryption label equals the trans0554 string. The
     * name must stay non-empty after trimming, so "  " fails, but the password is not trimmed, so
     * spaces count.
     */
    private final boolean isBandConfigValid(TextView encryptText, EditText passwordEditText, EditText ssidEditText) {
        boolean isOpen = encryptText.getText().toString().equals(this.getString(R.string.trans0554));
        boolean passwordEmpty = StringUtils.isEmpty(passwordEditText.getText().toString());
        boolean passwordValid = isOpen || !passwordEmpty;
        boolean ssidValid = !StringUtils.isEmpty(ssidEditText.getText().toString().trim());
        return passwordValid && ssidValid;
    }

    /**
     * Returns the message from NetworkUtils.getPasswordError for the field's text. It returns null
     * when the label equals trans0554, when the fragment has no activity, or when the message is
     * null or blank.
     */
    private final String getBandPassword(TextView encryptText, EditText passwordEditText) {
        boolean isOpen = encryptText.getText().toString().equals(this.getString(R.string.trans0554));
        FragmentActivity activity = this.getActivity();
        String passwordError;
        if (activity != null) {
            passwordError = NetworkUtils.getPasswordError(activity, passwordEditText.getText().toString());
        } else {
            passwordError = null;
        }
        if (!isOpen && passwordError != null && !StringsKt.isBlank(passwordError)) {
            return passwordError;
        }
        return null;
    }

    /**
     * The label is mapped back to a protocol code to preselect it, and "wpawpa2" is sent when the
     * mapping is empty. Request code 35 routes the result.
     */
    private final void openEncryptPicker(TextView textView) {
        Intent intent = new Intent(this.getActivity(), WifiProtocolPopupActivity.class);
        WifiProtocolMapper wifiProtocolMapper = WifiProtocolMapper.INSTANCE;
        String protocol = wifiProtocolMapper.toProtocolCode(textView.getText().toString().trim());
        intent.putExtra("extraGuestWifiProtocol", TextUtils.isEmpty(protocol) ? "wpawpa2" : protocol);
        this.startActivityForResult(intent, 35);
    }

    private final void togglePasswordVisibility(ImageView imageView, EditText editText) {
        imageView.setSelected(imageView.isSelected() ^ true);
        // 129 is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, which masks the text. 145 is
        // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_VISIBLE_PASSWORD. Selected means the password is visible.
        int inputType = imageView.isSelected() ? 145 : 129;
        editText.setInputType(inputType);
        // The typeface is reset after each input type change so both the masked and the visible
        // states use the default typeface. The cursor is then moved to the end of the text, and
        // any failure there is logged and ignored.
        editText.setTypeface(Typeface.DEFAULT);
        try {
            ScreenUtil.INSTANCE.setCursorPosition(editText, editText.getText().toString().length());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Falls back to the trans0556 label when the mapper has no display name. The password row is
     * hidden (8 is GONE) only when the protocol equals "open" ignoring case, and otherwise shown
     * (0 is VISIBLE).
     */
    private final void applyEncryptState(TextView textView, View passwordLayout, String protocol) {
        CharSequence displayName = WifiProtocolMapper.INSTANCE.toDisplayName(protocol);
        textView.setText(displayName == null ? this.getText(R.string.trans0556) : displayName);
        passwordLayout.setVisibility(StringsKt.equals("open", protocol, true) ? 8 : 0);
    }

    /**
     * Redraws the auto-channel block from shared state. Auto mode is read from channel2g alone,
     * even though the switch sets both bands. ACS rows show only when the router passes the
     * feature check, auto mode is on and acsConfig exists. For example, "in_time" from 01:00 to
     * 06:00 with interval 600 and threshold 5000000 shows the trans0788 label, "10" and "5Mbps".
     */
    private final void updateChannelSection() {
        String routerSn = UtilsManager.Companion.getInstance(this.getActivity()).getGatewayId();
        // The auto-channel row itself stays visible in every state, and only its sub-rows are
        // hidden.
        this.autoChannelLayout.setVisibility(View.VISIBLE);
        boolean isAuto = "auto".equals(this.channel2g != null ? this.channel2g.getMode() : null);
        this.autoChannelSwitch.setState(isAuto);
        boolean acsSupported = FeatureCheck.INSTANCE.isSupported(routerSn, "auto channel select option");
        String thresholdText = "";
        if (!acsSupported) {
            this.triggerMethodLayout.setVisibility(View.GONE);
            this.trafficThresholdLayout.setVisibility(View.GONE);
            this.trafficThresholdHint.setText("");
            this.scanIntervalLayout.setVisibility(View.GONE);
        } else {
            TextView thresholdView;
            if (isAuto && this.acsConfig != null) {
                this.triggerMethodLayout.setVisibility(View.VISIBLE);
                if ("in_time".equals(this.acsConfig.getSwitchStrategy())) {
                    int triggerMethodRes;
                    if ("01:00".equals(this.acsConfig.getBeginTime()) && "06:00".equals(this.acsConfig.getEndTime())) {
                        triggerMethodRes = R.string.trans0788;
                    } else {
                        triggerMethodRes = R.string.trans0787;
                    }
                    this.triggerMethodText.setText(this.getString(triggerMethodRes));
                    this.scanIntervalLayout.setVisibility(View.VISIBLE);
                    // The interval is kept in seconds but shown in minutes, and the threshold in
                    // bits per second but shown in Mbps. Integer division truncates, so 90 seconds
                    // shows as "1".
                    this.scanIntervalText.setText(String.valueOf(this.acsConfig.getInterval() / 60));
                    this.trafficThresholdLayout.setVisibility(View.VISIBLE);
                    this.trafficThresholdHint.setText(this.getString(R.string.trans0791));
                    thresholdView = this.trafficThresholdText;
                    thresholdText = this.acsConfig.getTrafficThreshold() / 1000000 + "Mbps";
                } else {
                    // Any strategy other than "in_time", including "on_reboot", shows only the
                    // trigger row and clears the hint.
                    this.triggerMethodText.setText(this.getString(R.string.trans0786));
                    this.scanIntervalLayout.setVisibility(View.GONE);
                    this.trafficThresholdLayout.setVisibility(View.GONE);
                    thresholdView = this.trafficThresholdHint;
                }
            } else {
                this.triggerMethodLayout.setVisibility(View.GONE);
                this.scanIntervalLayout.setVisibility(View.GONE);
                this.trafficThresholdLayout.setVisibility(View.GONE);
                thresholdView = this.trafficThresholdHint;
            }
            // Either writes the threshold value or clears the hint with the empty thresholdText,
            // depending on which branch above ran.
            thresholdView.setText(thresholdText);
        }
        // In auto mode the channel rows lose their arrow and stop taking clicks, so the channel
        // pickers open only in manual mode.
        if (isAuto) {
            this.channelText2g.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            this.channelLayout2g.setClickable(false);
            this.channelText5g.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            this.channelLayout5g.setClickable(false);
        } else {
            FragmentActivity activity = this.getActivity();
            Drawable enterIcon = ContextCompat.getDrawable(activity, R.drawable.ic_enter);
            this.channelText2g.setCompoundDrawablesWithIntrinsicBounds(null, null, enterIcon, null);
            this.channelLayout2g.setClickable(true);
            this.channelText5g.setCompoundDrawablesWithIntrinsicBounds(null, null, enterIcon, null);
            this.channelLayout5g.setClickable(true);
        }
    }

    /**
     * The done button is enabled only when both bands pass isBandConfigValid. When the host is not
     * a WifiSettingsActivity nothing happens.
     */
    private final void updateSaveEnabled() {
        boolean valid2g = this.isBandConfigValid(this.encryptText2g, this.passwordEditText2g, this.ssidEditText2g);
        boolean valid5g = this.isBandConfigValid(this.encryptText5g, this.passwordEditText5g, this.ssidEditText5g);
        FragmentActivity activity = this.getActivity();
        WifiSettingsActivity settingsActivity = null;
        if (activity instanceof WifiSettingsActivity) {
            settingsActivity = (WifiSettingsActivity) activity;
        }
        if (settingsActivity != null) {
            settingsActivity.setDoneEnabled(valid2g && valid5g);
        }
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        this.findViewCache.clear();
    }

    /**
     * Compares the trimmed names exactly and case-sensitively, so "Home" and "home" count as
     * different while two empty names count as the same. The toast appears only when the host is a
     * BaseTitleActivity, but the result is returned either way.
     */
    @Override
    public boolean hasSameSsids() {
        String ssid2g = StringsKt.trim((CharSequence) this.ssidEditText2g.getText().toString()).toString();
        boolean sameSsid = ssid2g.equals(StringsKt.trim((CharSequence) this.ssidEditText5g.getText().toString()).toString());
        if (sameSsid) {
            FragmentActivity activity = this.getActivity();
            BaseTitleActivity titleActivity;
            if (activity instanceof BaseTitleActivity) {
                titleActivity = (BaseTitleActivity) activity;
            } else {
                titleActivity = null;
            }
            if (titleActivity != null) {
                String message = this.getString(R.string.trans0660);
                BaseActivity.showToast$default(titleActivity, message, 0, 2, null);
            }
        }
        return sameSsid;
    }

    /**
     * Both bands are checked, and the 2.4G message wins when both have one.
     */
    @Override
    public String getPasswordError() {
        String passwordError2g = this.getBandPassword(this.encryptText2g, this.passwordEditText2g);
        String passwordError5g = this.getBandPassword(this.encryptText5g, this.passwordEditText5g);
        if (!TextUtils.isEmpty(passwordError2g)) {
            return passwordError2g;
        }
        if (!TextUtils.isEmpty(passwordError5g)) {
            return passwordError5g;
        }
        return null;
    }

    /**
     * The 5G name is checked only when the 2.4G name has no message. Names are trimmed before
     * checking, and a blank message counts as none.
     */
    @Override
    public String getSsidError() {
        FragmentActivity activity = this.getActivity();
        String ssidError2g;
        if (activity != null) {
            ssidError2g = NetworkUtils.INSTANCE.getNameError(activity, StringsKt.trim((CharSequence) this.ssidEditText2g.getText().toString()).toString());
        } else {
            ssidError2g = null;
        }
        if (ssidError2g != null && !StringsKt.isBlank(ssidError2g)) {
            return ssidError2g;
        }
        FragmentActivity activity5g = this.getActivity();
        String ssidError5g;
        if (activity5g != null) {
            ssidError5g = NetworkUtils.INSTANCE.getNameError(activity5g, StringsKt.trim((CharSequence) this.ssidEditText5g.getText().toString()).toString());
        } else {
            ssidError5g = null;
        }
        if (ssidError5g != null && !StringsKt.isBlank(ssidError5g)) {
            return ssidError5g;
        }
        return null;
    }

    /**
     * Only a switch with id image_ssid_switch triggers a recompute of the save state.
     */
    @Override
    public void close(View view) {
        if (view.getId() == R.id.image_ssid_switch) {
            updateSaveEnabled();
        }
    }

    /**
     * The top-level ssid, password and hidden values copy the 2.4G band, and the top-level
     * password is sent whatever the encryption. Each band omits its own password only when its
     * code is exactly "open", which is case-sensitive here unlike applyEncryptState. On a
     * JSONException the partly filled object is still returned.
     */
    @Override
    public JSONObject getSettingsJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("mesh_id", UtilsManager.Companion.getInstance(this.getActivity()).getMeshId());
            jSONObject.put("ssid", this.ssidEditText2g.getText().toString().trim());
            jSONObject.put("password", this.passwordEditText2g.getText().toString());
            jSONObject.put("hidden", this.hideSwitch2g.getState());
            jSONObject.put("smart_connect", false);
            JSONObject bands = new JSONObject();

            JSONObject band2g = new JSONObject();
            String encryptName2g = this.encryptText2g.getText().toString().trim();
            String encrypt2g = WifiProtocolMapper.INSTANCE.toProtocolCode(encryptName2g);
            band2g.put("enabled", true);
            band2g.put("ssid", this.ssidEditText2g.getText().toString().trim());
            band2g.put("encrypt", encrypt2g);
            band2g.put("hidden", this.hideSwitch2g.getState());
            // Both bands share acsConfig through buildChannelJson, so a change to it reaches the
            // 2.4G and 5G channel objects alike.
            band2g.put("channel", this.buildChannelJson(this.channel2g));
            if (!"open".equals(encrypt2g)) {
                band2g.put("password", this.passwordEditText2g.getText().toString());
            }
            bands.put("2.4G", band2g);

            JSONObject band5g = new JSONObject();
            String encryptName5g = this.encryptText5g.getText().toString().trim();
            String encrypt5g = WifiProtocolMapper.INSTANCE.toProtocolCode(encryptName5g);
            band5g.put("enabled", true);
            band5g.put("ssid", this.ssidEditText5g.getText().toString().trim());
            band5g.put("encrypt", encrypt5g);
            band5g.put("hidden", this.hideSwitch5g.getState());
            band5g.put("channel", this.buildChannelJson(this.channel5g));
            if (!"open".equals(encrypt5g)) {
                band5g.put("password", this.passwordEditText5g.getText().toString());
            }
            bands.put("5G", band5g);
            jSONObject.put("bands", bands);
            return jSONObject;
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
        }
        return jSONObject;
    }

    /**
     * Fills both bands field by field, checking for null at every level. The 2.4G name comes only
     * from its band, but its password always comes from the top level. The 5G name and password
     * fall back to the top-level values when the band's value is empty. Without keepSsid the 5G
     * name gets "_5G", e.g. "Home" becomes "Home_5G" and "Home_5G" stays as it is. The channel
     * section is redrawn last, once acsConfig is set.
     */
    public void applyWifiResponse(boolean keepSsid, WifiResponse wifiResponse) {
        // views are not created yet
        if (this.encryptText2g == null) {
            return;
        }
        Bands bands;
        Band band;
        Channel channel;

        String encrypt2g;
        if (wifiResponse == null || (bands = wifiResponse.getBandsInfo()) == null
                || (band = bands.getBand2G()) == null || (encrypt2g = band.getEncrypt()) == null) {
            encrypt2g = "";
        }
        this.applyEncryptState(this.encryptText2g, this.passwordLayout2g, encrypt2g);
        String ssid2g;
        if (wifiResponse != null && (bands = wifiResponse.getBandsInfo()) != null
                && (band = bands.getBand2G()) != null) {
            ssid2g = band.getSsid();
        } else {
            ssid2g = null;
        }
        this.ssidEditText2g.setText(ssid2g);
        try {
            int ssidLength = 0;
            if (wifiResponse != null) {
                String ssid = ssid2g;
                if (ssid != null) {
                    ssidLength = ssid.trim().length();
                }
            }
            // The cursor goes to the trimmed length, so " ab " puts it after the second character,
            // not at the end.
            ScreenUtil.INSTANCE.setCursorPosition(this.ssidEditText2g, ssidLength);
            // The 2.4G password field takes the top-level password, not a per-band one.
            this.passwordEditText2g.setText(wifiResponse != null ? wifiResponse.getPassword() : null);
            ScreenUtil.INSTANCE.setCursorPosition(this.passwordEditText2g, this.passwordEditText2g.getText().toString().length());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (wifiResponse != null && (bands = wifiResponse.getBandsInfo()) != null
                && (band = bands.getBand2G()) != null) {
            channel = band.getChannel();
        } else {
            channel = null;
        }
        this.channel2g = channel;
        if (channel != null) {
            // The default width of 40 is written into the Channel itself, so buildChannelJson
            // later sends 40 even when the response had no width.
            if (channel.getBandwidth() == null) {
                this.channel2g.setBandwidth(40);
            }
        }
        Integer number;
        String numberText2g;
        if (wifiResponse == null || (bands = wifiResponse.getBandsInfo()) == null
                || (band = bands.getBand2G()) == null || (channel = band.getChannel()) == null
                || (number = channel.getNumber()) == null) {
            numberText2g = "";
        } else {
            numberText2g = number.toString();
        }
        this.channelText2g.setText(numberText2g);
        if (wifiResponse != null && (bands = wifiResponse.getBandsInfo()) != null) {
            band = bands.getBand2G();
        } else {
            band = null;
        }
        // The band's own hidden flag is used when a 2.4G band exists, and otherwise the top-level
        // flag or false.
        this.hideSwitch2g.setState(band == null ? wifiResponse != null ? wifiResponse.isHidden() : false
                : wifiResponse.getBandsInfo().getBand2G().isHidden());
        Integer bandwidth;
        String bandwidthText2g;
        if (wifiResponse == null || (bands = wifiResponse.getBandsInfo()) == null
                || (band = bands.getBand2G()) == null || (channel = band.getChannel()) == null
                || (bandwidth = channel.getBandwidth()) == null) {
            bandwidthText2g = "40";
        } else {
            bandwidthText2g = bandwidth.toString();
        }
        this.bandwidthText2g.setText(bandwidthText2g + "MHz");

        String encrypt5g;
        if (wifiResponse == null || (bands = wifiResponse.getBandsInfo()) == null
                || (band = bands.getBand5G()) == null || (encrypt5g = band.getEncrypt()) == null) {
            encrypt5g = "";
        }
        this.applyEncryptState(this.encryptText5g, this.passwordLayout5g, encrypt5g);
        String ssid5g;
        if (wifiResponse != null && (bands = wifiResponse.getBandsInfo()) != null
                && (band = bands.getBand5G()) != null) {
            ssid5g = band.getSsid();
        } else {
            ssid5g = null;
        }
        if (TextUtils.isEmpty(ssid5g)) {
            if (wifiResponse != null) {
                ssid5g = wifiResponse.getSsid();
            } else {
                ssid5g = null;
            }
        }
        // suggest a separate 5G name derived from the shared one
        if (!keepSsid && ssid5g != null && !StringsKt.endsWith(ssid5g, "_5G", false)) {
            ssid5g = ssid5g + "_5G";
        }
        this.ssidEditText5g.setText(ssid5g);
        try {
            int ssidLength = 0;
            if (ssid5g != null) {
                ssidLength = ssid5g.trim().length();
            }
            ScreenUtil.INSTANCE.setCursorPosition(this.ssidEditText5g, ssidLength);
            String password5g;
            if (wifiResponse != null && (bands = wifiResponse.getBandsInfo()) != null
                    && (band = bands.getBand5G()) != null) {
                password5g = band.getPassword();
            } else {
                password5g = null;
            }
            if (TextUtils.isEmpty(password5g)) {
                if (wifiResponse != null) {
                    password5g = wifiResponse.getPassword();
                } else {
                    password5g = null;
                }
            }
            this.passwordEditText5g.setText(password5g);
            ScreenUtil.INSTANCE.setCursorPosition(this.passwordEditText5g, this.passwordEditText5g.getText().toString().length());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (wifiResponse != null && (bands = wifiResponse.getBandsInfo()) != null
                && (band = bands.getBand5G()) != null) {
            channel = band.getChannel();
        } else {
            channel = null;
        }
        this.channel5g = channel;
        if (channel != null) {
            // The 5G default of 80 is written into the Channel for the same reason as the 2.4G
            // default of 40.
            if (channel.getBandwidth() == null) {
                this.channel5g.setBandwidth(80);
            }
        }
        String numberText5g;
        if (wifiResponse == null || (bands = wifiResponse.getBandsInfo()) == null
                || (band = bands.getBand5G()) == null || (channel = band.getChannel()) == null
                || (number = channel.getNumber()) == null) {
            numberText5g = "";
        } else {
            numberText5g = number.toString();
        }
        this.channelText5g.setText(numberText5g);
        Boolean bandHidden5g;
        if (wifiResponse != null && (bands = wifiResponse.getBandsInfo()) != null
                && (band = bands.getBand5G()) != null) {
            bandHidden5g = band.isHidden();
        } else {
            bandHidden5g = null;
        }
        boolean hidden5g = false;
        // A null per-band flag falls back to the top-level flag, or false without a response.
        if (bandHidden5g == null) {
            if (wifiResponse != null) {
                hidden5g = wifiResponse.isHidden();
            }
        } else {
            hidden5g = wifiResponse.getBandsInfo().getBand5G().isHidden();
        }
        this.hideSwitch5g.setState(hidden5g);
        String bandwidthText5g;
        if (wifiResponse == null || (bands = wifiResponse.getBandsInfo()) == null
                || (band = bands.getBand5G()) == null || (channel = band.getChannel()) == null
                || (bandwidth = channel.getBandwidth()) == null) {
            bandwidthText5g = "80";
        } else {
            bandwidthText5g = bandwidth.toString();
        }
        this.bandwidthText5g.setText(bandwidthText5g + "MHz");

        // ACS settings come only from the 2.4G channel, and a response without one clears
        // acsConfig.
        Acs acs = null;
        if (wifiResponse != null && (bands = wifiResponse.getBandsInfo()) != null
                && (band = bands.getBand2G()) != null && (channel = band.getChannel()) != null) {
            acs = channel.getAcs();
        }
        this.acsConfig = acs;
        this.updateChannelSection();
    }

    /**
     * Results are routed by the request code each opener used: 35 encryption, 36 channel, 38
     * bandwidth, and 44, 45 and 46 the ACS lists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 35) {
            // A result with no data still recomputes the save state, but one without a protocol
            // extra returns early.
            if (data != null) {
                String protocol = data.getStringExtra("extraGuestWifiProtocol");
                if (protocol == null) {
                    return;
                }
                TextView encryptText;
                View passwordLayout;
                if ("2.4g".equals(this.selectedBandType)) {
                    encryptText = this.encryptText2g;
                    passwordLayout = this.passwordLayout2g;
                } else {
                    encryptText = this.encryptText5g;
                    passwordLayout = this.passwordLayout5g;
                }
                this.applyEncryptState(encryptText, passwordLayout, protocol);
            }
            this.updateSaveEnabled();
        } else if (requestCode == 36) {
            this.applyChannelResult(data);
        } else if (requestCode == 38) {
            this.applyBandwidthResult(data);
        } else {
            int position;
            switch (requestCode) {
                case 44: {
                    if (data == null) {
                        return;
                    }
                    // Row 1 sets a full-day window of 00:00 to 23:59 and row 2 sets 01:00 to
                    // 06:00, which is the reverse of onTriggerMethodClick. Other rows set only the
                    // strategy and keep the times.
                    position = data.getIntExtra("extraSelectPosition", -1);
                    if (this.acsConfig != null) {
                        this.acsConfig.setSwitchStrategy(WifiSettingsActivity.companion.getRebootModeKeys().get(position));
                    }
                    if (position != 1) {
                        if (position == 2) {
                            if (this.acsConfig != null) {
                                this.acsConfig.setBeginTime("01:00");
                            }
                            if (this.acsConfig != null) {
                                this.acsConfig.setEndTime("06:00");
                            }
                        }
                    } else {
                        if (this.acsConfig != null) {
                            this.acsConfig.setBeginTime("00:00");
                        }
                        if (this.acsConfig != null) {
                            this.acsConfig.setEndTime("23:59");
                        }
                    }
                    this.applyListSelection(position, WifiSettingsActivity.companion.getChoiceLabels(), this.triggerMethodText);
                    return;
                }
                case 45: {
                    if (data == null) {
                        return;
                    }
                    position = data.getIntExtra("extraSelectPosition", -1);
                    if (this.acsConfig != null) {
                        String interval = WifiSettingsActivity.companion.getChoiceValues().get(position);
                        // The picked value is in minutes and is stored in seconds, e.g. "10"
                        // becomes 600.
                        this.acsConfig.setInterval(Long.parseLong(interval) * 60);
                    }
                    this.applyListSelection(position, WifiSettingsActivity.companion.getChoiceValues(), this.scanIntervalText);
                    return;
                }
                case 46: {
                    if (data == null) {
                        return;
                    }
                    position = data.getIntExtra("extraSelectPosition", -1);
                    // The threshold label is looked up even when acsConfig is null, but is
                    // converted only when acsConfig exists.
                    String threshold = WifiSettingsActivity.companion.getBandwidthLimits().get(position);
                    if (this.acsConfig != null) {
                        // strip the "Mbps" suffix
                        String thresholdValue = threshold.substring(0, threshold.length() - 4);
                        // Removing the last four characters turns "5Mbps" into "5", which is then
                        // stored as 5000000.
                        this.acsConfig.setTrafficThreshold(Long.parseLong(thresholdValue) * 1000000);
                    }
                    this.applyListSelection(position, WifiSettingsActivity.companion.getBandwidthLimits(), this.trafficThresholdText);
                    return;
                }
                default:
                    return;
            }
        }
    }

    /**
     * Inflation and binding happen here, which is why applyWifiResponse returns early until this
     * has run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_double_ssid_setting, container, false);
        this.initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is cleared after the base class tears the view down, so no stale view
        // references stay after the view is destroyed.
        this._$_clearFindViewByIdCache();
    }

    @Override
    public void open(View view) {
        if (view.getId() == R.id.image_ssid_switch) {
            updateSaveEnabled();
        }
    }
}
