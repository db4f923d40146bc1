/*
 * Shows the details of one network device passed in through the intent and lets the user add it to
 * the mesh blacklist. onCreate binds the view fields first and then calls bindDeviceInfo, which
 * copies the intent extras into fields and sets the texts and row visibility from the device's
 * online state. Tapping the blacklist row leads through showBlackListConfirmDialog to
 * addToBlackList, which sends at most one request at a time and tracks it in pendingRequest. On
 * success the device is removed from the cached device list chosen by deviceType and the activity
 * finishes; onPause cancels any request still in flight.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.mesh.nodewait.BaseActivity;

import com.dalratra.dalratra.model.GsonUtils;
import com.dalratra.dalratra.model.response.DevicesResponse;
import com.dalratra.dalratra.model.response.OnlineInfo;
import com.dalratra.dalratra.model.response.Router;
import com.dalratra.dalratra.model.response.RouterDeviceListResponse;
import com.dalratra.dalratra.net.BaseRequest;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import app.ui.dialog.ConfirmDialog;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.manager.AccountStorage;
import app.manager.UtilsManager;

import app.util2.NetworkUtils;

public final class DeviceInfoActivity extends BaseTitleActivity {
    private TextView deviceNameView;
    private View connectedChannelLayout;
    private View connectedChannelDividerView;
    private TextView connectedChannelView;
    private TextView connectedTimeView;
    private View connectedTimeLayout;
    private View connectedTimeDivider;
    private TextView macAddressView;
    private TextView ipAddressView;
    private View ipAddressLayout;
    private View ipAddressDivider;
    private View     blackListView;
    private TextView onlineDurationView;
    private View     onlineDurationGroup;
    private TextView offlineTextView;
    private View     offlineTimeGroup;
    private TextView deviceConnectTextView;
    private View     deviceConnectGroup;

    public Map<Integer, View> viewCache13 = new LinkedHashMap();

    /**
     * MAC taken from the intent extra; this value, not the device's own MAC, goes into the
     * blacklist request body.
     */
    private String macAddress;
    private String ipAddress;
    /**
     * Set when the intent's IP equals the phone's IP; while set, showBlackListConfirmDialog shows
     * a toast and never opens the dialog.
     */
    private boolean           isRouterDevice            = false;
    private String            meshId;
    private DevicesResponse   device;
    private String            deviceType;
    /**
     * Holds the blacklist request while it is in flight; addToBlackList sends nothing while it is
     * set, and the listener's cleanup or onPause clears it.
     */
    private BaseRequest<?>    pendingRequest;

    /**
     * Copies the intent extras into fields and, when a device extra is present, fills every detail
     * text and decides which rows are shown. It reads the view fields, so onCreate must bind them
     * first. With no intent nothing changes, and with no device only the extras are stored.
     */
    private final void bindDeviceInfo() {
        OnlineInfo onlineInfo;
        OnlineInfo onlineInfo2;
        OnlineInfo onlineInfo3;
        OnlineInfo onlineInfo4;
        OnlineInfo onlineInfo5;
        OnlineInfo onlineInfo6;
        OnlineInfo onlineInfo7;
        Router router;
        Intent intent = getIntent();
        
        if (intent != null) {
            // MAC and IP come from their own extras, separate from the device extra read below.
            macAddress = intent.getStringExtra("extraMacAddress");
            ipAddress = intent.getStringExtra("extraIpAddress");
            
            NetworkUtils companion = NetworkUtils.INSTANCE;
            // The match ignores case and is made against the IP reported by NetworkUtils. A match
            // marks the device as this phone itself, which later blocks blacklisting. Two null
            // values also count as equal here.
            if (StringsKt.equals(companion.getIpAddress(), this.ipAddress, true)) {
                this.isRouterDevice = true;
            }

            meshId = intent.getStringExtra("extraMeshId");
            device = intent.getParcelableExtra("extraDevice");
            deviceType = intent.getStringExtra("extraDeviceType");
            
            if (device != null) {
                TextView textView = this.deviceNameView;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mDeviceNameView");
                    textView = null;
                }

                DevicesResponse devicesResponse = this.device;
                Intrinsics.checkNotNull(devicesResponse);
                textView.setText(devicesResponse.getAlias());

                String str = null;
                DevicesResponse devicesResponse2 = this.device;
                if (devicesResponse2 != null && (onlineInfo = devicesResponse2.getOnlineInfo()) != null) {
                    str = onlineInfo.getBand();
                }
                
                if (str != null) {
                    // The band is lowercased with the default locale before NetworkUtils maps it
                    // to a label; a null band leaves the channel text as the layout set it.
                    String lowerCase = str.toLowerCase(Locale.getDefault());
                    Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");
                    TextView textView2 = this.connectedChannelView;
                    if (textView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mConnectedChannelView");
                        textView2 = null;
                    }
                    textView2.setText(companion.getBandLabel(lowerCase));
                }
                
                View view = this.deviceConnectGroup;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mDeviceConnectGroup");
                    view = null;
                }

                DevicesResponse devicesResponse3 = this.device;
                // 8 is View.GONE and 0 is View.VISIBLE. The access-node row shows only when the
                // device has an access node and is currently connected; a missing device or
                // missing online info hides it.
                view.setVisibility(((devicesResponse3 != null ? devicesResponse3.getAccessNode() : null) == null || true != ((devicesResponse3 = this.device) != null && (onlineInfo3 = devicesResponse3.getOnlineInfo()) != null && onlineInfo3.isCurrentConnected())) ? 8 : 0);
                
                DevicesResponse devicesResponse4 = this.device;
                Long onlineTime = (devicesResponse4 == null || (onlineInfo2 = devicesResponse4.getOnlineInfo()) == null) ? null : onlineInfo2.getOnlineTime();
                // The connected-time row needs all three: a non-null online time, a band not
                // exactly equal to "wired" (a case-sensitive compare, so a null band passes), and
                // a current connection. For example, a connected device on band "5g" with online
                // time 120 shows the row, while the same device on "wired" hides it.
                if (onlineTime != null && !StringsKt.equals((devicesResponse2 = this.device) != null && (onlineInfo4 = devicesResponse2.getOnlineInfo()) != null ? onlineInfo4.getBand() : null, "wired", false) && (devicesResponse2 = this.device) != null && (onlineInfo5 = devicesResponse2.getOnlineInfo()) != null && onlineInfo5.isCurrentConnected()) {
                    View view2 = this.connectedTimeLayout;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mConnectedTimeLayout");
                        view2 = null;
                    }

                    view2.setVisibility(View.VISIBLE);
                    View view3 = this.connectedTimeDivider;
                    if (view3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mConnectedTimeDivider");
                        view3 = null;
                    }

                    view3.setVisibility(View.VISIBLE);
                }
                else {
                    View view4 = this.connectedTimeLayout;
                    if (view4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mConnectedTimeLayout");
                        view4 = null;
                    }

                    view4.setVisibility(View.GONE);
                    View view5 = this.connectedTimeDivider;
                    if (view5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mConnectedTimeDivider");
                        view5 = null;
                    }

                    view5.setVisibility(View.GONE);
                }

                TextView textView3 = this.deviceConnectTextView;
                if (textView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mDeviceConnectTextView");
                    textView3 = null;
                }

                DevicesResponse devicesResponse5 = this.device;
                // Shows the access node's name, or null text when there is no access node.
                textView3.setText((devicesResponse5 == null || (router = devicesResponse5.getAccessNode()) == null) ? null : router.getName());
                
                TextView textView4 = this.connectedTimeView;
                if (textView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mConnectedTimeView");
                    textView4 = null;
                }

                DevicesResponse devicesResponse6 = this.device;
                // Online time is in seconds and is scaled to milliseconds, so 90 becomes 90000; a
                // missing device or missing online info gives 0, which setDurationText shows as
                // the fallback string.
                setDurationText(textView4, Long.valueOf(((devicesResponse6 == null || (onlineInfo6 = devicesResponse6.getOnlineInfo()) == null) ? 0L : onlineInfo6.getOnlineTime()) * 1000));
                
                TextView textView5 = this.offlineTextView;
                if (textView5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mOfflineTextView");
                    textView5 = null;
                }

                long currentTimeMillis = System.currentTimeMillis();
                DevicesResponse devicesResponse7 = this.device;
                Intrinsics.checkNotNull(devicesResponse7);
                // The offline time is subtracted straight from the wall clock in milliseconds, so
                // it is read as an epoch time in milliseconds; a value at or after now gives zero
                // or less, which shows the fallback string.
                setDurationText(textView5, Long.valueOf(currentTimeMillis - devicesResponse7.getOfflineTime()));
                
                TextView textView6 = this.onlineDurationView;
                if (textView6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mOnlineDurationTextView");
                    textView6 = null;
                }

                DevicesResponse devicesResponse8 = this.device;
                // The online time is in seconds, so it is scaled to milliseconds; a null passes
                // straight through to formatElapsedTime.
                textView6.setText(companion.formatElapsedTime(this, (devicesResponse8 == null || (onlineInfo7 = devicesResponse8.getOnlineInfo()) == null) ? null : onlineInfo7.getOnlineTime() * 1000));
                
                DevicesResponse devicesResponse9 = this.device;
                Intrinsics.checkNotNull(devicesResponse9);
                // A null or empty MAC leaves the view's text as laid out; otherwise the device's
                // own MAC is formatted by NetworkUtils.
                if (!TextUtils.isEmpty(devicesResponse9.getMac())) {
                    TextView textView7 = this.macAddressView;
                    if (textView7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mMacAddressView");
                        textView7 = null;
                    }

                    DevicesResponse devicesResponse10 = this.device;
                    Intrinsics.checkNotNull(devicesResponse10);
                    textView7.setText(companion.formatMacAddress(devicesResponse10.getMac()));
                }

                DevicesResponse devicesResponse11 = this.device;
                Intrinsics.checkNotNull(devicesResponse11);
                // The same rule applies to the IP: it is shown only when non-empty, and raw,
                // without formatting.
                if (!TextUtils.isEmpty(devicesResponse11.getIp())) {
                    TextView textView8 = this.ipAddressView;
                    if (textView8 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mIpAddressView");
                        textView8 = null;
                    }

                    DevicesResponse devicesResponse12 = this.device;
                    Intrinsics.checkNotNull(devicesResponse12);
                    textView8.setText(devicesResponse12.getIp());
                }
                
                // The calls below split rows by state: channel, IP and their dividers show only
                // for a connected device (false), while the blacklist row, online-duration group
                // and offline-time group show only for an offline one (true).
                View view6 = this.connectedChannelLayout;
                if (view6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mConnectedChannelLayout");
                    view6 = null;
                }

                setOfflineVisibility(view6, false);
                View view7 = this.connectedChannelDividerView;
                if (view7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mConnectedChannelDividerView");
                    view7 = null;
                }

                setOfflineVisibility(view7, false);
                View view8 = this.ipAddressLayout;
                if (view8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mIpAddressLayout");
                    view8 = null;
                }

                setOfflineVisibility(view8, false);
                View view9 = this.ipAddressDivider;
                if (view9 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mIPAddressDividerView");
                    view9 = null;
                }

                setOfflineVisibility(view9, false);
                View view10 = this.blackListView;
                if (view10 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBlackListView");
                    view10 = null;
                }

                setOfflineVisibility(view10, true);
                View view11 = this.blackListView;
                if (view11 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBlackListView");
                    view11 = null;
                }

                // The blacklist row is re-enabled each time the details are bound.
                view11.setEnabled(true);
                View view12 = this.onlineDurationGroup;
                if (view12 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mOnlineDurationGroup");
                    view12 = null;
                }

                setOfflineVisibility(view12, true);
                View view13 = this.offlineTimeGroup;
                if (view13 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mOfflineTimeGroup");
                    view13 = null;
                }

                setOfflineVisibility(view13, true);
            }
        }
    }

    /**
     * Refuses with a toast when the device is the phone itself (see isRouterDevice); otherwise
     * opens a warning dialog whose confirm button leads to onBlackListConfirmClick.
     */
    private final void showBlackListConfirmDialog() {
        if (isRouterDevice) {
            String string = getString(R.string.trans0047);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.trans0047)");
            BaseActivity.showToast$default(this, string, 0, 2, null);
            return;
        }
        
        ConfirmDialog confirmDialog = new ConfirmDialog(this, null, Integer.valueOf(R.drawable.img_warning), null, getString(R.string.trans0036), getString(R.string.trans0024), getString(R.string.trans0025), false, 128, null);
        confirmDialog.setOnConfirmClickListener(view -> onBlackListConfirmClick(confirmDialog, this, view));
        confirmDialog.show();
        confirmDialog.updateLayout();
    }

    /**
     * Dismisses the dialog first and only then starts the request, which shows its own loading
     * popup on the blacklist row.
     */
    private static final void onBlackListConfirmClick(ConfirmDialog dialog, DeviceInfoActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        dialog.dismiss();
        this$0.addToBlackList();
    }

    private static final void onBlackListClick(DeviceInfoActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.showBlackListConfirmDialog();
    }

    /**
     * Builds a body for one device and posts it through Server. The body has the form {"mesh_id":
     * id, "devices": [{"mac": mac, "name": alias}]}, with an empty name when no device extra was
     * given.
     */
    private final void addToBlackList() {
        View view = this.blackListView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBlackListView");
            view = null;
        }

        // The loading popup is shown before the in-flight check. A repeated tap while a request is
        // pending therefore still shows it but sends nothing.
        BaseActivity.showLoadingPopup$default(this, view, false, 2, null);
        
        if (pendingRequest != null) {
            return;
        }
        
        String meshId = this.meshId;
        // A null or blank meshId extra falls back to the mesh id shown by UtilsManager.
        String shownMeshId = meshId == null || StringsKt.isBlank(meshId) ? UtilsManager.Companion.getInstance(this).getShownMeshId() : this.meshId;
        
        JSONObject jSONObject = new JSONObject();
        JSONArray jSONArray = new JSONArray();
        JSONObject jSONObject2 = new JSONObject();
        
        try {
            jSONObject2.put("mac", macAddress);
            
            DevicesResponse devicesResponse = this.device;
            jSONObject2.put("name", devicesResponse == null ? "" : devicesResponse.getAlias());

            jSONArray.put(jSONObject2);
            
            jSONObject.put("mesh_id", shownMeshId);
            jSONObject.put("devices", jSONArray);
        }
        
        catch (JSONException e) {
            // A JSONException is only printed; the request below is still sent with whatever
            // fields were put before the failure.
            e.printStackTrace();
        }
        
        // Storing the request here is what makes later taps return early until cleanup or onPause
        // clears it.
        pendingRequest = (BaseRequest<?>) Server.Companion.getInstance().meshBlackListAdd(jSONObject.toString(), new DefaultAuthVolleyListener<String>(this, false, 2, null) {
            @Override
            public void onSuccess(String str) {
                Intrinsics.checkNotNullParameter(str, "response");
                // The cache is updated before finish, so the stored list no longer holds the
                // device once this screen closes.
                DeviceInfoActivity.this.removeDeviceFromCache();
                DeviceInfoActivity.this.finish();
            }

            @Override
            public void cleanup() {
                super.cleanup();
                // Clearing the field allows a new request, and the loading popup shown in
                // addToBlackList is removed here.
                pendingRequest = null;
                DeviceInfoActivity.this.dismissLoadingPopup();
            }
        });
    }

    /**
     * Deletes this device from the JSON device list cached in AccountStorage and writes the list
     * back. The key follows deviceType: "offline" and "guest" each select their own list, and null
     * or any other value selects the primary list.
     */
    private final void removeDeviceFromCache() {
        String str = "keyPrimaryDeviceList";
        // The null check is required because a switch on a null String throws
        // NullPointerException.
        if (this.deviceType != null) {
            String str2 = this.deviceType;
            
            switch (str2) {
                case "offline": {
                    str = "keyOffflineDeviceList";
                    break;
                }
                case "guest": {
                    str = "keyGuestDeviceList";
                }
            }
        }

        String string = AccountStorage.Companion.getInstance(this).get(str);
        if (!TextUtils.isEmpty(string)) {
            RouterDeviceListResponse fromJson = GsonUtils.INSTANCE.gson().fromJson(string, RouterDeviceListResponse.class);
            // Nothing is written back when the cache is empty, parses to no list, holds no
            // devices, or no device extra was given.
            if ((fromJson == null ? null : fromJson.getDevicesResponses()) != null && !fromJson.getDevicesResponses().isEmpty() && this.device != null) {
                for (DevicesResponse devicesResponse : fromJson.getDevicesResponses()) {
                    if (devicesResponse.getMac() != null) {
                        DevicesResponse devicesResponse2 = this.device;
                        Intrinsics.checkNotNull(devicesResponse2);
                        if (devicesResponse2.getMac() != null) {
                            String mac = devicesResponse.getMac();
                            DevicesResponse devicesResponse3 = this.device;
                            Intrinsics.checkNotNull(devicesResponse3);
                            String mac2 = devicesResponse3.getMac();
                            Intrinsics.checkNotNull(mac2);
                            
                            // MACs are compared ignoring case; cached entries with a null MAC, or
                            // a device with a null MAC, never match.
                            if (StringsKt.equals(mac, mac2, true)) {
                                fromJson.getDevicesResponses().remove(devicesResponse);
                                // Only the first match is removed. Leaving the loop at once stops
                                // the for-each iterator from advancing over the changed list,
                                // which java.util list iterators reject with
                                // ConcurrentModificationException.
                                break;
                            }
                        }
                    }
                }
                
                // Written back inside this branch even when no entry matched, re-serialising the
                // parsed list.
                AccountStorage.Companion.getInstance(this).put(str, GsonUtils.INSTANCE.gson().toJson(fromJson));
            }
        }
    }

    /**
     * Positive millisecond values are formatted by NetworkUtils; null, zero and negative values
     * show the trans0560 string instead.
     */
    private final void setDurationText(TextView textView, Long l) {
        textView.setText((l != null && l.longValue() > 0) ? NetworkUtils.INSTANCE.formatElapsedTime(this, l) : getString(R.string.trans0560));
    }

    // Shows the view only when the device's offline state matches z
    private final void setOfflineVisibility(View view, boolean z) {
        OnlineInfo onlineInfo;
        // A null device or null online info counts as online. With z true and a connected device,
        // the offline test is false, differs from z, and the view becomes GONE (8); when they
        // agree it becomes VISIBLE (0).
        view.setVisibility(((this.device != null && (onlineInfo = this.device.getOnlineInfo()) != null && !onlineInfo.isCurrentConnected()) != z)? 8 : 0);
    }

    @Override
    protected void onHomeClicked() {
        // The title bar's home action behaves the same as the back button.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Every view field is looked up before bindDeviceInfo runs, because bindDeviceInfo reads
        // them and would throw an uninitialized-property error for any field left unset.
        super.onCreate(bundle);
        setContentView(R.layout.dalratra_activity_device_info);
        
        View requireViewById = findViewById(R.id.text_device_name);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(R.id.text_device_name)");
        this.deviceNameView = (TextView) requireViewById;
        
        View requireViewById2 = findViewById(R.id.text_connected_channel);
        Intrinsics.checkNotNullExpressionValue(requireViewById2, "findViewById(R.id.text_connected_channel)");
        this.connectedChannelView = (TextView) requireViewById2;

        View requireViewById3 = findViewById(R.id.layout_connected_channel);
        Intrinsics.checkNotNullExpressionValue(requireViewById3, "findViewById(R.id.layout_connected_channel)");
        this.connectedChannelLayout = requireViewById3;

        View requireViewById4 = findViewById(R.id.divider_connected_channel);
        Intrinsics.checkNotNullExpressionValue(requireViewById4, "findViewById(R.id.divider_connected_channel)");
        this.connectedChannelDividerView = requireViewById4;

        View requireViewById5 = findViewById(R.id.layout_connected_time);
        Intrinsics.checkNotNullExpressionValue(requireViewById5, "findViewById(R.id.layout_connected_time)");
        this.connectedTimeLayout = requireViewById5;

        View requireViewById6 = findViewById(R.id.text_connected_time);
        Intrinsics.checkNotNullExpressionValue(requireViewById6, "findViewById(R.id.text_connected_time)");
        this.connectedTimeView = (TextView) requireViewById6;

        View requireViewById7 = findViewById(R.id.divider_connected_time);
        Intrinsics.checkNotNullExpressionValue(requireViewById7, "findViewById(R.id.divider_connected_time)");
        this.connectedTimeDivider = requireViewById7;

        View requireViewById8 = findViewById(R.id.text_mac_address);
        Intrinsics.checkNotNullExpressionValue(requireViewById8, "findViewById(R.id.text_mac_address)");
        this.macAddressView = (TextView) requireViewById8;

        View requireViewById9 = findViewById(R.id.text_ip_address);
        Intrinsics.checkNotNullExpressionValue(requireViewById9, "findViewById(R.id.text_ip_address)");
        this.ipAddressView = (TextView) requireViewById9;

        View requireViewById10 = findViewById(R.id.layout_ip_address);
        Intrinsics.checkNotNullExpressionValue(requireViewById10, "findViewById(R.id.layout_ip_address)");
        this.ipAddressLayout = requireViewById10;

        View requireViewById11 = findViewById(R.id.divider_ip_address);
        Intrinsics.checkNotNullExpressionValue(requireViewById11, "findViewById(R.id.divider_ip_address)");
        this.ipAddressDivider = requireViewById11;

        View requireViewById12 = findViewById(R.id.text_black_list);
        Intrinsics.checkNotNullExpressionValue(requireViewById12, "findViewById(R.id.text_black_list)");
        this.blackListView = requireViewById12;

        View requireViewById13 = findViewById(R.id.text_online_duration);
        Intrinsics.checkNotNullExpressionValue(requireViewById13, "findViewById(R.id.text_online_duration)");
        this.onlineDurationView = (TextView) requireViewById13;

        View requireViewById14 = findViewById(R.id.group_online_duration);
        Intrinsics.checkNotNullExpressionValue(requireViewById14, "findViewById(R.id.group_online_duration)");
        this.onlineDurationGroup = requireViewById14;

        View requireViewById15 = findViewById(R.id.text_offline_time);
        Intrinsics.checkNotNullExpressionValue(requireViewById15, "findViewById(R.id.text_offline_time)");
        this.offlineTextView = (TextView) requireViewById15;

        View requireViewById16 = findViewById(R.id.group_offline_time);
        Intrinsics.checkNotNullExpressionValue(requireViewById16, "findViewById(R.id.group_offline_time)");
        this.offlineTimeGroup = requireViewById16;

        View requireViewById17 = findViewById(R.id.text_device_connect);
        Intrinsics.checkNotNullExpressionValue(requireViewById17, "findViewById(R.id.text_device_connect)");
        this.deviceConnectTextView = (TextView) requireViewById17;

        View requireViewById18 = findViewById(R.id.group_device_connect);
        Intrinsics.checkNotNullExpressionValue(requireViewById18, "findViewById(R.id.group_device_connect)");
        this.deviceConnectGroup = requireViewById18;
        
        View view = this.blackListView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBlackListView");
            view = null;
        }
        
        // The click goes through onBlackListClick to the confirmation dialog; it is set before
        // binding, and bindDeviceInfo then decides whether the row is visible.
        view.setOnClickListener(v -> onBlackListClick(this, v));
        bindDeviceInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any blacklist request still in flight and clears the field, so a tap after the
        // activity resumes can send again.
        if (pendingRequest != null) {
            Intrinsics.checkNotNull(pendingRequest);
            
            pendingRequest.cancel();
            pendingRequest = null;
        }
    }
}
