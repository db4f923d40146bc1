/*
 * Shows one network device's live download and upload speed, total traffic and limit states, and
 * lets the user rename it, blacklist it, or open its speed, time, website and info screens.
 * onCreate takes the device from the intent (a full device response, or else a station), closes
 * the screen when no MAC is known, and binds what it has. onResume asks the server for the mesh
 * device list, rebinds the entry whose MAC matches, and a main-looper handler schedules the next
 * fetch five seconds after each reply. Each server call is kept in a field while in flight so
 * repeat calls are skipped, and the listener's cleanup clears it. onStop cancels all three calls
 * and the pending poll.
 */
package com.dalratra.dalratra.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.dalratra.dalratra.model.GsonUtils;
import com.dalratra.dalratra.model.NumberUnit;
import com.dalratra.dalratra.model.response.DevicesResponse;
import com.dalratra.dalratra.model.response.ParentControl;
import com.dalratra.dalratra.model.response.RouterDeviceListResponse;
import com.dalratra.dalratra.model.response.SpeedLimit;
import com.dalratra.dalratra.model.response.Station;
import com.dalratra.dalratra.net.BaseRequest;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kotlin.text.StringsKt;

import app.util.StringUtils;

import app.mesh.nodewait.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.manager.UtilsManager;

import app.util2.NetworkUtils;

import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.InputDialog;

public final class DeviceDetailActivity extends BaseActivity {

   /**
    * Non-null while a device-list fetch is in flight; fetchDevices returns early while it is set,
    * and both the listener's cleanup and onStop clear it.
    */
   private BaseRequest<?> deviceRequest;
   /**
    * Non-null while a rename is in flight, so a second confirm tap is ignored until cleanup clears
    * it.
    */
   private BaseRequest<?> deviceUpdateRequest;
   /**
    * Last name from the server or from a successful rename; onBackPressed returns it to the caller
    * only when it is non-empty.
    */
   private String deviceName;
   /**
    * Mesh ID from the intent; when it is null or blank, every request body falls back to the mesh
    * ID shown by UtilsManager.
    */
   private String meshId;
   /**
    * Set once in onCreate; it picks this device out of each fetched list and identifies it in the
    * rename and blacklist bodies.
    */
   private String macAddress;
   /**
    * Compared with the phone's own IP to set isSelfDevice, and returned to the caller on back.
    */
   private String ipAddress;
   /**
    * Decides whether onResume's fetch shows the loading popup. It is cleared when full device data
    * came in the intent and after any fetch ends, so at most the first fetch shows the popup.
    */
   private boolean refreshOnResume = true;

   /**
    * When present, it is turned into a status filter list for the device-list request.
    */
   private String deviceType;

   /**
    * Current device data; each successful fetch replaces it with the entry whose MAC matches, and
    * it is passed on to the child screens.
    */
   private DevicesResponse deviceResponse;

   private BaseRequest<?> blackListRequest;
   /**
    * Set when the device's IP equals the phone's own IP; showBlackListDialog then refuses with a
    * toast. Nothing in this class sets it back to false.
    */
   private boolean isSelfDevice;

   /**
    * Carries message 1, which drives the five-second polling.
    */
   private ActivityHandler refreshHandler;

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public ImageView accessTypeView;

    public TextView deviceNameView;

    private TextView internetDownView;

    private TextView internetUpView;

    private TextView totalTrafficView;

    private TextView speedLimitedView;

    private TextView timeLimitedView;

    private TextView websiteLimitedView;

    private TextView topTitleView;

