/*
 * Shows and edits a mesh router's IPv6 WAN settings around an on/off switch, a connection-type row
 * and a settings fragment. On create it fetches the IPv4 WAN info, and that request's cleanup
 * chains into fetching the IPv6 config, which sets the switch, the type label and the fragment
 * through applyIpv6State. The single request field is shared by both loads and the disable update,
 * so each one returns early while another is still pending. Turning the switch off while the
 * router reports IPv6 enabled asks for confirmation, then sends a disable request and opens a
 * reboot countdown. Picking a type opens InternetSettingsActivity with request code 16, and its
 * result re-renders the type and fragment.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.dalratra.dalratra.model.response.BooleanResponse;
import com.dalratra.dalratra.model.response.MeshInfoWanNetIPv6Response;
import com.dalratra.dalratra.model.response.MeshInfoWanNetResponse;
import com.dalratra.dalratra.model.response.WANNetInfo;
import com.dalratra.dalratra.model.response.WANNetInfo6;
import com.dalratra.dalratra.net.BaseRequest;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.Server;
import com.dalratra.dalratra.view.SlideSwitch;
import com.realnett.wifi.R;

import app.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import app.mesh.nodewait.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.ipv6.Ipv6StaticSettingFragment;
import app.ipv6.Ipv6AutoSettingFragment;
import app.ipv6.Ipv6PppoeSettingFragment;

import app.manager.UtilsManager;

import app.util2.ViewUtils;

import app.ui.dialog.ConfirmDialog;

public final class IPv6Activity extends BaseTitleActivity implements SlideSwitch.SlideListener {
    private SlideSwitch ipv6Switch;
    /**
     * Selected IPv6 connection type; "auto", "static" and "pppoe" get their own label and
     * fragment, and any other value is shown as raw text.
     */
    private String internetType;
    private androidx.fragment.app.Fragment fragment;
    private View fragmentLayout;
    private View internetTypeLayout;
    private ImageView switchLoading;
    private TextView internetTypeTextView;
    private View noticeLayout;
    /**
     * IPv4 WAN info; its type drives the notice and its PPPoE data is handed to the PPPoE
     * fragment.
     */
    private WANNetInfo wanNetInfo;
    /**
     * Last IPv6 config loaded from the router; close() reads its enabled flag to decide whether to
     * warn.
     */
    private WANNetInfo6 wanNetInfo6;
    /**
     * The one pending network request; while it is non-null, loads and the disable update do
     * nothing.
     */
    private Request<?> request;

    public Map<Integer, View> viewCache;

    public IPv6Activity() {
        super();
        this.viewCache = new LinkedHashMap();
    }

    @Override
