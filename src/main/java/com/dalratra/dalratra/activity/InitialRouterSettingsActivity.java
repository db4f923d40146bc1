/*
 * Loads the router's mesh metadata and shows either a single-SSID or a dual-band Wi-Fi setup
 * fragment, chosen by the smart connect flag in the response. While the request runs, a loading
 * image replaces the switch and the Done button; a failure shows the network error, and hiding
 * that error sends the request again. Turning the switch on or off swaps the fragments and copies
 * the current Wi-Fi settings across. Done checks the current fragment's messages and opens
 * BindCheckWanStatusPopupActivity with its config and the router from the launching intent.
 */
package com.dalratra.dalratra.activity;

import kotlin.text.StringsKt;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.dalratra.dalratra.model.response.MeshMetaResponse;
import com.dalratra.dalratra.model.response.Router;
import com.dalratra.dalratra.model.response.RouterConfig;
import com.dalratra.dalratra.model.response.WifiResponse;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.Server;
import com.dalratra.dalratra.view.SlideSwitch;
import com.realnett.wifi.R;

import app.mesh.nodewait.BaseActivity;
import app.ipv6.DoubleSsidSetupFragment;
import app.ipv6.SingleSsidSetupFragment;
import app.util2.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

public final class InitialRouterSettingsActivity extends BaseTitleActivity implements SlideSwitch.SlideListener {
    /**
     * The fragment last committed to layout_fragment; it stays null until the first successful
     * response, and submitRouterConfig does nothing until then.
     */
    private Fragment currentFragment;
    /**
     * Both setup fragments are created once with the activity and reused, so the identity check in
     * replaceFragment can tell them apart.
     */
    private final SingleSsidSetupFragment wifiFragment = new SingleSsidSetupFragment();
    private final DoubleSsidSetupFragment doubleFrequencyFragment = new DoubleSsidSetupFragment();
    private TextView doneButton;
    private SlideSwitch smartConnectSwitch;
    private ImageView switchLoading;
    /**
     * Kept so that onStop can cancel the request when the activity finishes.
     */
    private Request<?> meshRequest;

    private final void requestMeshMeta() {
        this.showLoadingState(true);
        Server server = Server.Companion.getInstance();
        this.meshRequest = server.meshMetaGet(null, new DefaultAuthVolleyListener<MeshMetaResponse>(this, false, 2, null) {
            @Override
            public void onFailure(ErrorPrompt errorPrompt) {
                Intrinsics.checkNotNullParameter(errorPrompt, "errorPrompt");
                super.onFailure(errorPrompt);
                // Shows the network error view; hideNetworkError then sends the request again.
                InitialRouterSettingsActivity.this.setNetworkErrorVisible(true);
            }

            @Override
            public void onSuccess(MeshMetaResponse response) {
                Intrinsics.checkNotNullParameter(response, "response");
                SlideSwitch switchView = InitialRouterSettingsActivity.this.smartConnectSwitch;
                if (switchView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mSmartConnectSwitch");
                    switchView = null;
                }

                WifiResponse wifiResponse = response.getWifiResponse();
                // A missing Wi-Fi section counts as smart connect off, which selects the dual-band
                // fragment below.
                switchView.setState(wifiResponse != null && wifiResponse.isSmartConnect());
                boolean smartConnect = false;
                wifiResponse = response.getWifiResponse();
                if (wifiResponse != null && wifiResponse.isSmartConnect()) {
                    smartConnect = true;
                }

                // Smart connect on selects the single-SSID fragment and off selects the dual-band
                // one; the fragment is committed before its fields are filled.
                if (smartConnect) {
                    InitialRouterSettingsActivity.this.replaceFragment(InitialRouterSettingsActivity.this.wifiFragment);
                    InitialRouterSettingsActivity.this.wifiFragment.fillFields(true, response.getWifiResponse());
                } else {
                    InitialRouterSettingsActivity.this.replaceFragment(InitialRouterSettingsActivity.this.doubleFrequencyFragment);
                    InitialRouterSettingsActivity.this.doubleFrequencyFragment.populateFields(true, response.getWifiResponse());
                }

                InitialRouterSettingsActivity.this.setNetworkErrorVisible(false);
            }

            @Override
            public void cleanup() {
                // Restores the switch and the Done button. The switch gets this activity as its
                // slide listener only here, once the request has ended, so open and close are not
                // wired up while loading.
                InitialRouterSettingsActivity.this.showLoadingState(false);
                super.cleanup();
                SlideSwitch switchView = InitialRouterSettingsActivity.this.smartConnectSwitch;
                if (switchView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mSmartConnectSwitch");
                    switchView = null;
                }

                switchView.setSlideListener(InitialRouterSettingsActivity.this);
            }
        });
    }