    /**
     * Hidden for wired devices, so their speed views are not shown.
     */
    private Group speedGroup;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_device_detail);

      accessTypeView = findViewById(R.id.image_access_type);
      deviceNameView = findViewById(R.id.text_device_name);
      internetDownView = findViewById(R.id.text_internet_down);
      internetUpView = findViewById(R.id.text_internet_up);
      totalTrafficView = findViewById(R.id.text_total_traffic);
      speedLimitedView = findViewById(R.id.text_speed_limited);
      timeLimitedView = findViewById(R.id.text_time_limited);
      websiteLimitedView = findViewById(R.id.text_website_limited);
       topTitleView = findViewById(R.id.text_top_title);
       speedGroup = findViewById(R.id.group_speed_info);

       // The title view is null-checked because the layout may not contain it; tapping it takes
       // the same path as back, so results are still returned.
       if (topTitleView != null) {
           topTitleView.setOnClickListener(v -> {
               onBackPressed();
           });
       }

       deviceNameView.setOnClickListener(v -> {
           showRenameDialog();
       });
      findViewById(R.id.image_edit).setOnClickListener(v -> showRenameDialog());
      findViewById(R.id.layout_time_limited).setOnClickListener(v -> openTimeLimit());
      findViewById(R.id.layout_website_limited).setOnClickListener(v -> openParentControl());
      findViewById(R.id.text_black_list).setOnClickListener(v -> showBlackListDialog());
      findViewById(R.id.layout_speed_limited).setOnClickListener(v -> openSpeedLimit());
      findViewById(R.id.layout_device_info).setOnClickListener(v -> openDeviceInfo());

      deviceType = getIntent().getStringExtra("extraDeviceType");
      meshId = getIntent().getStringExtra("extraMeshId");

      // A full DevicesResponse extra is preferred; without one, the Station extra is wrapped into
      // a DevicesResponse.
      deviceResponse = getIntent() != null ? (DevicesResponse) getIntent().getParcelableExtra("extraDeviceResponse") : null;
      if (deviceResponse == null) {
          deviceResponse = new DevicesResponse(getIntent() != null ? (Station) getIntent().getParcelableExtra("extraStation") : null);
      } else {
          // Full data is already on screen, so the first fetch runs without the loading popup.
          refreshOnResume = false;
      }

      macAddress = deviceResponse != null ? deviceResponse.getMac() : null;
      ipAddress = deviceResponse != null ? deviceResponse.getIp() : null;

      // Without a MAC the device can neither be matched in the fetched list nor addressed by any
      // request, so the screen closes at once.
      if (TextUtils.isEmpty(macAddress)) {
          finish();
          return;
      }

      bindDeviceInfo(deviceResponse);

      refreshHandler = new ActivityHandler(this);
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Each resume starts a fetch, and that fetch keeps the polling going; a call made while a
      // fetch is in flight is ignored.
      fetchDevices(refreshOnResume);
   }

   @Override
   protected void onStop() {
      super.onStop();
      if (blackListRequest != null) {
         blackListRequest.cancel();
         blackListRequest = null;
      }
      if (deviceRequest != null) {
         deviceRequest.cancel();
         deviceRequest = null;
      }
      if (deviceUpdateRequest != null) {
         deviceUpdateRequest.cancel();
         deviceUpdateRequest = null;
      }

      // Dropping the pending message 1 stops the polling while the screen is hidden; the fetch in
      // onResume starts it again.
      refreshHandler.removeMessages(1);
   }

   private void bindDeviceInfo(DevicesResponse deviceResponse) {
      // Case-insensitive match of the phone's IP against the device IP.
      if (StringsKt.equals(NetworkUtils.INSTANCE.getIpAddress(), ipAddress, true)) {
         isSelfDevice = true;
      }
      updateAccessIcon();
      if (deviceResponse != null) {
         deviceName = deviceResponse.getName();
         deviceNameView.setText(deviceResponse.getName());
         long downSpeed = 0;
         long upSpeed = 0;
         // Total traffic is download plus upload, for example 300 + 200 = 500, and 0 when online
         // info or traffic is missing.
         long totalTraffic = (deviceResponse.getOnlineInfo() == null || deviceResponse.getOnlineInfo().getTraffic() == null) ?
                 0 : deviceResponse.getOnlineInfo().getTraffic().getDownLoad() +
                 deviceResponse.getOnlineInfo().getTraffic().getUpload();
         boolean speedLimited = deviceResponse.getSpeedLimit() != null && deviceResponse.getSpeedLimit().isLimited();
         boolean timeLimited = deviceResponse.isTimeLimit();
         boolean websiteLimited = deviceResponse.getParentControl() != null && deviceResponse.getParentControl().isParentControl();
         // Without real-time data both speeds stay 0, so the views show zero rather than stale
         // values.
         if (deviceResponse.getOnlineInfo() != null && deviceResponse.getOnlineInfo().getRealTimeSpeed() != null) {
            downSpeed = deviceResponse.getOnlineInfo().getRealTimeSpeed().getDown();
            upSpeed = deviceResponse.getOnlineInfo().getRealTimeSpeed().getUp();
         }
         // The flag given to formatNumberUnit is 2 for the two speeds and 1 for total traffic.
         showTrafficValue(downSpeed, 2, internetDownView);
         showTrafficValue(upSpeed, 2, internetUpView);
         showTrafficValue(totalTraffic, 1, totalTrafficView);
         // Each limit row shows trans0041 when that limit is on and trans0017 when it is off.
         speedLimitedView.setText(speedLimited ? getString(R.string.trans0041) : getString(R.string.trans0017));
         timeLimitedView.setText(timeLimited ? getString(R.string.trans0041) : getString(R.string.trans0017));
         websiteLimitedView.setText(websiteLimited ? getString(R.string.trans0041) : getString(R.string.trans0017));
      }
   }

   /**
    * Formats the number with one decimal and at least one integer digit, then adds the unit. The
    * number is bold, and the unit is 12 dp in the content color. For example, 12.345 with "MB"
    * gives "12.3MB": bold over 0 to 4, unit spans over 4 to 6.
    */
   private void showTrafficValue(long value, int flag, TextView textView) {
      NumberUnit numberUnit = NetworkUtils.INSTANCE.formatNumberUnit(value, flag);
      DecimalFormat format = new DecimalFormat("##0.0");
      String number = format.format(numberUnit.getNumber());
      String unit = numberUnit.getUnit();
      // A null unit leaves the view's earlier text unchanged.
      if (unit == null) return;
      SpannableStringBuilder builder = new SpannableStringBuilder(number);
      builder.append(unit);
      builder.setSpan(new AbsoluteSizeSpan(12, true), number.length(), number.length() + unit.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_content)),
              number.length(), number.length() + unit.length(),
              Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      builder.setSpan(new StyleSpan(Typeface.BOLD), 0, number.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      textView.setText(builder);
   }

   private void updateAccessIcon() {
      // The band is lowercased with Locale.ROOT so "Wired" or "WIRED" still match; a missing band
      // counts as wireless, which keeps the speed group visible.
      String band = deviceResponse != null && deviceResponse.getOnlineInfo() != null ?
              deviceResponse.getOnlineInfo().getBand() != null ? deviceResponse.getOnlineInfo().getBand().toLowerCase(Locale.ROOT) : null : null;
      boolean isWired = Objects.equals(band, "wired");
      speedGroup.setVisibility(isWired ? android.view.View.GONE : android.view.View.VISIBLE);
      accessTypeView.setImageResource(isWired ? R.drawable.ic_equipment_wired
      : R.drawable.ic_equipment_wireless);
   }

   private void fetchDevices(boolean showLoading) {
      // Only one fetch may be in flight; both the polling and onResume go through this check.
      if (deviceRequest != null) return;

      String mesh = meshId;
      if (mesh == null || StringsKt.isBlank(mesh)) {
          mesh = UtilsManager.Companion.getInstance(this).getShownMeshId();
      }

      JSONObject jsonObject = new JSONObject();
      try {
         if (mesh != null && !StringsKt.isBlank(mesh)) {
            jsonObject.put("mesh_id", mesh);
         }
         // JSONObject.put with a null value removes the key, so without a device type the body has
         // no "filters" entry.
         jsonObject.put("filters", deviceType != null ? NetworkUtils.INSTANCE.buildDeviceStatusList(deviceType) : null);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      if (showLoading) {
         // Posted to the view's queue so the popup is shown once the view can anchor it.
         deviceNameView.post(() -> BaseActivity.showLoadingPopup$default(this, deviceNameView, false, 2, null));
      }
      // The first argument is the intent's notification-event flag, which defaults to false.
      deviceRequest = (BaseRequest<?>) Server.Companion.getInstance().meshDeviceGet(getIntent().getBooleanExtra("extraNotificationEvent", false),
              jsonObject.toString(), new DefaultAuthVolleyListener<RouterDeviceListResponse>(this, false, 2, null) {
         @Override
         public void onSuccess(RouterDeviceListResponse response) {
            if (!response.getDevicesResponses().isEmpty()) {
                // Stops at the first MAC match; with no match the screen keeps its current data.
                for (DevicesResponse devicesResponse : response.getDevicesResponses()) {
                    if (DeviceDetailActivity.this.macAddress != null && Objects.equals(DeviceDetailActivity.this.macAddress, devicesResponse.getMac())) {
                        DeviceDetailActivity.this.deviceResponse = devicesResponse;
                        bindDeviceInfo(DeviceDetailActivity.this.deviceResponse);
                        break;
                    }
                }
            }
             // The next poll is queued five seconds after every successful reply, whether or not
             // the device was found.
             refreshHandler.sendEmptyMessageDelayed(1, 5 * 1000);
         }

         @Override
         public void onFailure(ErrorPrompt errorPrompt) {
            super.onFailure(errorPrompt);
            // With no device data, the network error view is shown and polling stops until
            // hideNetworkError fetches again; otherwise polling goes on after a failure.
            if (deviceResponse == null) {
                setNetworkErrorVisible(true);
            } else {
                refreshHandler.sendEmptyMessageDelayed(1, 5 * 1000);
            }
         }

         @Override
         public void cleanup() {
            super.cleanup();
            // Runs after success or failure, so later resumes fetch without the popup and the
            // in-flight guard is released.
            refreshOnResume = false;
            deviceRequest = null;
            deviceNameView.post(() -> dismissLoadingPopup());
         }
      });
   }

   private void openDeviceInfo() {
      Intent intent = new Intent(this, DeviceInfoActivity.class);
      intent.putExtra("extraDevice", deviceResponse);
      intent.putExtra("extraDeviceType", deviceType);
      intent.putExtra("extraMacAddress", deviceResponse != null ? deviceResponse.getMac() : null);
      intent.putExtra("extraIpAddress", deviceResponse != null ? deviceResponse.getIp() : null);
      startActivity(intent);
   }

   private void openSpeedLimit() {
      Intent intent = new Intent(this, SpeedLimitedActivity.class);
      // The MAC is null-checked here, and the speed limit is sent as Gson JSON only when the
      // device has one.
      intent.putExtra("extraMacAddress", deviceResponse != null ? deviceResponse.getMac() : null);
       SpeedLimit speedLimitResponse;
       if (deviceResponse != null &&
               (speedLimitResponse = deviceResponse.getSpeedLimit()) != null) {
           String json = GsonUtils.INSTANCE.gson().toJson(speedLimitResponse);
           intent.putExtra("extraSpeedLimitResponse", json);
       }
      // Request code 15 is matched in onActivityResult to refresh the speed-limit label.
      startActivityForResult(intent, 15);
   }

   private void openTimeLimit() {
      Intent intent = new Intent(this, TimeLimitedActivity.class);
      intent.putExtra("extraDeviceMacId", deviceResponse.getMac());
      startActivity(intent);
   }

   private void openParentControl() {
      Intent intent = new Intent(this, ParentControlActivity.class);
      ParentControl parentControl = deviceResponse != null ? deviceResponse.getParentControl() : null;
      // The restriction mode and MAC are each null when the device or its parent control data is
      // missing.
      intent.putExtra("extraWebsiteRestrictionMode", parentControl != null ? parentControl.getWebsiteRestrictionMode() : null);
      intent.putExtra("extraDeviceMacId", deviceResponse != null ? deviceResponse.getMac() : null);
      startActivity(intent);
   }

   private void showRenameDialog() {
      String deviceName = deviceNameView.getText().toString();
      // The dialog is prefilled with the displayed name and capped at 20 characters; confirm
      // starts enabled only when that name is non-empty, and InputWatcher updates it as the user
      // types.
      InputDialog inputDialog = new InputDialog(this, getString(R.string.trans0005),
              deviceName, null, null, new InputFilter[]{new InputFilter.LengthFilter(20)}, null, !StringUtils.isEmpty(deviceName), false, null, 856, null);
      inputDialog.setConfirmListener(v -> {
         // The trimmed name is checked by getNameError with the same 20-character limit. On an
         // error the keyboard is hidden, a toast shows, and the dialog stays open.
         String content = inputDialog.getContent().toString().trim();
         String error = NetworkUtils.INSTANCE.getNameError(this, content, 20);
         if (!StringUtils.isEmpty(error)) {
             NetworkUtils.INSTANCE.hideSoftKeyboard(this, v);
             BaseActivity.showToast$default(this, error, 0, 2, null);
             return;
         }
         updateDeviceName(content, inputDialog);
      });
      inputDialog.setTextWatcher(new InputWatcher(inputDialog));
      inputDialog.show();
   }

   /**
    * The dialog is dismissed only on success, so after a failure it stays open and the user can
    * try again.
    */
   private void updateDeviceName(String name, Dialog dialog) {
      // Ignores the call while a rename is in flight or when no MAC is known.
      if (deviceUpdateRequest != null) return;
      if (macAddress == null) return;
      String body = buildUpdateRequestBody(macAddress, name);
      deviceNameView.post(() -> BaseActivity.showLoadingPopup$default(this, deviceNameView, false, 2, null));
      deviceUpdateRequest = (BaseRequest<?>) Server.Companion.getInstance().meshDeviceUpdate(body, new DefaultAuthVolleyListener<String>(this, false, 2, null) {
         @Override
         public void onSuccess(String response) {
            // The label and the name field change only after the server accepts the new name, so
            // onBackPressed returns the saved name.
            deviceNameView.setText(name);
            deviceName = name;
            dialog.dismiss();
         }

         @Override
         public void cleanup() {
            super.cleanup();
            deviceUpdateRequest = null;
            deviceNameView.post(() -> dismissLoadingPopup());
         }
      });
   }

   /**
    * Builds {"device":{"mac":…,"name":…},"mesh_id":…}; if no mesh ID can be found, put with null
    * leaves "mesh_id" out.
    */
   private String buildUpdateRequestBody(String macId, String name) {
      JSONObject jsonObject = new JSONObject();
      JSONObject deviceObject = new JSONObject();
      try {
         deviceObject.put("mac", macId);
         deviceObject.put("name", name);
         String mesh = meshId;
         if (mesh == null || StringsKt.isBlank(mesh)) {
             mesh = UtilsManager.Companion.getInstance(this).getShownMeshId();
         }
         jsonObject.put("device", deviceObject);
         jsonObject.put("mesh_id", mesh);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return jsonObject.toString();
   }

   private void showBlackListDialog() {
      // The phone's own device cannot be blacklisted; a toast explains this and no dialog opens.
      if (isSelfDevice) {
          BaseActivity.showToast$default(this, getString(R.string.trans0047), 0, 2, null);
          return;
      }

      ConfirmDialog confirmDialog = new ConfirmDialog(this, null,
              R.drawable.img_warning, null, getString(R.string.trans0036),
              getString(R.string.trans0024), getString(R.string.trans0025), false, 128, null);
      confirmDialog.setOnConfirmClickListener(v -> {
         // The dialog closes before the request starts; progress is shown by the loading popup.
         confirmDialog.dismiss();
         addToBlackList();
      });
      confirmDialog.show();
      confirmDialog.updateLayout();
   }

   private void addToBlackList() {
       deviceNameView.post(() -> BaseActivity.showLoadingPopup$default(this, deviceNameView, false, 2, null));
      if (blackListRequest != null) return;
      String mesh = meshId;
      if (mesh == null || StringsKt.isBlank(mesh)) {
          mesh = UtilsManager.Companion.getInstance(this).getShownMeshId();
      }
      JSONObject jsonObject = new JSONObject();
      JSONArray jsonArray = new JSONArray();
      JSONObject deviceObject = new JSONObject();
      try {
         deviceObject.put("mac", macAddress);
         // The name comes from the label text rather than the deviceName field, so it matches what
         // the user sees.
         deviceObject.put("name", deviceNameView.getText());
         jsonArray.put(deviceObject);
         jsonObject.put("mesh_id", mesh);
         // Body shape: {"mesh_id":…,"devices":[{"mac":…,"name":…}]}, a one-element list.
         jsonObject.put("devices", jsonArray);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      blackListRequest = (BaseRequest<?>) Server.Companion.getInstance().meshBlackListAdd(jsonObject.toString(), new DefaultAuthVolleyListener<String>(this, false, 2, null) {
         @Override
         public void onSuccess(String response) {
            // The launching intent is reused as the result, so the caller gets its own extras back
            // with the MAC and blacklist flag added, and this screen closes.
            Intent intent = getIntent();
            intent.putExtra("extraMacAddress", macAddress);
            intent.putExtra("extraAddBlackList", true);
            setResult(RESULT_OK, intent);
            finish();
         }

         @Override
         public void cleanup() {
            super.cleanup();
            blackListRequest = null;
             deviceNameView.post(() -> dismissLoadingPopup());
         }
      });
   }

   public final ImageView getAccessTypeView() {
      return accessTypeView;
   }

   public final void setAccessTypeView(ImageView view) {
      accessTypeView = view;
   }

   public final TextView getDeviceNameView() {
      return deviceNameView;
   }

   public final void setDeviceNameView(TextView view) {
      deviceNameView = view;
   }

   /**
    * Polls on the main looper, so fetchDevices runs on the UI thread. The weak reference keeps a
    * queued delayed message from holding on to the activity.
    */
   public static final class ActivityHandler extends Handler {

      private final WeakReference<DeviceDetailActivity> activityRef;

      public ActivityHandler(DeviceDetailActivity activity) {
         super(Looper.getMainLooper());
         activityRef = new WeakReference<>(activity);
      }

      @Override
      public void handleMessage(Message msg) {
         super.handleMessage(msg);
         // message 1 triggers a refresh of the device list without the loading popup
         if (msg.what == 1) {
            DeviceDetailActivity activity = activityRef.get();
            // If the activity has already been collected, the message is dropped and polling ends.
            if (null != activity) {
               activity.fetchDevices(false);
            }
         }
      }
   }

   @Override
   public void onBackPressed() {
      // With a non-empty name, the name and IP go back as RESULT_OK; otherwise the default back
      // runs, and this code sets no result.
      if (deviceName != null && deviceName.length() > 0) {
         Intent intent = new Intent();
         intent.putExtra("extraDeviceName", deviceName);
         intent.putExtra("extraIpAddress", ipAddress);
         setResult(RESULT_OK, intent);
         finish();
      } else {
         super.onBackPressed();
      }
   }

    @Override
    public void hideNetworkError() {
        super.hideNetworkError();
        // Retrying from the error view fetches with the loading popup, then hides the error view.
        fetchDevices(true);
        setNetworkErrorVisible(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (requestCode == 15) {
                // A missing "speedLimit" extra counts as false, so the label shows the off text.
                boolean isSpeedLimited = data.getBooleanExtra("speedLimit", false);
                speedLimitedView.setText(getString(isSpeedLimited ? R.string.trans0041 : R.string.trans0017));
            }
        }
    }
}
