/*
 * Loads the shown mesh's Wi-Fi settings and edits them in one of two fragments:
 * smartConnectFragment when the response reports smart connect on, compatibilityFragment
 * otherwise. Toggling the smart-connect switch swaps fragments through open and close, carrying
 * the current values across as JSON parsed into a WifiResponse. Done runs submitSettings, which
 * validates through the WifiSettingsFragment interface and asks for confirmation. saveWifiConfig
 * then uploads the fragment's JSON and moves to a reboot countdown. currentFragment, the two
 * switches and pendingRequest are the state these steps share, and bindViews must run before any
 * of them touches the views.
 */
package com.dalratra.dalratra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.manager.FeatureCheck;
import app.ipv6.DoubleSsidSettingFragment;
import app.ipv6.SingleSsidSettingFragment;
import app.manager.UtilsManager;
import app.mesh.nodewait.BaseActivity;
import app.ui.dialog.ConfirmDialog;
import app.util2.ViewUtils;

import com.android.volley.Request;
import com.dalratra.dalratra.model.GsonUtils;
import com.dalratra.dalratra.model.response.MeshMetaResponse;
import com.dalratra.dalratra.model.response.WifiResponse;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.Server;
import com.dalratra.dalratra.view.SlideSwitch;
import com.realnett.wifi.R;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WifiSettingsActivity extends BaseTitleActivity implements SlideSwitch.SlideListener {
    public static final Companion companion;
    /**
     * Shared, mutable, static lists exposed through Companion; choiceValues, bandwidthLimits and
     * rebootModeKeys are filled in the static block with three entries each.
     */
    private static final ArrayList<String> choiceValues;
    private static final ArrayList<String> bandwidthLimits;
    private static final ArrayList<String> rebootModeKeys;
    /**
     * Empty after class load; onCreate clears it and refills it with three localized strings, so
     * it holds data only once an instance has been created.
     */
    private static final ArrayList<String> choiceLabels;
    /**
     * Both fragments are created once per activity and reused, so values carried across by open
     * and close land in these same instances that commitFragment swaps between.
     */
    private final SingleSsidSettingFragment smartConnectFragment = new SingleSsidSettingFragment();
    private final DoubleSsidSettingFragment compatibilityFragment = new DoubleSsidSettingFragment();
    private TextView doneButton;
    private SlideSwitch smartConnectSwitch;
    private SlideSwitch compatibilitySwitch;
    private Group compatibilityGroup;
    private ImageView loadingImage;
    /**
     * The fragment from the last successful commit; it stays null until the first load succeeds,
     * and while it is null submitSettings does nothing.
     */
    private Fragment currentFragment;
    /**
     * Holds only the settings load request, so onStop can cancel it when the activity finishes;
     * the save request in saveWifiConfig is not kept here.
     */
    private Request<?> pendingRequest;
    public Map<Integer, View> viewCache;

    public WifiSettingsActivity() {
        this.viewCache = new LinkedHashMap<>();
    }

    @Override
    public void hideNetworkError() {
        super.hideNetworkError();
        this.loadWifiSettings();
    }

    @Override
    public void close(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        if (view.getId() == R.id.switch_double_frequency) {
            // The swap runs synchronously before values are applied, so the fragment receiving
            // them is the one now placed in layout_fragment.
            this.commitFragment(this.compatibilityFragment);
            JSONObject json = this.smartConnectFragment.getSettingsJson();
            GsonUtils gsonUtils = GsonUtils.INSTANCE;
            WifiResponse wifiResponse = (WifiResponse) gsonUtils.gson().fromJson(json.toString(), new CloseWifiResponseType().getType());
            DoubleSsidSettingFragment doubleSsidSettingFragment = this.compatibilityFragment;
            doubleSsidSettingFragment.applyWifiResponse(false, wifiResponse);
        }
    }

    @Override
    public void open(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        if (view.getId() == R.id.switch_double_frequency) {
            this.commitFragment(this.smartConnectFragment);
            JSONObject json = this.compatibilityFragment.getSettingsJson();
            GsonUtils gsonUtils = GsonUtils.INSTANCE;
            WifiResponse wifiResponse = (WifiResponse) gsonUtils.gson().fromJson(json.toString(), new OpenWifiResponseType().getType());
            SingleSsidSettingFragment singleSsidSettingFragment = this.smartConnectFragment;
            singleSsidSettingFragment.bindResponse(false, wifiResponse);
        }
    }

    /**
     * Fetches mesh metadata for the shown mesh, with the controls hidden behind the loading image
     * in the meantime, and keeps the request so onStop can cancel it.
     */
    private final void loadWifiSettings() {
        String mMeshId = UtilsManager.Companion.getInstance(this).getShownMeshId();
        this.setLoading(true);
        this.pendingRequest = Server.Companion.getInstance().meshMetaGet(mMeshId, new DefaultAuthVolleyListener<MeshMetaResponse>(this, false, 2, null){

            @Override
            public void onSuccess(MeshMetaResponse response) {
                Intrinsics.checkNotNullParameter(response, "response");
                UtilsManager utilsManager = UtilsManager.Companion.getInstance(this.getWeakReference().get());
                WifiResponse wResponse = response.getWifiResponse();
                String string = wResponse != null ? wResponse.getSsid() : null;
                utilsManager.setMeshSsid(string);
                SlideSwitch commonSwitch = WifiSettingsActivity.this.smartConnectSwitch;
                if (commonSwitch == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mSmartConnectSwitch");
                    commonSwitch = null;
                }
                WifiResponse wifiResponse = response.getWifiResponse();
                boolean bl = wifiResponse != null ? wifiResponse.isSmartConnect() : false;
                commonSwitch.setState(bl);
                WifiResponse wifiResponse2 = response.getWifiResponse();
                boolean mSmartConnect = wifiResponse2 != null ? wifiResponse2.isSmartConnect() : false;
                // A missing Wi-Fi block counts as smart connect off, so the compatibility fragment
                // is shown and receives null as its response.
                if (mSmartConnect) {
                    WifiSettingsActivity.this.commitFragment((Fragment)WifiSettingsActivity.this.smartConnectFragment);
                    SingleSsidSettingFragment singleSsidSettingFragment = WifiSettingsActivity.this.smartConnectFragment;
                    boolean bl2 = true;
                    singleSsidSettingFragment.bindResponse(bl2, response.getWifiResponse());
                } else {
                    WifiSettingsActivity.this.commitFragment((Fragment)WifiSettingsActivity.this.compatibilityFragment);
                    DoubleSsidSettingFragment doubleSsidSettingFragment = WifiSettingsActivity.this.compatibilityFragment;
                    boolean b10 = true;
                    doubleSsidSettingFragment.applyWifiResponse(b10, response.getWifiResponse());
                }
                SlideSwitch commonSwitch2 = WifiSettingsActivity.this.compatibilitySwitch;
                if (commonSwitch2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mCompatibilitySwitch");
                    commonSwitch2 = null;
                }
                WifiResponse compatResponse = response.getWifiResponse();
                // areEqual against true means a null compatibility value leaves the switch off,
                // the same as false.
                boolean bl2 = compatResponse != null ? Intrinsics.areEqual(compatResponse.getMCompatibilityMode(), true) : false;
                commonSwitch2.setState(bl2);
                // Clears any error view left from an earlier failed attempt.
                WifiSettingsActivity.this.setNetworkErrorVisible(false);
            }

            @Override
            public void cleanup() {
                WifiSettingsActivity.this.setLoading(false);
                super.cleanup();
                SlideSwitch commonSwitch = WifiSettingsActivity.this.smartConnectSwitch;
                if (commonSwitch == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mSmartConnectSwitch");
                    commonSwitch = null;
                }
                commonSwitch.setSlideListener(WifiSettingsActivity.this);
            }

            @Override
            public void onFailure(ErrorPrompt errorPrompt) {
                Intrinsics.checkNotNullParameter(errorPrompt, "errorPrompt");
                super.onFailure(errorPrompt);
                // Shows the error view; the hideNetworkError override turns hiding it into a
                // reload.
                WifiSettingsActivity.this.setNetworkErrorVisible(true);
            }
        });
    }

    /**
     * Must run before setLoading or any other code that reads these fields, because each read
     * throws UninitializedPropertyAccessException while its field is still null. The view with id
     * switch_double_frequency becomes the smart-connect switch that open and close test for.
     */
    private final void bindViews() {
        View view = this.findViewById(R.id.switch_loading);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.switch_loading)");
        this.loadingImage = (ImageView)view;
        View view2 = this.findViewById(R.id.switch_double_frequency);
        Intrinsics.checkNotNullExpressionValue(view2, "findViewById(R.id.switch_double_frequency)");
        this.smartConnectSwitch = (SlideSwitch)view2;
        View view3 = this.findViewById(R.id.switch_compatibility);
        Intrinsics.checkNotNullExpressionValue(view3, "findViewById(R.id.switch_compatibility)");
        this.compatibilitySwitch = (SlideSwitch)view3;
        View view4 = this.findViewById(R.id.button_done);
        Intrinsics.checkNotNullExpressionValue(view4, "findViewById(R.id.button_done)");
        TextView textView = (TextView)view4;
        this.doneButton = textView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDoneBtn");
            textView = null;
        }
        // Done saves nothing directly; it goes through validation and a confirmation dialog in
        // submitSettings.
        textView.setOnClickListener(clicked -> WifiSettingsActivity.onDoneButtonClick(WifiSettingsActivity.this, clicked));
        View view5 = this.findViewById(R.id.group_compatibility);
        Intrinsics.checkNotNullExpressionValue(view5, "findViewById(R.id.group_compatibility)");
        this.compatibilityGroup = (Group)view5;
    }

    private static final void onDoneButtonClick(WifiSettingsActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.submitSettings();
    }

    /**
     * true hides the smart-connect switch, the compatibility group and Done and shows the loading
     * image. false reverses this, except that the compatibility group appears only when
     * FeatureCheck reports the gateway supports wifi 5 compatibility mode.
     */
    private final void setLoading(boolean loading) {
        ImageView imageView;
        if (loading) {
            imageView = this.loadingImage;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSwitchLoading");
                imageView = null;
            }
            ViewUtils.setVisible(imageView, true);
            SlideSwitch commonSwitch = this.smartConnectSwitch;
            if (commonSwitch == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSmartConnectSwitch");
                commonSwitch = null;
            }
            commonSwitch.setVisibility(View.GONE);
            Group group = this.compatibilityGroup;
            if (group == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mCompatibilityGroup");
                group = null;
            }
            group.setVisibility(View.GONE);
            TextView textView = this.doneButton;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDoneBtn");
                textView = null;
            }
            textView.setVisibility(View.GONE);
        } else {
            imageView = this.loadingImage;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSwitchLoading");
                imageView = null;
            }
            ViewUtils.setVisible(imageView, false);
            SlideSwitch commonSwitch = this.smartConnectSwitch;
            if (commonSwitch == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSmartConnectSwitch");
                commonSwitch = null;
            }
            commonSwitch.setVisibility(View.VISIBLE);
            String mGatewayId = UtilsManager.Companion.getInstance(this).getGatewayId();
            Group group = this.compatibilityGroup;
            if (group == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mCompatibilityGroup");
                group = null;
            }
            // 0 is View.VISIBLE and 8 is View.GONE. saveWifiConfig uses the same feature check to
            // decide whether to send compatibility_mode, so the visible switch and the payload
            // match.
            group.setVisibility(FeatureCheck.INSTANCE.isSupported(mGatewayId, "wifi 5 compatibility mode") ? 0 : 8);
            TextView textView = this.doneButton;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDoneBtn");
                textView = null;
            }
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the content of layout_fragment with the given fragment and records it as current. A
     * request for the fragment already shown returns before any transaction starts, which covers
     * repeated loads with an unchanged smart-connect state.
     */
    private final void commitFragment(Fragment fragment) {
        if (Intrinsics.areEqual(fragment, this.currentFragment)) {
            return;
        }
        try {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");
            transaction.replace(R.id.layout_fragment, fragment);
            // commitNowAllowingStateLoss runs the replacement synchronously and does not throw
            // after state has been saved, so callers can pass values to the fragment right away;
            // executePendingTransactions then flushes any other queued transactions.
            transaction.commitNowAllowingStateLoss();
            this.getSupportFragmentManager().executePendingTransactions();
            // This is set only after the transaction succeeds; if it throws, the old value stays
            // and a later call with the same fragment tries again.
            this.currentFragment = fragment;
        }
        catch (Exception ignored) {
            // Failed transactions are ignored.
        }
    }

    /**
     * Uploads the current fragment's settings after the user confirms. It does nothing when the
     * current fragment is not a WifiSettingsFragment or its JSON is null, and it returns before
     * the loading popup appears.
     */
    private final void saveWifiConfig() {
        try {
            WifiSettingsFragment it;
            Fragment fragment = this.currentFragment;
            if (!(fragment instanceof WifiSettingsFragment)) {
                fragment = null;
            }
            if ((it = (WifiSettingsFragment)fragment) != null) {
                WifiSettingsFragment settingsFragment = it;
                JSONObject jsonObj = settingsFragment.getSettingsJson();
                if (jsonObj == null) {
                    return;
                }
                TextView textView = this.doneButton;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mDoneBtn");
                    textView = null;
                }
                // The popup stays up until the request's cleanup dismisses it; while it shows,
                // onBackPressed dismisses it instead of leaving.
                BaseActivity.showLoadingPopup((BaseActivity)this, (View)textView, (boolean)false, (int)2, null);
                String gatewayId = UtilsManager.Companion.getInstance(this).getGatewayId();
                FeatureCheck featureCheck = FeatureCheck.INSTANCE;
                String string = "wifi 5 compatibility mode";
                // compatibility_mode is added only for gateways with the feature. Example: a
                // supported gateway with the switch on sends the fragment's JSON plus
                // "compatibility_mode": true.
                if (featureCheck.isSupported(gatewayId, string)) {
                    SlideSwitch commonSwitch = this.compatibilitySwitch;
                    if (commonSwitch == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mCompatibilitySwitch");
                        commonSwitch = null;
                    }
                    jsonObj.put("compatibility_mode", commonSwitch.getState());
                }
                Server.Companion.getInstance().meshConfigWifiUpdate(jsonObj.toString(), new DefaultAuthVolleyListener<String>(this, false, 2, null){

                    @Override
                    public void cleanup() {
                        super.cleanup();
                        WifiSettingsActivity.this.dismissLoadingPopup();
                    }

                    @Override
                    public void onSuccess(String response) {
                        Intrinsics.checkNotNullParameter(response, "response");
                        // The SSID is read back from the JSON that was sent; optString gives an
                        // empty string when the fragment put no ssid key.
                        String ssid = jsonObj.optString("ssid");
                        UtilsManager.Companion.getInstance(WifiSettingsActivity.this).setMeshSsid(ssid);
                        // The gateway id goes to the reboot countdown as extraRouterSn, and this
                        // activity finishes so the countdown takes its place.
                        Intent intent = new Intent(WifiSettingsActivity.this, RebootCountDownPopupActivity.class);
                        intent.putExtra("extraRouterSn", gatewayId);
                        WifiSettingsActivity.this.startActivity(intent);
                        WifiSettingsActivity.this.finish();
                    }
                });
            }
        } catch (Throwable thrown) {
            // Any throwable from building or sending the request propagates unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView((int)R.layout.dalratra_activity_wifi_settings);
        ArrayList<String> arrayList = choiceLabels;
        // choiceLabels is static and shared, so it is cleared before the three labels are added;
        // without the clear, each recreation, such as a rotation, would append three more, giving
        // six entries after one rotation.
        arrayList.clear();
        arrayList.add(this.getString(R.string.trans0786));
        arrayList.add(this.getString(R.string.trans0787));
        arrayList.add(this.getString(R.string.trans0788));
        // Views are bound before the load because loadWifiSettings calls setLoading(true), which
        // reads them.
        this.bindViews();
        this.loadWifiSettings();
    }

    @Override
    public void onBackPressed() {
        // While the save popup shows, back only closes the popup.
        if (this.isLoadingPopupShowing()) {
            this.dismissLoadingPopup();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a finishing activity cancels the load; a stop caused by going to the background
        // leaves the request running.
        if (this.isFinishing()) {
            Request<?> request = this.pendingRequest;
            if (request != null) {
                request.cancel();
            }
            this.pendingRequest = null;
        }
    }

    /**
     * Checks the SSID, then the password, then duplicate band names, stopping at the first
     * problem, and only then asks for confirmation; saving happens in onConfirmSave. A current
     * fragment that is not a WifiSettingsFragment skips every check and goes straight to the
     * dialog, after which saveWifiConfig does nothing.
     */
    public final void submitSettings() {
        Fragment fragment = this.currentFragment;
        if (fragment == null) {
            return;
        }
        WifiSettingsFragment settingsFragment = fragment instanceof WifiSettingsFragment ? (WifiSettingsFragment) fragment : null;
        String ssidError = settingsFragment != null ? settingsFragment.getSsidError() : null;
        // A blank message counts as no error, so only text with non-whitespace characters shows a
        // toast and stops the submit.
        if (ssidError != null && !StringsKt.isBlank(ssidError)) {
            BaseActivity.showToast(this, ssidError, 0, 2, null);
            return;
        }
        Fragment it = this.currentFragment;
        settingsFragment = it instanceof WifiSettingsFragment ? (WifiSettingsFragment) it : null;
        String passwordError = settingsFragment != null ? settingsFragment.getPasswordError() : null;
        if (passwordError != null && !StringsKt.isBlank(passwordError)) {
            BaseActivity.showToast(this, passwordError, 0, 2, null);
            return;
        }
        it = this.currentFragment;
        settingsFragment = it instanceof WifiSettingsFragment ? (WifiSettingsFragment) it : null;
        // The same name on both bands makes Done do nothing beyond the fragment's own toast.
        if (settingsFragment == null ? false : settingsFragment.hasSameSsids()) {
            return;
        }
        final ConfirmDialog confirmDialog = new ConfirmDialog((Context)this, null, Integer.valueOf(R.drawable.img_warning), null, this.getString(R.string.trans0229), this.getString(R.string.trans0024), this.getString(R.string.trans0025), false, 128, null);
        confirmDialog.setOnConfirmClickListener(view -> WifiSettingsActivity.onConfirmSave(confirmDialog, this, view));
        confirmDialog.show();
    }

    private static final void onConfirmSave(ConfirmDialog confirmDialog, WifiSettingsActivity activity, View view) {
        Intrinsics.checkNotNullParameter(confirmDialog, "$dialog");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // The dialog closes before saveWifiConfig, which may then show the loading popup anchored
        // to Done.
        confirmDialog.dismiss();
        activity.saveWifiConfig();
    }

    /**
     * Public so code outside the activity can enable or disable Done; calling it before bindViews
     * throws.
     */
    public final void setDoneEnabled(boolean enabled) {
        TextView textView = this.doneButton;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDoneBtn");
            textView = null;
        }
        textView.setEnabled(enabled);
    }

    /**
     * Accessors that let Companion and the anonymous listeners reach private members; the list
     * accessors return the shared lists themselves.
     */
    public static final ArrayList access$getChoiceLabels$cp() {
        return choiceLabels;
    }

    public static final SingleSsidSettingFragment access$getSmartConnectFragment$p(WifiSettingsActivity activity) {
        return activity.smartConnectFragment;
    }

    public static final DoubleSsidSettingFragment access$getCompatibilityFragment$p(WifiSettingsActivity activity) {
        return activity.compatibilityFragment;
    }

    public static final SlideSwitch access$getCompatibilitySwitch$p(WifiSettingsActivity activity) {
        return activity.compatibilitySwitch;
    }

    public static final void access$commitFragment(WifiSettingsActivity activity, Fragment fragment) {
        activity.commitFragment(fragment);
    }

    public static final void access$setLoading(WifiSettingsActivity activity, boolean loading) {
        activity.setLoading(loading);
    }

    public static final SlideSwitch access$getSmartConnectSwitch$p(WifiSettingsActivity activity) {
        return activity.smartConnectSwitch;
    }

    public static final ArrayList access$getChoiceValues$cp() {
        return choiceValues;
    }

    public static final ArrayList access$getBandwidthLimits$cp() {
        return bandwidthLimits;
    }

    public static final ArrayList access$getRebootModeKeys$cp() {
        return rebootModeKeys;
    }

    static {
        // Each list has three entries; rebootModeKeys repeats its last key.
        choiceValues = CollectionsKt.arrayListOf((String[])new String[]{"1", "2", "3"});
        bandwidthLimits = CollectionsKt.arrayListOf((String[])new String[]{"1Mbps", "5Mbps", "10Mbps"});
        rebootModeKeys = CollectionsKt.arrayListOf((String[])new String[]{"on_reboot", "in_time", "in_time"});
        choiceLabels = new ArrayList();
        companion = new Companion(null);
    }

    /**
     * Static access to the shared lists; callers get the mutable lists themselves, so any change
     * is seen by every other user.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final ArrayList<String> getChoiceValues() {
            return WifiSettingsActivity.access$getChoiceValues$cp();
        }

        public final ArrayList<String> getBandwidthLimits() {
            return WifiSettingsActivity.access$getBandwidthLimits$cp();
        }

        public final ArrayList<String> getRebootModeKeys() {
            return WifiSettingsActivity.access$getRebootModeKeys$cp();
        }

        public final ArrayList<String> getChoiceLabels() {
            return WifiSettingsActivity.access$getChoiceLabels$cp();
        }
    }

    // getSsid and getPassword return a message to show the user, or null or blank when the input is valid.
    public static interface WifiSettingsFragment {
        public String getSsidError();

        public String getPasswordError();

        /**
         * Returns the settings to send. saveWifiConfig returns without saving when this is null
         * and may add compatibility_mode before sending, and open and close parse it into a
         * WifiResponse for the other fragment.
         */
        public JSONObject getSettingsJson();

        /**
         * True when both bands carry the same name; it blocks submitSettings.
         */
        public boolean hasSameSsids();
    }
}
