/*
 * Shows the WAN side of the currently shown mesh: live upload and download speed plus connection
 * type, IP address, mask, gateway and DNS. onCreate binds the views, shows zero speeds, then fills
 * in any values cached from an earlier visit. onResume fetches the network details once and starts
 * a stats poll driven by message 12 on a main-looper handler. Each stats response re-arms the next
 * poll 10 seconds later, and onPause cancels both requests and the pending message. Both response
 * handlers write the shared wanNetInfo and wanStats fields, redraw from them and save them under
 * the same cache keys onCreate reads.
 */
package com.dalratra.dalratra.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dalratra.dalratra.model.NumberUnit;
import com.dalratra.dalratra.model.response.AllSpeedResponse;
import com.dalratra.dalratra.model.response.MeshInfoWanNetResponse;
import com.dalratra.dalratra.model.response.MeshInfoWanStats;
import com.dalratra.dalratra.model.response.MeshInfoWanStatsResponse;
import com.dalratra.dalratra.model.response.NetInfoResponse;
import com.dalratra.dalratra.model.response.Speed;
import com.dalratra.dalratra.model.response.WANNetInfo;
import com.dalratra.dalratra.net.BaseRequest;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

import app.filecache.ResultCallback;
import app.manager.CacheFiles;
import app.manager.UtilsManager;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.util.StringUtils;
import app.util2.NetworkUtils;

public final class InternetDetailActivity extends BaseTitleActivity {
    public Map<Integer, View> viewMap = new LinkedHashMap<Integer, View>();


    private TextView upTextView;
    private TextView downTextView;
    private TextView upUnitTextView;
    private TextView downUnitTextView;
    private TextView internetTypeTextView;
    private TextView ipAddressTextView;
    private TextView subnetMaskTextView;
    private TextView gatewayTextView;
    private TextView dnsTextView;
    private TextView optionalDnsTextView;
    /**
     * Created in onCreate before onResume first uses it; it carries the delayed message 12 that
     * starts each WAN statistics poll.
     */
    private Handler handler;
    /**
     * Latest connection details, set either from the cache or from a response. updateNetInfoViews
     * reads only this field, so it must be assigned before that call.
     */
    private WANNetInfo wanNetInfo;
    /**
     * Latest speed statistics, set by the cache or by a stats response. When it is null,
     * updateSpeedViews shows zero for both directions.
     */
    private MeshInfoWanStats wanStats;
    /**
     * Non-null while a net-info request is outstanding. requestWanNetInfo skips sending a second
     * one, and the listener's cleanup clears it.
     */
    private BaseRequest<?> wanNetRequest;
    /**
     * Non-null while a stats request is outstanding. This stops a handler message and another
     * trigger from starting two polls at once, and the listener's cleanup clears it.
     */
    private BaseRequest<?> wanStatsRequest;

    // Message 12 triggers a new WAN statistics request.
    public static final class ActivityHandler extends Handler {
        /**
         * Held weakly so that a delayed message still queued after the activity is gone does not
         * keep it in memory; get() then returns null and the message is ignored.
         */
        private final WeakReference<InternetDetailActivity> activityRef;

