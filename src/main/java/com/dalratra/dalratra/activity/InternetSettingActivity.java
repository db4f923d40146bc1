/*
 * Lets the user view and change how the router reaches the internet: it fetches the current WAN
 * settings once, then shows a PPPoE, DHCP or static-IP form in one fragment container. `onCreate`
 * binds the views and reads the intent extras before calling `requestWanInfo`. A successful
 * response is cached in `wanNetResponse`, and its type picks the form through `showWanFragment`. A
 * failed or empty response swaps the container for an inflated error layout whose reload button
 * re-runs the fetch. A type picked on another screen comes back through `onActivityResult` and
 * rebuilds the form from the cached WAN info.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.mesh.nodewait.BaseActivity;

import com.dalratra.dalratra.model.GsonUtils;
import com.dalratra.dalratra.model.response.Dhcp;
import com.dalratra.dalratra.model.response.MeshInfoWanNetResponse;
import com.dalratra.dalratra.model.response.NetInfoResponse;
import com.dalratra.dalratra.model.response.PPPoe;
import com.dalratra.dalratra.model.response.Router;
import com.dalratra.dalratra.model.response.RouterConfig;
import com.dalratra.dalratra.model.response.StaticConfig;
import com.dalratra.dalratra.model.response.VLAN;
import com.dalratra.dalratra.model.response.WANNetInfo;
import com.dalratra.dalratra.net.BaseRequest;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.manager.UtilsManager;

import app.ipv6.DhcpSettingFragment;
import app.ipv6.PppoeFragment;
import app.ipv6.StaticIpFragment;

public final class InternetSettingActivity extends BaseTitleActivity {
    /**
     * Read from the intent in `onCreate` and only exposed through `isAbnormalUpperLayer`.
     */
    private boolean abnormalUpperLayer;

    public FrameLayout fragmentLayout;

    public ViewStub networkErrorLayout;

    private InternetSettingActivity.ReloadHolder reloadHolder;

    /**
     * Non-null only while a WAN-info fetch is in flight, so `requestWanInfo` ignores repeated
     * calls until the listener's `cleanup` clears it.
     */
    private BaseRequest<?> request;

    private RouterConfig routerConfig;

    private Router router;

    /**
     * The last response whose WAN info was non-null; VLAN lookup and form switching in
     * `onActivityResult` both read it.
     */
    private MeshInfoWanNetResponse wanNetResponse;
    private boolean addRouterMode;

    /**
     * The form currently placed in `R.id.layout_fragment`; each show method replaces it.
     */
    private Fragment fragment;

    /**
     * Inflates the error stub once and wires its reload text; it holds the activity weakly, so a
     * click after the activity is collected does nothing.
     */
    public static final class ReloadHolder {
        private final WeakReference<InternetSettingActivity> activityRef;

        public ReloadHolder(InternetSettingActivity activity) {
            this.activityRef = new WeakReference<>(activity);
            InternetSettingActivity internetSettingActivity = this.activityRef.get();
            if (internetSettingActivity == null) {
                return;
            }
            ViewStub networkErrorLayout = internetSettingActivity.getNetworkErrorLayout();
            if (networkErrorLayout == null) {
                return;
            }
            // `ViewStub.inflate` works only once, so the holder is built lazily and kept in
            // `reloadHolder`; after this, visibility changes on the stub reach the inflated
            // layout.
            View inflate = networkErrorLayout.inflate();
            if (inflate == null) {
                return;
            }
            View findViewById = inflate.findViewById(R.id.text_reload);
            if (findViewById == null) {
                return;
            }
            InternetSettingActivity.ReloadHolder holder = this;
            findViewById.setOnClickListener(view -> onReloadClick(holder, view));
        }

        private static final void onReloadClick(ReloadHolder reloadHolder, View view) {
            reloadHolder.reload();
        }

        private final void reload() {
            InternetSettingActivity internetSettingActivity = this.activityRef.get();
            if (internetSettingActivity == null) {
                return;
            }
            // The error layout is hidden before the fetch; the fetch's failure or empty result
            // shows it again.
            internetSettingActivity.getNetworkErrorLayout().setVisibility(View.GONE);
            internetSettingActivity.requestWanInfo();
        }
    }

    // Falls back to the PPPoE VLAN list when the WAN info carries none of its own.
    private final ArrayList<VLAN> getVlanList() {
        // Returns null when no response has been cached yet; if both lists are null the result is
        // also null.
        MeshInfoWanNetResponse meshInfoWanNetResponse = this.wanNetResponse;
        ArrayList<VLAN> vlanArr = null;
        WANNetInfo wanNetInfo;
        ArrayList<VLAN> vlan;
        if (meshInfoWanNetResponse != null && (wanNetInfo = meshInfoWanNetResponse.getWanNetInfo()) != null) {
            vlan = wanNetInfo.getVlan();
        } else {
            vlan = null;
        }
        if (vlan == null) {
            MeshInfoWanNetResponse meshInfoWanNetResponse2 = this.wanNetResponse;
            if (meshInfoWanNetResponse2 != null) {
                WANNetInfo wanNetInfo2 = meshInfoWanNetResponse2.getWanNetInfo();
                if (wanNetInfo2 != null) {
                    PPPoe pppoe = wanNetInfo2.getPppoe();
                    if (pppoe != null) {
                        vlanArr = pppoe.getVlan();
                    }
                }
            }
            vlan = vlanArr;
        }
        return vlan;
    }

    private final void requestWanInfo() {
        // Drops the call while a fetch is in flight, for example a second reload tap before the
        // first reply.
        if (this.request != null) {
            return;
        }
        InternetSettingActivity activity = this;
        // Posted to the container so the popup is shown from the UI thread once the layout is
        // attached.
        getFragmentLayout().post(() -> showRequestLoading(activity));
        String str = null;
        boolean booleanExtra = getIntent().getBooleanExtra("extraIsAddRouter", false);
        this.addRouterMode = booleanExtra;
        // Add-router mode sends a null mesh id; otherwise the stored mesh id is used.
        if (!booleanExtra) {
            str = UtilsManager.Companion.getInstance(this).getMeshId();
        }
        this.request = (BaseRequest<?>) Server.Companion.getInstance().meshInfoWanNetGet(str, new DefaultAuthVolleyListener<MeshInfoWanNetResponse>(this, this.addRouterMode) {

            private static final void dismissLoading(InternetSettingActivity internetSettingActivity) {
                internetSettingActivity.dismissLoadingPopup();
            }

            @Override
            public void cleanup() {
                // Clearing the request here lets a later reload start a new fetch; the loading
                // popup is dismissed through the same posted pattern as it was shown.
                InternetSettingActivity.this.request = null;
                FrameLayout fragmentLayout = InternetSettingActivity.this.getFragmentLayout();
                InternetSettingActivity internetSettingActivity = InternetSettingActivity.this;
                fragmentLayout.post(() -> dismissLoading(internetSettingActivity));
            }

            @Override
            public void onFailure(ErrorPrompt errorPrompt) {
                super.onFailure(errorPrompt);
                InternetSettingActivity.this.setContentVisible(false);
            }

            @Override
            public void onSuccess(MeshInfoWanNetResponse meshInfoWanNetResponse) {
                // A reply with no WAN info is treated like a failure and shows the error layout
                // without caching the response.
                if (meshInfoWanNetResponse.getWanNetInfo() == null) {
                    InternetSettingActivity.this.setContentVisible(false);
                    return;
                }
                InternetSettingActivity.this.wanNetResponse = meshInfoWanNetResponse;
                InternetSettingActivity.this.setContentVisible(true);
                InternetSettingActivity.this.showWanFragment(meshInfoWanNetResponse.getWanNetInfo().getMType(), meshInfoWanNetResponse.getWanNetInfo());
            }
        });
    }

    private static final void showRequestLoading(InternetSettingActivity internetSettingActivity) {
        // Default-argument form: mask 2 leaves the flag at its default value.
        BaseActivity.showLoadingPopup(internetSettingActivity, internetSettingActivity.getFragmentLayout(), false, 2, null);
    }

    /**
     * Serialises the DHCP settings to JSON for the new fragment, passing an empty string when the
     * server sent none.
     */
    private final void showDhcpFragment(Dhcp dhcp) {
        if (this.fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(this.fragment);
        }
        String str = null;
        if (dhcp != null) {
            str = GsonUtils.INSTANCE.gson().toJson(dhcp);
        }
        Fragment fragment2 = this.fragment;
        // Set when a fragment is already shown that is not the DHCP fragment for DHCP settings.
        boolean replacingOtherForm;
        if (fragment2 == null) {
            replacingOtherForm = false;
        } else if (fragment2 instanceof DhcpSettingFragment
                && this.wanNetResponse != null
                && this.wanNetResponse.getWanNetInfo() != null
                && this.wanNetResponse.getWanNetInfo().isDhcp()) {
            replacingOtherForm = false;
        } else {
            replacingOtherForm = true;
        }
        if (str == null) {
            str = "";
        }
        this.fragment = DhcpSettingFragment.Companion.newInstance(replacingOtherForm, this.addRouterMode, str, getVlanList());
        // `commitAllowingStateLoss` avoids the exception a plain commit throws after state is
        // saved; the `isDestroyed` check skips the commit entirely once the activity is gone.
        if (!isDestroyed()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, this.fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Each hash comparison is confirmed by `equals`, so only the exact strings `pppoe`, `dhcp` and
     * `static` choose a form. Any other value, or null, hides the container and shows the error
     * layout.
     */
    private final void showWanFragment(String str, WANNetInfo wANNetInfo) {
        if (str != null) {
            int hashCode = str.hashCode();
            if (hashCode != -892481938) {
                if (hashCode != 3082225) {
                    if (hashCode == 106882118 && str.equals("pppoe")) {
                        showPppoeFragment(wANNetInfo.getPppoe());
                        return;
                    }
                } else if (str.equals("dhcp")) {
                    showDhcpFragment(wANNetInfo.getDhcp());
                    return;
                }
            } else if (str.equals("static")) {
                StaticConfig staticConfig = wANNetInfo.getStaticConfig();
                // A missing static config still opens the static form, with empty settings.
                showStaticFragment(staticConfig != null ? staticConfig.getNetInfoResponse() : null);
                return;
            }
        }
        setContentVisible(false);
    }

    /**
     * Shows either the form container or the error layout, never both. The holder must inflate the
     * stub before the stub is made visible, because making an uninflated stub visible also
     * inflates it and a second `inflate` would then throw.
     */
    private final void setContentVisible(boolean z) {
        FrameLayout frameLayout = getFragmentLayout();
        frameLayout.setVisibility(z ? View.VISIBLE : View.GONE);
        if (this.reloadHolder == null) {
            this.reloadHolder = new InternetSettingActivity.ReloadHolder(this);
        }
        getNetworkErrorLayout().setVisibility(z ? View.GONE : View.VISIBLE);
    }

    /**
     * Unlike the other forms, PPPoE also receives the `Router` parcelable from the intent. The
     * removal of the old fragment is committed on its own before the replace.
     */
    private final void showPppoeFragment(PPPoe pppoe) {
        PppoeFragment newInstance;
        if (this.fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(this.fragment).commitAllowingStateLoss();
        }
        Intent intent = getIntent();
        // A null intent yields a null router; the fragment is still created.
        Router router = intent == null ? null : (Router) intent.getParcelableExtra("extraRouter");
        if (pppoe == null) {
            newInstance = PppoeFragment.Companion.newInstance("", this.addRouterMode, router, getVlanList());
        } else {
            String json = GsonUtils.INSTANCE.gson().toJson(pppoe);
            newInstance = PppoeFragment.Companion.newInstance(json, this.addRouterMode, router, getVlanList());
        }
        this.fragment = newInstance;
        if (isDestroyed()) {
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, this.fragment).commitAllowingStateLoss();
    }

    private final void showStaticFragment(NetInfoResponse netInfoResponse) {
        StaticIpFragment staticIpFragment;
        if (this.fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(this.fragment);
        }
        if (netInfoResponse == null) {
            staticIpFragment = StaticIpFragment.Companion.newInstance("", this.addRouterMode, getVlanList());
        } else {
            String json = GsonUtils.INSTANCE.gson().toJson(netInfoResponse);
            staticIpFragment = StaticIpFragment.Companion.newInstance(json, this.addRouterMode, getVlanList());
        }
        this.fragment = staticIpFragment;
        if (isDestroyed()) {
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, this.fragment).commitAllowingStateLoss();
    }

    public final FrameLayout getFragmentLayout() {
        return this.fragmentLayout;
    }

    public final ViewStub getNetworkErrorLayout() {
        return this.networkErrorLayout;
    }

    public final Router getRouter() {
        return this.router;
    }

    public final RouterConfig getRouterConfig() {
        return this.routerConfig;
    }

    public final boolean isAbnormalUpperLayer() {
        return this.abnormalUpperLayer;
    }

    public final void setFragmentLayout(FrameLayout frameLayout) {
        this.fragmentLayout = frameLayout;
    }

    public final void setNetworkErrorLayout(ViewStub viewStub) {
        this.networkErrorLayout = viewStub;
    }

    /**
     * The current form sees every result first. A successful result for request 16 then rebuilds
     * the form with the picked type from `extraInternetSettingType`. It reuses the cached WAN info
     * rather than refetching, and does nothing if no response has been cached.
     */
    @Override
    public void onActivityResult(final int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        Fragment fragment = this.fragment;
        if (fragment != null) {
            fragment.onActivityResult(i, i2, intent);
        }
        if (-1 == i2 && i == 16) {
            MeshInfoWanNetResponse meshInfoWanNetResponse = this.wanNetResponse;
            if (meshInfoWanNetResponse != null && meshInfoWanNetResponse.getWanNetInfo() != null && intent != null) {
                String stringExtra = intent.getStringExtra("extraInternetSettingType");
                showWanFragment(stringExtra, this.wanNetResponse.getWanNetInfo());
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dalratra_activity_internet_setting);
        // The container and stub must be bound before `requestWanInfo`, which posts to the
        // container and may inflate the stub.
        View findViewById = findViewById(R.id.layout_fragment);
        setFragmentLayout((FrameLayout) findViewById);
        View findViewById2 = findViewById(R.id.layout_network_error);
        setNetworkErrorLayout((ViewStub) findViewById2);
        setTitleText(getString(R.string.trans0142));
        Intent intent = getIntent();
        this.abnormalUpperLayer = intent.getBooleanExtra("extraInternetAbnormalUpperLayerActivity", false);
        this.routerConfig = (RouterConfig) intent.getParcelableExtra("extraRouterConfig");
        this.router = (Router) intent.getParcelableExtra("extraRouter");
        requestWanInfo();
    }
}