protected void onCreate(
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_ipv6);
        ImageView tmpView = (ImageView) findViewById(R.id.switch_loading);
        this.switchLoading = tmpView;
        SlideSwitch tmpSwitch = (SlideSwitch) findViewById(R.id.switch_ipv6);
        this.ipv6Switch = tmpSwitch;
        tmpSwitch.setSlideListener(this);
        View tmpLayout = findViewById(R.id.layout_notice);
        this.noticeLayout = tmpLayout;
        tmpLayout = findViewById(R.id.layout_fragment);
        this.fragmentLayout = tmpLayout;
        TextView tmpTextView = (TextView) findViewById(R.id.text_internet_type);
        this.internetTypeTextView = tmpTextView;
        tmpLayout = findViewById(R.id.layout_internet_type);
        this.internetTypeLayout = tmpLayout;
        // Starts the load chain: IPv4 WAN info first, then the IPv6 config from that request's
        // cleanup.
        this.loadWanInfo();
    }

    private void loadWanInfo() {
        if (this.request != null) {
            return;
        }
        this.setLoadingState(true);
        // Only stores the IPv4 info here; the screen is drawn once the IPv6 config arrives.
        request = (BaseRequest<?>)Server.Companion.getInstance().meshInfoWanNetGet(UtilsManager.Companion.getInstance(this).getShownMeshId(), new DefaultAuthVolleyListener<MeshInfoWanNetResponse>(this,false,2,null) {
            @Override
            public void onSuccess(MeshInfoWanNetResponse response) {
                IPv6Activity.this.wanNetInfo = response.getWanNetInfo();
            }

            // A failed IPv4 load leaves wanNetInfo null, so the notice stays hidden and the PPPoE
            // fragment gets no IPv4 PPPoE data.
            @Override
            public void onFailure(ErrorPrompt errorPrompt) {
            }

            @Override
            public void cleanup() {
                super.cleanup();
                // Must be cleared before loadIpv6Config, which would otherwise return at once on
                // the non-null request.
                IPv6Activity.this.request = null;
                IPv6Activity.this.loadIpv6Config();
            }
        });
    }

    /**
     * Fetches the IPv6 config for the shown mesh and hands it to applyIpv6State; on failure it
     * shows the network error view, whose hide triggers this method again.
     */
    private void loadIpv6Config() {
        if (this.request != null) {
            return;
        }
        this.setLoadingState(true);
        this.request = Server.Companion.getInstance().meshInfoWanNetIPv6Get(
                UtilsManager.Companion.getInstance(this).getShownMeshId(),
                new DefaultAuthVolleyListener<MeshInfoWanNetIPv6Response>(this, false, 2, null) {
                    @Override
                    public void onSuccess(MeshInfoWanNetIPv6Response response) {
                        IPv6Activity.this.wanNetInfo6 = response.getWanNetInfo();
                        WANNetInfo6 wanNetInfo6 = response.getWanNetInfo();
                        // IPv6 counts as on only when a config came back with enabled true; a
                        // missing config reaches applyIpv6State as (false, null), the same pair a
                        // confirmed disable uses, which routes into updateIpv6Config.
                        IPv6Activity.this.applyIpv6State(wanNetInfo6 != null && wanNetInfo6.getEnabled(), response.getWanNetInfo());
                    }

                    @Override
                    public void onFailure(ErrorPrompt errorPrompt) {
                        super.onFailure(errorPrompt);
                        IPv6Activity.this.setNetworkErrorVisible(true);
                    }

                    @Override
                    public void cleanup() {
                        super.cleanup();
                        IPv6Activity.this.request = null;
                        IPv6Activity.this.setLoadingState(false);
                    }
                }
        );
    }


    /**
     * Swaps the spinner in for the switch while loading, so the switch cannot be toggled
     * mid-request.
     */
    private void setLoadingState(boolean loading) {
        if (loading) {
            ViewUtils.setVisible(this.switchLoading, true);
            this.ipv6Switch.setVisibility(View.GONE);
        } else {
            ViewUtils.setVisible(this.switchLoading, false);
            this.ipv6Switch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns IPv6 off in the UI only; nothing is sent to the router.
     */
    private void hideIpv6Ui() {
        this.ipv6Switch.setState(false);
        this.fragmentLayout.setVisibility(View.GONE);
        this.internetTypeLayout.setVisibility(View.GONE);
    }

    /**
     * Sends {"mesh_id": id, "enabled": false} to the router; this screen only ever sends a
     * disable.
     */
    private void updateIpv6Config() {
        String shownMeshId = UtilsManager.Companion.getInstance(IPv6Activity.this).getShownMeshId();
        Request<?> request = this.request;
        // Skipped while another request is pending or when no mesh is shown.
        if (request != null || StringUtils.isBlank(shownMeshId)) {
            return;
        }

        JSONObject root = new JSONObject();
        try {
            root.put("mesh_id", shownMeshId);
            root.put("enabled", false);
        } catch (JSONException e) {
            // Rethrows the JSONException unchecked, since this method declares no checked
            // exceptions.
            throw sneakyThrow(e);
        }
        BaseActivity.showLoadingPopup$default(this, ipv6Switch, false, 2, null);
        this.request = Server.Companion.getInstance().meshConfigWanNetIPv6Update(root.toString(), new DefaultAuthVolleyListener<BooleanResponse>(this, false, 2, null) {
            @Override
            public void onSuccess(BooleanResponse response) {
                // A missing status response counts as failure and falls through to the toast.
                Boolean status = response.getStatusResponse() != null ? response.getStatusResponse().getStatus() : false;
                if (Objects.equals(status, Boolean.TRUE)) {
                    IPv6Activity.this.hideIpv6Ui();
                    WANNetInfo6 wanNetInfo6 = IPv6Activity.this.wanNetInfo6;
                    if (wanNetInfo6 != null) {
                        // Keeps the cached config in step, so a later close() sees IPv6 off and
                        // skips the warning.
                        wanNetInfo6.setEnabled(false);
                    }
                    // The disable makes the router reboot, so a countdown screen for the gateway
                    // opens with 60000L as the reboot time.
                    Intent intent = new Intent(IPv6Activity.this, RebootCountDownPopupActivity.class);
                    intent.putExtra("extraRebootTime", 60000L);
                    intent.putExtra("extraRouterSn", UtilsManager.Companion.getInstance(IPv6Activity.this).getGatewayId());
                    IPv6Activity.this.startActivity(intent);
                } else {
                    BaseActivity.showToast$default(IPv6Activity.this, IPv6Activity.this.getString(R.string.trans0602), 0, 2, null);
                }
            }

            @Override
            public void cleanup() {
                super.cleanup();
                IPv6Activity.this.request = null;
                IPv6Activity.this.dismissLoadingPopup();
            }
        });
    }

    /**
     * Builds the settings fragment for the given type from the matching part of the IPv6 config
     * and puts it into layout_fragment.
     */
    private void showInternetFragment(String internetType, WANNetInfo6 wanNetInfo6) {
        androidx.fragment.app.Fragment fragment = this.fragment;
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment);
        }

        if (internetType != null) {
            switch (internetType) {
                case "static":
                    this.fragment = Ipv6StaticSettingFragment.Companion.newInstance(
                            wanNetInfo6 != null && wanNetInfo6.getStaticConfig() != null ? wanNetInfo6.getStaticConfig().getNetInfoResponse() : null,
                            false
                    );
                    break;

                case "auto":
                    // The first flag is true only when the router's current type is also "auto",
                    // so the fragment opens on live values; for example, picking "auto" while the
                    // router uses "pppoe" passes false with whatever auto data exists.
                    this.fragment = Objects.equals("auto", wanNetInfo6 != null ? wanNetInfo6.getMType() : null)
                            ? Ipv6AutoSettingFragment.Companion.newInstance(true, false, wanNetInfo6.getAuto())
                            : Ipv6AutoSettingFragment.Companion.newInstance(false, false, wanNetInfo6 != null ? wanNetInfo6.getAuto() : null);
                    break;

                case "pppoe":
                    // Same rule as auto, but the PPPoE fragment also gets the IPv4 PPPoE settings,
                    // which may be null.
                    this.fragment = Objects.equals("pppoe", wanNetInfo6 != null ? wanNetInfo6.getMType() : null)
                            ? Ipv6PppoeSettingFragment.Factory.newInstance(true, false, wanNetInfo6.getPppoe(), this.wanNetInfo != null ? this.wanNetInfo.getPppoe() : null)
                            : Ipv6PppoeSettingFragment.Factory.newInstance(false, false, wanNetInfo6 != null ? wanNetInfo6.getPppoe() : null, this.wanNetInfo != null ? this.wanNetInfo.getPppoe() : null);
                    break;
            }
        }

        // An unrecognized type keeps the previous fragment; with none created yet, requireNonNull
        // throws NullPointerException.
        if (!isDestroyed()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, Objects.requireNonNull(this.fragment)).commitAllowingStateLoss();
        }
    }

    /**
     * Sets the type label, the PPPoE notice and then the fragment, in that order.
     */
    private void showInternetType(String internetType, WANNetInfo6 wanNetInfo6) {
        if (internetType != null) {
            switch (internetType) {
                case "auto":
                    internetTypeTextView.setText(getText(R.string.trans0696));
                    break;

                case "static":
                    internetTypeTextView.setText(getText(R.string.trans0148));
                    break;

                case "pppoe":
                    internetTypeTextView.setText(getText(R.string.trans0144));
                    break;

                // Types without a string resource are shown as their raw value.
                default:
                    internetTypeTextView.setText(internetType);
            }
        } else {
            internetTypeTextView.setText(internetType);
        }

        String accessType = this.wanNetInfo != null ? this.wanNetInfo.getMType() : null;
        updateNoticeVisibility(accessType, this.internetType);

        // Without new data, fall back to the stored type and configuration
        if (wanNetInfo6 == null) {
            internetType = this.internetType;
            wanNetInfo6 = this.wanNetInfo6;
        }
        showInternetFragment(internetType, wanNetInfo6);

    }

    /**
     * Shows the notice only when IPv4 uses PPPoE and a non-PPPoE IPv6 type is set; for example,
     * IPv4 "pppoe" with IPv6 "static" shows it, and IPv6 null hides it.
     */
    private void updateNoticeVisibility(String accessType, String internetType) {
        boolean showNotice = false;
        if (Objects.equals("pppoe", accessType)) {
            if (internetType != null && !Objects.equals("pppoe", internetType)) {
                showNotice = true;
            }
        }

        noticeLayout.setVisibility(showNotice ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks before disabling: confirm sends the disable through applyIpv6State(false, null), and
     * cancel turns the switch and panels back on.
     */
    private void showWarningDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(
                this,
                null,
                R.drawable.img_warning,
                null,
                getString(R.string.trans0229),
                getString(R.string.trans0024),
                getString(R.string.trans0025),
                false,
                128,
                null
        );

        dialog.setOnConfirmClickListener(v -> {
            dialog.dismiss();
            applyIpv6State(false, null);
        });

        dialog.setOnCancelClickListener(v -> {
            dialog.dismiss();
            // A null config keeps the current type, so cancelling restores what was shown.
            applyIpv6State(true, null);
        });

        dialog.show();
    }

    /**
     * Renders the on or off state; when turning off, a non-null config means it came from a load
     * and only the UI changes, while null means the user confirmed and a disable request is sent.
     */
    private void applyIpv6State(boolean enabled, WANNetInfo6 wanNetInfo6) {
        if (enabled) {
            ipv6Switch.setState(true);
            fragmentLayout.setVisibility(View.VISIBLE);
            internetTypeLayout.setVisibility(View.VISIBLE);
            // The type comes from the config, then the current field, then "auto"; for example,
            // the first open with nothing loaded shows "auto".
            internetType = wanNetInfo6 != null ? wanNetInfo6.getMType() : (internetType != null ? internetType : "auto");
            showInternetType(internetType, wanNetInfo6);
        } else {
            if (wanNetInfo6 != null) {
                ipv6Switch.setState(false);
                fragmentLayout.setVisibility(View.GONE);
                internetTypeLayout.setVisibility(View.GONE);
            } else {
                updateIpv6Config();
            }
        }
    }

    @Override
    public void open(View view) {
        // Switching on is only local; no request is sent from here.
        this.applyIpv6State(true,null);
    }

    @Override
    public void close(View view) {
        // The warning appears only when the router last reported IPv6 enabled; otherwise the
        // panels just hide.
        boolean isIpv6Enabled = wanNetInfo6 != null && wanNetInfo6.getEnabled();
        if (isIpv6Enabled) {
            showWarningDialog();
        } else {
            hideIpv6Ui();
        }
    }

    @Override
    public void hideNetworkError() {
        super.hideNetworkError();
        // Dismissing the error view retries the IPv6 load.
        this.loadIpv6Config();
    }


    public final void onClickInternetType(View view) {
        Intent intent = new Intent(this, InternetSettingsActivity.class);
        intent.putExtra("extraInternetSettingType", this.internetType);
        intent.putExtra("extraInternetProtocolType", "ipv6");
        // Request code 16 is matched in onActivityResult to pick up the chosen type.
        this.startActivityForResult(intent, 16);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean resultOk = resultCode == RESULT_OK;

        // Only an OK result for code 16 counts; with no type extra the old type stays but the
        // screen is still re-rendered.
        if (resultOk && requestCode == 16) {
            if (data != null) {
                String extraType = data.getStringExtra("extraInternetSettingType");
                if (extraType != null) {
                    internetType = extraType;
                }
            }
            // A null config makes showInternetType fall back to the stored wanNetInfo6 when
            // building the fragment.
            showInternetType(
                    internetType,
                    null
            );
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked at runtime, so the original exception propagates as is; the return
        // type only lets callers write throw.
        throw (T) thrown;
    }

}