        public ActivityHandler(InternetDetailActivity activity) {
            // Bound to the main looper, so requestWanStats and the view updates it leads to run on
            // the UI thread.
            super(Looper.getMainLooper());
            Intrinsics.checkNotNullParameter(activity, "activity");
            this.activityRef = new WeakReference<InternetDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Intrinsics.checkNotNullParameter(msg, "msg");
            super.handleMessage(msg);
            switch (msg.what) {
                case 12:
                    // The reference may already be cleared if the activity was collected while the
                    // 10-second delay ran, so null is checked before use.
                    InternetDetailActivity activity = (InternetDetailActivity)this.activityRef.get();
                    if(activity != null) {
                        activity.requestWanStats();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dalratra_activity_internet_detail);
        View upView = this.findViewById(R.id.text_up);
        Intrinsics.checkNotNullExpressionValue(upView, "findViewById(R.id.text_up)");
        this.upTextView = (TextView)upView;
        View downView = this.findViewById(R.id.text_down);
        Intrinsics.checkNotNullExpressionValue(downView, "findViewById(R.id.text_down)");
        this.downTextView = (TextView)downView;
        View upUnitView = this.findViewById(R.id.text_up_unit);
        Intrinsics.checkNotNullExpressionValue(upUnitView, "findViewById(R.id.text_up_unit)");
        this.upUnitTextView = (TextView)upUnitView;
        View downUnitView = this.findViewById(R.id.text_down_unit);
        Intrinsics.checkNotNullExpressionValue(downUnitView, "findViewById(R.id.text_down_unit)");
        this.downUnitTextView = (TextView)downUnitView;
        View internetTypeView = this.findViewById(R.id.text_internet_type);
        Intrinsics.checkNotNullExpressionValue(internetTypeView, "findViewById(R.id.text_internet_type)");
        this.internetTypeTextView = (TextView)internetTypeView;
        View ipAddressView = this.findViewById(R.id.text_ip_address);
        Intrinsics.checkNotNullExpressionValue(ipAddressView, "findViewById(R.id.text_ip_address)");
        this.ipAddressTextView = (TextView)ipAddressView;
        View subnetMaskView = this.findViewById(R.id.text_subnet_mask);
        Intrinsics.checkNotNullExpressionValue(subnetMaskView, "findViewById(R.id.text_subnet_mask)");
        this.subnetMaskTextView = (TextView)subnetMaskView;
        View gatewayView = this.findViewById(R.id.text_gateway);
        Intrinsics.checkNotNullExpressionValue(gatewayView, "findViewById(R.id.text_gateway)");
        this.gatewayTextView = (TextView)gatewayView;
        View dnsView = this.findViewById(R.id.text_dns);
        Intrinsics.checkNotNullExpressionValue(dnsView, "findViewById(R.id.text_dns)");
        this.dnsTextView = (TextView)dnsView;
        View optionalDnsView = this.findViewById(R.id.text_dns_optional);
        Intrinsics.checkNotNullExpressionValue(optionalDnsView, "findViewById(R.id.text_dns_optional)");
        this.optionalDnsTextView = (TextView)optionalDnsView;
        // Must exist before onResume, which calls checkNotNull on it and posts the first poll.
        this.handler = new ActivityHandler(this);
        TextView downTextView = this.downTextView;
        TextView upUnitTarget = null;
        if(downTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDownTextView");
            downTextView = null;
        }
        TextView downUnitTextView = this.downUnitTextView;
        if(downUnitTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDownUnitTextView");
            downUnitTextView = null;
        }
        // Both speed pairs start at zero so the screen is filled before any cached or network
        // value arrives.
        this.setSpeedAndUnit(0L, downTextView, downUnitTextView);
        TextView upTextView = this.upTextView;
        if(upTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mUpTextView");
            upTextView = null;
        }
        TextView upUnitTextView = this.upUnitTextView;
        if(upUnitTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mUpUnitTextView");
        }
        else {
            upUnitTarget = upUnitTextView;
        }
        this.setSpeedAndUnit(0L, upTextView, upUnitTarget);
        // Show cached values until fresh data arrives
        CacheFiles.INSTANCE.load(this, "wan status info", new ResultCallback<MeshInfoWanStats>() {
            @Override
            public void onResult(MeshInfoWanStats obj) {
                // Cached stats go through the same field and redraw path as a network response, so
                // they are displayed the same way.
                InternetDetailActivity.this.wanStats = obj;
                InternetDetailActivity.this.updateSpeedViews();
            }
        });
        CacheFiles.INSTANCE.load(this, "wan net info", new ResultCallback<WANNetInfo>() {
            @Override
            public void onResult(WANNetInfo obj) {
                // Cached details are shown until requestWanNetInfo, started from onResume,
                // replaces them.
                InternetDetailActivity.this.wanNetInfo = obj;
                InternetDetailActivity.this.updateNetInfoViews();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling and clearing both fields lets the next onResume send fresh requests, because
        // each request method refuses to start while its field is non-null.
        if(this.wanStatsRequest != null) {
            BaseRequest<?> statsRequest = this.wanStatsRequest;
            Intrinsics.checkNotNull(statsRequest);
            statsRequest.cancel();
            this.wanStatsRequest = null;
        }
        if(this.wanNetRequest != null) {
            BaseRequest<?> netRequest = this.wanNetRequest;
            Intrinsics.checkNotNull(netRequest);
            netRequest.cancel();
            this.wanNetRequest = null;
        }
        if(this.handler != null) {
            Handler handler = this.handler;
            Intrinsics.checkNotNull(handler);
            // Removes any queued poll, so no stats request starts while the activity is paused;
            // onResume posts a new one.
            handler.removeMessages(12);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Details are fetched once per resume, while stats are polled; the first stats request
        // goes out only after the 10-second delay below.
        this.requestWanNetInfo();
        Handler handler = this.handler;
        Intrinsics.checkNotNull(handler);
        // Starts the polling chain. Each completed stats request re-posts this message from its
        // cleanup.
        handler.sendEmptyMessageDelayed(12, 10000L);
    }

    private final void requestWanNetInfo() {
        String curMeshId = UtilsManager.Companion.getInstance(this).getShownMeshId();
        // No request is sent when one is already outstanding or when no mesh ID is shown.
        if(this.wanNetRequest == null && !StringUtils.isEmpty(curMeshId)) {
            BaseRequest request = Server.Companion.getInstance().meshInfoWanNetGet(curMeshId, new DefaultAuthVolleyListener<MeshInfoWanNetResponse>(this, false, 2, null) {
                @Override
                public void onSuccess(MeshInfoWanNetResponse response) {
                    Intrinsics.checkNotNullParameter(response, "response");
                    // A response without details is ignored, so the views and cache keep their
                    // previous values.
                    if(response.getWanNetInfo() != null) {
                        InternetDetailActivity.this.wanNetInfo = response.getWanNetInfo();
                        InternetDetailActivity.this.updateNetInfoViews();
                        // Saved under the same key onCreate loads, so the next visit starts from
                        // these details.
                        CacheFiles.INSTANCE.save((this.getWeakReference().get()), "wan net info", response.getWanNetInfo());
                    }
                }

                @Override
                public void cleanup() {
                    InternetDetailActivity.this.wanNetRequest = null;
                }
            });
            this.wanNetRequest = request;
        }
    }

    private final void requestWanStats() {
        // No WAN statistics are requested in bridge mode
        if(StringsKt.equals("bridge", UtilsManager.Companion.getInstance(this).getWorkMode(), true)) {
            // This returns before any request or rescheduling, so in bridge mode the poll chain
            // stops until the next onResume posts message 12 again.
            return;
        }
        String curMeshId = UtilsManager.Companion.getInstance(this).getShownMeshId();
        // If a request is already in flight or no mesh ID is shown, nothing is sent and no new
        // poll is scheduled by this call.
        if(this.wanStatsRequest == null && !StringUtils.isEmpty(curMeshId)) {
            BaseRequest request = Server.Companion.getInstance().meshInfoWanStatsGet(curMeshId, new DefaultAuthVolleyListener<MeshInfoWanStatsResponse>(this, false, 2, null) {
                @Override
                public void onSuccess(MeshInfoWanStatsResponse response) {
                    Intrinsics.checkNotNullParameter(response, "response");
                    // Assigned even when the response holds no stats; updateSpeedViews then shows
                    // zero for both directions.
                    InternetDetailActivity.this.wanStats = response.getMeshInfoWanStats();
                    InternetDetailActivity.this.updateSpeedViews();
                    CacheFiles.INSTANCE.save((this.getWeakReference().get()), "wan status info", InternetDetailActivity.this.wanStats);
                }

                @Override
                public void cleanup() {
                    // Clearing the field first lets the message posted next start a new request.
                    // Ten seconds later message 12 calls requestWanStats again, which keeps the
                    // poll going after every finished request.
                    InternetDetailActivity.this.wanStatsRequest = null;
                    // Schedule the next poll in 10 seconds
                    Handler handler = InternetDetailActivity.this.handler;
                    Intrinsics.checkNotNull(handler);
                    handler.sendEmptyMessageDelayed(12, 10000L);
                    // Closes any loading popup once the request finishes, in the same place as the
                    // next poll is scheduled.
                    InternetDetailActivity.this.dismissLoadingPopup();
                }
            });
            this.wanStatsRequest = request;
        }
    }

    /**
     * Redraws the details from wanNetInfo. It does nothing when no details have arrived yet.
     */
    private final void updateNetInfoViews() {
        TextView optionalDnsTarget;
        TextView dnsTarget;
        WANNetInfo currentInfo = this.wanNetInfo;
        if(currentInfo != null) {
            Intrinsics.checkNotNull(currentInfo);
            // The static check comes first, so details reporting both static and PPPoE show
            // trans0148; anything neither static nor PPPoE shows trans0146.
            if(currentInfo.isStatic()) {
                TextView typeView = this.internetTypeTextView;
                if(typeView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mInternetTypeTextView");
                    typeView = null;
                }
                typeView.setText(this.getText(R.string.trans0148));
            }
            else {
                WANNetInfo typeInfo = this.wanNetInfo;
                Intrinsics.checkNotNull(typeInfo);
                if(typeInfo.isPppoe()) {
                    TextView typeView = this.internetTypeTextView;
                    if(typeView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mInternetTypeTextView");
                        typeView = null;
                    }
                    typeView.setText(this.getText(R.string.trans0144));
                }
                else {
                    TextView typeView = this.internetTypeTextView;
                    if(typeView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mInternetTypeTextView");
                        typeView = null;
                    }
                    typeView.setText(this.getText(R.string.trans0146));
                }
            }
            WANNetInfo addressInfo = this.wanNetInfo;
            Intrinsics.checkNotNull(addressInfo);
            // Without address data only the connection type is updated, and the address views keep
            // what they showed before.
            NetInfoResponse info = addressInfo.getNetInfoResponse();
            if(info != null) {
                TextView ipView = this.ipAddressTextView;
                if(ipView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mIpAddressTextView");
                    ipView = null;
                }
                ipView.setText(info.getIp());
                TextView maskView = this.subnetMaskTextView;
                if(maskView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mSubnetMaskTextView");
                    maskView = null;
                }
                maskView.setText(info.getMask());
                TextView gatewayView = this.gatewayTextView;
                if(gatewayView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mGatewayTextView");
                    gatewayView = null;
                }
                gatewayView.setText(info.getGateway());
                String[] dns = info.getDns();
                // A null or empty DNS list leaves both DNS views unchanged.
                if(dns != null && (dns.length != 0)) {
                    TextView dnsView = this.dnsTextView;
                    if(dnsView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mDnsTextView");
                        dnsTarget = null;
                    }
                    else {
                        dnsTarget = dnsView;
                    }
                    String[] dns1 = info.getDns();
                    Intrinsics.checkNotNull(dns1);
                    // The first entry always goes to the primary DNS view.
                    dnsTarget.setText(dns1[0]);
                    String[] dns2 = info.getDns();
                    Intrinsics.checkNotNull(dns2);
                    // The second entry goes to the optional view, and entries beyond two are not
                    // shown. With a single entry, the optional view keeps its earlier text.
                    if(dns2.length > 1) {
                        TextView optionalDnsView = this.optionalDnsTextView;
                        if(optionalDnsView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mOptionalDnsTextView");
                            optionalDnsTarget = null;
                        }
                        else {
                            optionalDnsTarget = optionalDnsView;
                        }
                        String[] dns3 = info.getDns();
                        Intrinsics.checkNotNull(dns3);
                        optionalDnsTarget.setText(dns3[1]);
                    }
                }
            }
        }
    }

    private final void updateSpeedViews() {
        // Both speeds default to zero. They stay zero unless stats, their all-speed part and its
        // real-time part are all present.
        long upSpeedBps = 0L;
        long downSpeedBps = 0L;
        MeshInfoWanStats stats = this.wanStats;
        if(stats != null) {
            Intrinsics.checkNotNull(stats);
            if(stats.getAllSpeedResponse() != null) {
                MeshInfoWanStats stats1 = this.wanStats;
                Intrinsics.checkNotNull(stats1);
                AllSpeedResponse speedResp = stats1.getAllSpeedResponse();
                Intrinsics.checkNotNull(speedResp);
                // Only the real-time speed is read from the all-speed response.
                if(speedResp.getRealTime() != null) {
                    MeshInfoWanStats stats2 = this.wanStats;
                    Intrinsics.checkNotNull(stats2);
                    AllSpeedResponse allSpeedResponse1 = stats2.getAllSpeedResponse();
                    Intrinsics.checkNotNull(allSpeedResponse1);
                    Speed speed = allSpeedResponse1.getRealTime();
                    Intrinsics.checkNotNull(speed);
                    downSpeedBps = speed.getDown();
                    MeshInfoWanStats stats3 = this.wanStats;
                    Intrinsics.checkNotNull(stats3);
                    AllSpeedResponse allSpeedResponse2 = stats3.getAllSpeedResponse();
                    Intrinsics.checkNotNull(allSpeedResponse2);
                    Speed speed1 = allSpeedResponse2.getRealTime();
                    Intrinsics.checkNotNull(speed1);
                    upSpeedBps = speed1.getUp();
                }
            }
        }
        // Download is drawn first, then upload, each through setSpeedAndUnit with its number view
        // and unit view.
        TextView downView = this.downTextView;
        if(downView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDownTextView");
            downView = null;
        }
        TextView downUnitView = this.downUnitTextView;
        if(downUnitView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDownUnitTextView");
            downUnitView = null;
        }
        this.setSpeedAndUnit(downSpeedBps, downView, downUnitView);
        TextView upView = this.upTextView;
        if(upView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mUpTextView");
            upView = null;
        }
        TextView upUnitView = this.upUnitTextView;
        if(upUnitView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mUpUnitTextView");
            upUnitView = null;
        }
        this.setSpeedAndUnit(upSpeedBps, upView, upUnitView);
    }

    /**
     * Splits a raw speed into a number and a unit with NetworkUtils and writes them to separate
     * views, so the unit is shown apart from the figure.
     */
    private final void setSpeedAndUnit(long speedBps, TextView numberTextView, TextView unitTextView) {
        // The NumberUnit result supplies both parts. The number is then passed through
        // formatTwoToneNumber together with this activity as context.
        NumberUnit formatSpeed = NetworkUtils.INSTANCE.formatNumberUnit(speedBps, 2);
        numberTextView.setText(NetworkUtils.INSTANCE.formatTwoToneNumber(this, formatSpeed.getNumber()));
        unitTextView.setText(formatSpeed.getUnit());
    }
}