    /**
     * Must run after setContentView and before requestMeshMeta, whose loading state and callbacks
     * use these views.
     */
    private final void bindViews() {
        View view = this.findViewById(R.id.switch_loading);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.switch_loading)");
        this.switchLoading = (ImageView)view;
        view = this.findViewById(R.id.switch_double_frequency);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.switch_double_frequency)");
        this.smartConnectSwitch = (SlideSwitch)view;
        view = this.findViewById(R.id.button_done);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.button_done)");
        this.doneButton = (TextView)view;
        TextView button = null;
        TextView done = this.doneButton;
        if (done == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDoneBtn");
        } else {
            button = done;
        }

        button.setOnClickListener((v) -> {
            onDoneClick(this, v);
        });
    }

    private static final void onDoneClick(InitialRouterSettingsActivity this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.submitRouterConfig();
    }

    /**
     * When isLoading is true, shows the loading image and hides the switch and the Done button;
     * when false, does the reverse.
     */
    private final void showLoadingState(boolean isLoading) {
        ImageView loadingView;
        View view;
        if (isLoading) {
            loadingView = this.switchLoading;
            if (loadingView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSwitchLoading");
                loadingView = null;
            }

            ViewUtils.setVisible(loadingView, true);
            view = this.smartConnectSwitch;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSmartConnectSwitch");
                view = null;
            }

            view.setVisibility(View.GONE);
            view = this.doneButton;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDoneBtn");
                view = null;
            }

            view.setVisibility(View.GONE);
        } else {
            loadingView = this.switchLoading;
            if (loadingView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSwitchLoading");
                loadingView = null;
            }

            ViewUtils.setVisible(loadingView, false);
            view = this.smartConnectSwitch;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSmartConnectSwitch");
                view = null;
            }

            view.setVisibility(View.VISIBLE);
            view = this.doneButton;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDoneBtn");
                view = null;
            }

            view.setVisibility(View.VISIBLE);
        }

    }

    private final void replaceFragment(Fragment fragment) {
        // Does nothing when the fragment is already shown, so repeated switch events do not commit
        // the same fragment again.
        if (!Intrinsics.areEqual(fragment, this.currentFragment)) {
            try {
                FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");
                transaction.replace(R.id.layout_fragment, fragment);
                // Commits synchronously, so the fragment is attached before callers fill its
                // fields right after this returns.
                transaction.commitNowAllowingStateLoss();
                this.getSupportFragmentManager().executePendingTransactions();
                this.currentFragment = fragment;
            } catch (Exception e) {
                ;
            }

        }
    }

    /**
     * Checks run in this order: the SSID message, the password message, then the skip flag. A
     * non-null message for which StringsKt.isBlank is false is shown as a toast and stops submission. If
     * the current fragment is not a RouterConfigProvider, there are no messages and nothing counts
     * as skipped, so the next screen opens with a null config.
     */
    public final void submitRouterConfig() {
        // Nothing happens before a fragment has been shown.
        if (this.currentFragment != null) {
            RouterConfigProvider provider = this.currentFragment instanceof RouterConfigProvider ? (RouterConfigProvider)this.currentFragment : null;
            String ssid = provider != null ? provider.getSsidError() : null;
            boolean hasMessage;
            // Example: an SSID message made only of spaces is blank, so it is skipped and the
            // password message is checked next.
            if (ssid != null && !StringsKt.isBlank(ssid)) {
                hasMessage = true;
            } else {
                hasMessage = false;
            }

            if (hasMessage) {
                BaseActivity.showToast(this, ssid, 0, 2, null);
            } else {
                provider = this.currentFragment instanceof RouterConfigProvider ? (RouterConfigProvider)this.currentFragment : null;
                String password = provider != null ? provider.getPasswordError() : null;
                if (password != null && !StringsKt.isBlank(password)) {
                    hasMessage = true;
                } else {
                    hasMessage = false;
                }

                if (hasMessage) {
                    BaseActivity.showToast(this, password, 0, 2, null);
                } else {
                    provider = this.currentFragment instanceof RouterConfigProvider ? (RouterConfigProvider)this.currentFragment : null;
                    // A provider with the same name on both bands submits nothing and stays on this screen.
                    if (provider == null || !provider.hasSameSsids()) {
                        // The router received by this activity is passed on to the next screen.
                        Router router = (Router)this.getIntent().getParcelableExtra("extraRouter");
                        provider = this.currentFragment instanceof RouterConfigProvider ? (RouterConfigProvider)this.currentFragment : null;
                        // Passes false here, while open and close pass true when they copy
                        // settings between the fragments.
                        RouterConfig config = provider != null ? provider.getRouterConfig(false) : null;
                        Intent intent = new Intent(this, BindCheckWanStatusPopupActivity.class);
                        intent.putExtra("extraInternetAbnormalUpperLayerActivity", true);
                        intent.putExtra("extraRouterConfig", config);
                        intent.putExtra("extraRouter", router);
                        this.startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void open(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The ID check limits this to the smart connect switch. Switching on moves to the
        // single-SSID fragment and fills it from the dual-band fragment's config.
        if (view.getId() == R.id.switch_double_frequency) {
            this.replaceFragment(this.wifiFragment);
            RouterConfig config = this.doubleFrequencyFragment.getRouterConfig(true);
            this.wifiFragment.fillFields(false, config.getWifi());
        }

    }

    @Override
    public void close(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        if (view.getId() == R.id.switch_double_frequency) {
            // Switching off moves back to the dual-band fragment and fills it from the single-SSID
            // fragment's config.
            this.replaceFragment(this.doubleFrequencyFragment);
            RouterConfig config = this.wifiFragment.getRouterConfig(true);
            this.doubleFrequencyFragment.populateFields(false, config.getWifi());
        }

    }

    /**
     * Changes only whether Done is enabled; its visibility is controlled by showLoadingState.
     */
    public final void setDoneEnabled(boolean enable) {
        TextView button = this.doneButton;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDoneBtn");
            button = null;
        }

        button.setEnabled(enable);
    }

    @Override
    public void hideNetworkError() {
        super.hideNetworkError();
        // Hiding the network error sends the metadata request again.
        this.requestMeshMeta();
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses a loading popup if one is showing; only otherwise does the base
        // navigation run.
        if (this.isLoadingPopupShowing()) {
            this.dismissLoadingPopup();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dalratra_activity_inital_router_settings);
        this.bindViews();
        // Views are bound before the request because its callbacks and the loading state use them.
        this.requestMeshMeta();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels only when the activity is finishing, so stopping for backgrounding or a
        // configuration change keeps the request running.
        if (this.isFinishing()) {
            Request<?> request = this.meshRequest;
            if (request != null) {
                request.cancel();
            }

            this.meshRequest = null;
        }

    }

    /**
     * The setup fragments shown in layout_fragment supply their error messages, the same-name check and config
     * through this interface.
     */
    public static interface RouterConfigProvider {
        boolean hasSameSsids();

        String getPasswordError();

        String getSsidError();

        /**
         * clearMetaInfo is true when the config is copied to the other fragment and false when it
         * is submitted.
         */
        RouterConfig getRouterConfig(boolean clearMetaInfo);
    }
}
