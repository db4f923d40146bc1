/*
 * Shows and toggles the guest Wi-Fi of the currently shown mesh network. onResume fetches the
 * guest Wi-Fi record, keeps its first entry in guestWifi and redraws either the enabled or the
 * disabled layout; when it is enabled, it also fetches the count of online guest devices. Toggling
 * the SlideSwitch goes through open/close: turning it on opens the settings screen, and turning it
 * off asks for confirmation and then sends an update. Each request field doubles as an in-flight
 * guard that the listener's cleanup clears. A weakly held countdown timer ticks the remaining time
 * and flips the view to disabled when it ends.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalratra.dalratra.model.GsonUtils;
import com.dalratra.dalratra.model.response.DeviceCountResponse;
import com.dalratra.dalratra.model.response.GuestWifi;
import com.dalratra.dalratra.model.response.GuestWifiResponse;
import com.dalratra.dalratra.net.BaseRequest;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.Server;
import com.dalratra.dalratra.view.SlideSwitch;
import com.realnett.wifi.R;

import java.lang.ref.WeakReference;

import app.mesh.nodewait.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.manager.UtilsManager;

import app.ui.dialog.ConfirmDialog;

import app.util.StringUtils;

public final class GuestWifiActivity extends BaseTitleActivity implements SlideSwitch.SlideListener {
    private ViewGroup guestWifiInfoCloseView;
    private ViewGroup guestWifiInfoOpenView;
    private TextView timeTextView;
    private TextView deviceCountTextView;
    private ImageView showImageView;
    private SlideSwitch slideSwitch;
    private ViewGroup guestSettingView;
    private ViewGroup guestContentView;

    /**
     * Each request field is non-null only while its request is in flight; fetch and update methods
     * return early while it is set, so repeated calls never send duplicates.
     */
    private BaseRequest<?> guestWifiGetRequest;
    private BaseRequest<?> updateRequest;
    private BaseRequest<?> deviceCountRequest;

    private GuestWifi guestWifi;
    private GuestCountDownTimer countDownTimer;

    // Counts down the remaining guest Wi-Fi time; holds the activity only weakly.
    private final class GuestCountDownTimer extends CountDownTimer {
        /**
         * The timer can outlive the activity, so the activity is reached only through this
         * reference and each callback does nothing once it has been collected.
         */
        private WeakReference<GuestWifiActivity> activityRef;

        public GuestCountDownTimer(long millisInFuture, long countDownInterval, WeakReference<GuestWifiActivity> activityWeakReference) {
            super(millisInFuture, countDownInterval);
            activityRef = activityWeakReference;
        }

        @Override
        public void onFinish() {
            if (activityRef != null) {
                GuestWifiActivity activity = activityRef.get();

                if (activity != null) {
                    activity.handleCountdownFinished();
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59999 ms left shows as 59 seconds.
            long mSeconds = millisUntilFinished / 1000;

            if (activityRef != null) {
                GuestWifiActivity activity = activityRef.get();

                if (activity != null) {
                    activity.updateCountdownText((int) mSeconds);
                }
            }
        }
    }

    @Override
    public void hideNetworkError() {
        super.hideNetworkError();
        // Reloads from the server whenever the network error view is hidden, so leaving the error
        // state retries the fetch.
        fetchGuestWifi();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guest_wifi);

        guestWifiInfoCloseView = (ViewGroup) findViewById(R.id.layout_guest_wifi_info_close);
        guestWifiInfoOpenView = (ViewGroup) findViewById(R.id.layout_guest_wifi_info_open);
        timeTextView = (TextView) findViewById(R.id.text_time);
        deviceCountTextView = (TextView) findViewById(R.id.text_device_count);

        showImageView = (ImageView) findViewById(R.id.image_show);
        slideSwitch = (SlideSwitch) findViewById(R.id.switch_guest);

        guestSettingView = (ViewGroup) findViewById(R.id.layout_guest_setting);
        guestSettingView.setOnClickListener(v -> openSettings());
        guestContentView = (ViewGroup) findViewById(R.id.layout_guest_content);

        slideSwitch.setSlideListener(this);
        // The content stays hidden until the first fetch has decided between the enabled and
        // disabled layouts.
        guestContentView.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        // Pending requests are cancelled and their guards cleared so that the fetch in onResume
        // can start a new request when the screen returns.
        super.onPause();

        if (guestWifiGetRequest != null) {
            guestWifiGetRequest.cancel();
            guestWifiGetRequest = null;
        }

        if (updateRequest != null) {
            updateRequest.cancel();
            updateRequest = null;
        }

        if (deviceCountRequest != null) {
            deviceCountRequest.cancel();
            deviceCountRequest = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The state is re-read on every resume, which also picks up changes made in the settings
        // screen.
        fetchGuestWifi();
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped here rather than in onPause, so the countdown keeps running while
        // the activity is only paused.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        super.onDestroy();
    }

    private void fetchGuestWifi() {
        BaseActivity.showLoadingPopup$default(this, timeTextView, false, 2, null);

        if (guestWifiGetRequest != null) {
            return;
        }

        String meshId = UtilsManager.Companion.getInstance(this).getShownMeshId();

        // The success path keeps only the first entry of the returned list. A null or empty list
        // means guest Wi-Fi was never set up, and the no-content view is shown.
        DefaultAuthVolleyListener<GuestWifiResponse> volleyListener = new DefaultAuthVolleyListener<GuestWifiResponse>(this, false, 2, null) {
            @Override
            public void onSuccess(GuestWifiResponse response) {
                boolean neverSetup = true;

                if ((response.getGuestWifi() != null) && (!response.getGuestWifi().isEmpty())) {
                    guestWifi = response.getGuestWifi().get(0);
                    neverSetup = false;
                    refreshState();
                    fetchDeviceCount();
                }

                setNoContentVisible(neverSetup);
            }

            @Override
            public void cleanup() {
                super.cleanup();
                dismissLoadingPopup();
                // Clearing the guard in cleanup, which runs after success and after failure,
                // allows the next onResume or retry to fetch again.
                guestWifiGetRequest = null;
            }

            @Override
            public void onFailure(ErrorPrompt errorPrompt) {
                super.onFailure(errorPrompt);
                setNetworkErrorVisible(true);
            }
        };

        guestWifiGetRequest = (BaseRequest<?>) Server.Companion.getInstance().meshGuestWifiGet(meshId, volleyListener);
    }

    /**
     * Refuses nothing itself and reads guestWifi directly, so it must only be called after
     * guestWifi has been set.
     */
    private void showEnabledView() {
        guestWifiInfoCloseView.setVisibility(View.GONE);
        guestWifiInfoOpenView.setVisibility(View.VISIBLE);
        slideSwitch.setState(true);
        guestSettingView.setVisibility(View.VISIBLE);
        guestContentView.setVisibility(View.VISIBLE);

        // In permanent mode no countdown runs; a running timer is cancelled so that a later tick
        // cannot overwrite the fixed text.
        if (guestWifi.isPermanentOpening()) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }

            timeTextView.setText(getString(R.string.trans0530));
            timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_h18));
            showImageView.setImageResource(R.drawable.img_unlimited);
        } else {
            // The remaining duration is treated as seconds: 90 becomes a 90000 ms timer that ticks
            // once per second.
            long remainingDuration = guestWifi.getRemainingDuration();

            // Any older timer is cancelled first so that two timers never write to the same text
            // view.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_h28));

            countDownTimer = new GuestCountDownTimer(remainingDuration * 1000, 1000,
                    new WeakReference<GuestWifiActivity>(this));

            countDownTimer.start();
            showImageView.setImageResource(R.drawable.img_countdown);
        }
    }

    private void showDisabledView() {
        guestWifiInfoCloseView.setVisibility(View.VISIBLE);
        guestWifiInfoOpenView.setVisibility(View.GONE);
        showImageView.setImageResource(R.drawable.img_visitors_wifi);
        slideSwitch.setState(false);
        guestSettingView.setVisibility(View.GONE);
        guestContentView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing until a fetch has stored a record.
     */
    private void refreshState() {
        if (guestWifi == null) {
            return;
        }

        if (!guestWifi.isEnabled()) {
            showDisabledView();
        } else {
            showEnabledView();
        }
    }

    private void openSettings() {
        Intent intent = new Intent(this, GuestWifiSettingsActivity.class);
        // The settings screen receives the whole record as Gson JSON under this extra key.
        intent.putExtra("extraGuestWifiJson", GsonUtils.INSTANCE.gson().toJson(guestWifi));
        startActivity(intent);
    }

    /**
     * Puts the switch back to the state it had before the failed request; for example, a failed
     * attempt to disable switches it back on.
     */
    private void restoreSwitch(boolean enabled) {
        slideSwitch.setState(!enabled);
    }

    /**
     * Updates only the local copy and the view when the timer runs out; no request is sent to the
     * server.
     */
    private void handleCountdownFinished() {
        if (guestWifi != null) {
            guestWifi.setEnabled(false);
        }

        showDisabledView();
    }

    /**
     * Splits seconds into h/m/s: 3725 gives hours 1, then 125 left, minutes 2, seconds 5.
     */
    private void updateCountdownText(int totalSeconds) {
        int hours, minutes, seconds;
        hours = totalSeconds / 3600;
        totalSeconds = totalSeconds - hours * 60 * 60;
        minutes = totalSeconds / 60;
        seconds = totalSeconds - minutes * 60;

        String time = String.format(getString(R.string.format_guest_wifi_countdown), hours, minutes, seconds);

        timeTextView.setText(time);
    }

    /**
     * Builds the update body. mesh_id is added only when it is non-empty, and enabled_time, as
     * epoch milliseconds, is added only when enabling. A JSONException is printed, and whatever
     * was added before it is still returned.
     */
    private String buildUpdateJson(boolean newState) {
        JSONObject obj = new JSONObject();
        String meshId = UtilsManager.Companion.getInstance(this).getShownMeshId();

        try {
            if (!StringUtils.isEmpty(meshId)) {
                obj.put("mesh_id", meshId);
            }

            obj.put("id", guestWifi.getId());
            obj.put("enabled", newState);

            if (newState) {
                obj.put("enabled_time", System.currentTimeMillis());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }

    /**
     * Builds {"mesh_id":…, "filters":[{"type":"guest","status":["online"]}]} so that the server
     * counts only guest devices that are online.
     */
    private String buildDeviceCountJson() {
        String meshId = UtilsManager.Companion.getInstance(this).getShownMeshId();
        JSONObject jsonObject = new JSONObject();

        JSONObject filtersItemObj = new JSONObject();
        JSONArray filtersObjArray = new JSONArray();
        JSONArray filtersStatusArray = new JSONArray();

        try {
            if (!StringUtils.isEmpty(meshId)) {
                jsonObject.put("mesh_id", meshId);
            }

            filtersItemObj.put("type", "guest");

            filtersStatusArray.put("online");
            filtersItemObj.put("status", filtersStatusArray);

            filtersObjArray.put(filtersItemObj);
            jsonObject.put("filters", filtersObjArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    private void updateGuestWifi(final boolean newState) {
        BaseActivity.showLoadingPopup$default(this, timeTextView, false, 2, null);

        if (updateRequest != null) {
            return;
        }

        DefaultAuthVolleyListener<String> volleyListener = new DefaultAuthVolleyListener<String>(this, false, 2, null) {
            @Override
            public void onSuccess(String response) {
                // After success, the local record and the view follow the requested state without
                // a refetch, and the reboot countdown screen is opened for the gateway's serial
                // number.
                guestWifi.setEnabled(newState);

                if (newState) {
                    showEnabledView();
                } else {
                    showDisabledView();
                }

                Intent intent = new Intent(GuestWifiActivity.this,
                        RebootCountDownPopupActivity.class);
                intent.putExtra("extraRouterSn", (UtilsManager.Companion.getInstance(GuestWifiActivity.this)).getGatewayId());
                startActivity(intent);
            }

            @Override
            public void cleanup() {
                super.cleanup();
                updateRequest = null;
                dismissLoadingPopup();
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                // On failure the switch is reverted, because the user already moved it before the
                // request was sent.
                restoreSwitch(newState);
            }
        };

        updateRequest = (BaseRequest<?>) Server.Companion.getInstance().meshGuestWifiUpdate(buildUpdateJson(newState),
                volleyListener);

    }

    private void fetchDeviceCount() {
        if (deviceCountRequest != null) {
            return;
        }

        // The device count is meaningful only while guest Wi-Fi is on, so nothing is requested for
        // a disabled record.
        if (!guestWifi.isEnabled()) {
            return;
        }

        DefaultAuthVolleyListener<DeviceCountResponse> volleyListener = new DefaultAuthVolleyListener<DeviceCountResponse>(
                this, false, 2, null) {
            @Override
            public void onSuccess(DeviceCountResponse response) {
                if (response.getDeviceCountModel() == null) {
                    return;
                }

                String countText;

                // Zero and negative counts are both shown as 0.
                if (response.getDeviceCountModel().getCount() <= 0) {
                    countText = getString(R.string.trans0545) + " " + 0;
                } else {
                    countText = getString(R.string.trans0545) + " " + response.getDeviceCountModel().getCount();
                }

                deviceCountTextView.setText(getText(R.string.trans0235) + " " + countText);
            }

            @Override
            public void cleanup() {
                deviceCountRequest = null;
            }

            @Override
            public void onFailure(ErrorPrompt errorPrompt) {
                super.onFailure(errorPrompt);
                // On failure only the label is shown, without any number.
                deviceCountTextView.setText(getString(R.string.trans0545));
            }
        };

        deviceCountRequest = (BaseRequest<?>) Server.Companion.getInstance().meshDeviceCountGet(buildDeviceCountJson(),
                volleyListener);
    }

    /**
     * Called when the switch is slid on. No enable request is sent here; a disabled record instead
     * opens the settings screen, where the user configures it.
     */
    @Override
    public void open(View view) {
        if (guestWifi != null) {
            if (!guestWifi.isEnabled()) {
                Intent intent = new Intent(this, GuestWifiSettingsActivity.class);
                intent.putExtra("extraGuestWifiJson",
                        GsonUtils.INSTANCE.gson().toJson(guestWifi));
                startActivity(intent);
            }
        }
    }

    /**
     * Called when the switch is slid off. Disabling an enabled record first needs confirmation in
     * a dialog.
     */
    @Override
    public void close(View view) {
        if (guestWifi != null) {
            if (guestWifi.isEnabled()) {
                showDisableConfirmDialog();
            }
        }
    }

    private void showDisableConfirmDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this, null, null, null, getString(R.string.trans0559),
                getString(R.string.trans0024), getString(R.string.trans0025), false, 128, null);

        dialog.setOnConfirmClickListener((v) -> {
            dialog.dismiss();
            updateGuestWifi(false);
        });

        dialog.setOnCancelClickListener((v) -> {
            // Cancelling the dialog moves the switch back on, because the slide had already turned
            // it off.
            slideSwitch.setState(true);
            dialog.dismiss();
        });

        dialog.show();
    }

}
