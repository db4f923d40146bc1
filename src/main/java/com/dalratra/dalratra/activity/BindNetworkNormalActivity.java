/*
 * Shows the router's current WAN connection type and addresses, then, when the user taps done,
 * sends either a trimmed full router config or a DHCP-only WAN config, chosen by an intent flag.
 * onCreate reads that flag and a RouterConfig from the intent, then fetches the WAN info.
 * showWanNetInfo fills the text views and reveals the config layout, and a failed fetch hides that
 * layout. Each network call is kept in a field that also serves as an in-flight guard and is
 * cleared in the listener's cleanup; onPause cancels pending calls and marks an interrupted WAN
 * fetch so onResume repeats it. A successful update of either kind opens the success screen,
 * passing on the router from the incoming intent.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.mesh.nodewait.BaseActivity;

import com.dalratra.dalratra.model.GsonUtils;
import com.dalratra.dalratra.model.response.MeshInfoWanNetResponse;
import com.dalratra.dalratra.model.response.NetInfoResponse;
import com.dalratra.dalratra.model.response.Router;
import com.dalratra.dalratra.model.response.RouterConfig;
import com.dalratra.dalratra.model.response.WANNetInfo;
import com.dalratra.dalratra.net.BaseRequest;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class BindNetworkNormalActivity extends BaseActivity {

   public Map<Integer, View> viewCache = new LinkedHashMap<>();
   private TextView textInternetSetting;


   private TextView textIp;
   private TextView textMask;
   private TextView textGateway;
   private TextView textDns;
   private TextView textDnsOptional;

   /**
    * Shared by both update paths, so a full-config update and a DHCP update can never be in flight
    * together; null means no update is pending.
    */
   private BaseRequest<?> configUpdateRequest;
   private View configLayout;

   /**
    * Taken from the launching intent: true selects the full-config update and forwards
    * routerConfig to the success screen, false selects the DHCP-only update.
    */
   private boolean internetAbnormalUpperLayerActivity;

   private BaseRequest<?> wanUpdateRequest;


   /**
    * Comes from the intent extra and is null when the launcher did not supply one.
    */
   private RouterConfig routerConfig;

   private BaseRequest<?> meshInfoRequest;

   /**
    * Set only when onPause cancels a WAN fetch that was still running, so onResume refetches only
    * in that case and not on every resume.
    */
   private boolean meshInfoCancelled;

   /**
    * Produces {"type":"dhcp"}; the catch only logs, and the method then returns whatever the
    * object holds.
    */
   private final String buildDhcpConfigJson() {
      JSONObject wholeConfig = new JSONObject();
      try {
         wholeConfig.put("type", "dhcp");
      }catch (JSONException exception){
         exception.printStackTrace();
      }

      return wholeConfig.toString();
   }

   /**
    * Serializes routerConfig with Gson, reparses it as a JSONObject, drops the wan, lan and
    * timezone keys and wraps the rest under "config"; for example
    * {"wan":…,"lan":…,"timezone":…,"x":1} becomes {"config":{"x":1}}. If the reparse throws, the
    * exception is logged and "{}" is sent.
    */
   private final String buildConfigJson() {
      JSONObject wholeConfig = new JSONObject();
      try {
         JSONObject config = new JSONObject(GsonUtils.INSTANCE.toJson(this.routerConfig));
         config.remove("wan");
         config.remove("lan");
         config.remove("timezone");
         wholeConfig.put("config", config);
      }catch (JSONException exception){
         exception.printStackTrace();
      }

      return wholeConfig.toString();
   }

   /**
    * Returns at once while a fetch is in flight; cleanup resets the guard so a later call, such as
    * the one from onResume, can fetch again.
    */
   private final void requestWanNetInfo() {
      if (meshInfoRequest != null) {
         return;
      }
      showLoadingPopup(this,this.textIp,false,2,null);
      Server instance = Server.Companion.getInstance();
      // Assigning the returned request is what marks the fetch as in flight for the guard above.
      meshInfoRequest = (BaseRequest) instance.meshInfoWanNetGet(
              null,  new DefaultAuthVolleyListener<MeshInfoWanNetResponse>(this, true) {


                 @Override
                 public void onSuccess(MeshInfoWanNetResponse response) {
                     // A success with no WAN info leaves the layout in its current visibility
                     // state and the views unchanged.
                     if (response.getWanNetInfo() != null) {
                      showWanNetInfo(response);
                     }
                 }

                 @Override
                 public void cleanup() {
                    meshInfoRequest = null;
                    dismissLoadingPopup();
                 }

                 @Override
                public void onFailure(ErrorPrompt errorPrompt) {
                   // Hides the whole config block so the user never sees views that were never
                   // filled.
                   configLayout.setVisibility(View.GONE);
                }
              }
      );
   }

   /**
    * Sends the trimmed router config; a success moves on to the success screen, and a failure
    * shows a toast and stays here so the user can tap done again.
    */
   private final void submitConfigUpdate() {
      if (configUpdateRequest != null) {
         return;
      }
      showLoadingPopup(this,textDns,false,2,null);
      Server instance = Server.Companion.getInstance();
      configUpdateRequest = (BaseRequest) instance.meshConfigUpdate(true,
              buildConfigJson(),
              new DefaultAuthVolleyListener<String>(this, true) {
                 @Override
                  public void onSuccess(String response) {
                     openSuccessActivity();
                  }

                 @Override
                 public void cleanup() {
                   dismissLoadingPopup();
                   configUpdateRequest = null;
                 }

                 @Override
                 public void onFailure(ErrorPrompt errorPrompt) {
                     // Error code 999 gets the fixed trans0039 message and returns early; any
                     // other code, or no code at all, shows the prompt's own message id.
                     if (errorPrompt.getErrorCode() != null) {
                        Integer errorCode = errorPrompt.getErrorCode();
                        if( errorCode != null && errorCode.intValue() == 999){
                            String errorMessage = getString(R.string.trans0039);
                            BaseActivity.showToast(BindNetworkNormalActivity.this,errorMessage,0,2,null);
                            return;
                        }
                        String message = getString(errorPrompt.getMessageId());
                        BaseActivity.showToast(BindNetworkNormalActivity.this,message,0,2,null);
                     } else {
                        String message = getString(errorPrompt.getMessageId());
                        BaseActivity.showToast(BindNetworkNormalActivity.this,message,0,2,null);
                     }
                 }
              }
      );
   }

   /**
    * Uses the same guard field as submitConfigUpdate, so a pending full-config update also blocks
    * this DHCP request. Its listener is built without the extra true argument that the other
    * requests pass.
    */
   private final void submitDhcpConfigUpdate() {
      if (configUpdateRequest != null) {
         return;
      }
      showLoadingPopup(this,textDns,false,2,null);
      Server instance = Server.Companion.getInstance();
      configUpdateRequest = (BaseRequest) instance.meshConfigWanNetUpdate(true,
              buildDhcpConfigJson(),
              new DefaultAuthVolleyListener<String>(this) {
                 @Override
                 public void onSuccess(String response) {
                    openSuccessActivity();
                 }

                 @Override
                 public void cleanup() {
                    dismissLoadingPopup();
                    configUpdateRequest = null;
                 }

                 // Same toast rules as the full-config failure: 999 maps to trans0039, and every
                 // other case uses the prompt's message id.
                 @Override
                 public void onFailure(ErrorPrompt errorPrompt) {
                    if (errorPrompt.getErrorCode() != null) {
                       Integer errorCode = errorPrompt.getErrorCode();
                       if( errorCode != null && errorCode.intValue() == 999){
                          String errorMessage = getString(R.string.trans0039);
                          BaseActivity.showToast(BindNetworkNormalActivity.this,errorMessage,0,2,null);
                          return;
                       }
                       String message = getString(errorPrompt.getMessageId());
                       BaseActivity.showToast(BindNetworkNormalActivity.this,message,0,2,null);
                    } else {
                       String message = getString(errorPrompt.getMessageId());
                       BaseActivity.showToast(BindNetworkNormalActivity.this,message,0,2,null);
                    }
                 }
              }
      );
   }

   /**
    * The intent flag alone picks the path; routerConfig is used only on the true branch.
    */
   private final void submitConfig() {
      if (internetAbnormalUpperLayerActivity) {
         submitConfigUpdate();
      } else {
         submitDhcpConfigUpdate();
      }
   }

   /**
    * Static bridge called by the done button's lambda in onCreate.
    */
   private static final  void onDoneClicked(BindNetworkNormalActivity activity , View it ) {
      activity.submitConfig();
   }


   /**
    * The router is read again from this activity's own intent and forwarded even when it is null;
    * routerConfig is attached only in the full-config case, which matches the data the success
    * screen receives for each path.
    */
   private final void openSuccessActivity() {
      Router router = null;
      Intent intent = getIntent();
      if (intent != null) {
         router = (Router) intent.getParcelableExtra("extraRouter");
      }
      Intent bindInternetSettingSuccessfulIntent = new Intent(this, BindInternetSettingSuccessfulActivity.class);
      bindInternetSettingSuccessfulIntent.putExtra("extraInternetAbnormalUpperLayerActivity",
              internetAbnormalUpperLayerActivity
      );
      if (internetAbnormalUpperLayerActivity) {
         bindInternetSettingSuccessfulIntent.putExtra("extraRouterConfig", routerConfig);
      }
      bindInternetSettingSuccessfulIntent.putExtra("extraRouter", router);
      startActivity(bindInternetSettingSuccessfulIntent);
   }


   /**
    * The label checks static first, then PPPoE, and any other type falls through to trans0146, so
    * if both checks were true the static label would win.
    */
   private final void showWanNetInfo(MeshInfoWanNetResponse wanNetInfoResponse) {
      WANNetInfo wanNetInfo = wanNetInfoResponse.getWanNetInfo();
      if (wanNetInfo != null) {
         configLayout.setVisibility(View.VISIBLE);
         if (wanNetInfo.isStatic()) {
            TextView textInternetSetting = this.textInternetSetting;
            textInternetSetting.setText(getText(R.string.trans0148));
         } else if (wanNetInfo.isPppoe()) {
            TextView textInternetSetting2 = this.textInternetSetting;
            textInternetSetting2.setText(getText(R.string.trans0144));

         } else {
            TextView textInternetSetting3 = this.textInternetSetting;
            textInternetSetting3.setText(getText(R.string.trans0146));
         }
         // Addresses are written only when net info is present. For DNS, the first entry goes to
         // textDns and the second to textDnsOptional, so a three-entry array fills both views and
         // ignores the third. A null or empty array leaves both DNS views untouched.
         NetInfoResponse netInfoResponse = wanNetInfo.getNetInfoResponse();
         if (netInfoResponse != null) {
            TextView textIp = this.textIp;
            textIp.setText(netInfoResponse.getIp());
            TextView textMask = this.textMask;
            textMask.setText(netInfoResponse.getMask());
            TextView textGateway = this.textGateway;
            textGateway.setText(netInfoResponse.getGateway());
            if (netInfoResponse.getDns() != null) {
               String[] dnsServers = netInfoResponse.getDns();
               if (dnsServers.length != 0) {
                  TextView textDns = this.textDns;
                  String[] firstDnsServers = netInfoResponse.getDns();
                  textDns.setText(firstDnsServers[0]);
                  String[] checkDnsServers = netInfoResponse.getDns();
                  if (checkDnsServers.length > 1) {
                     TextView textDnsOptional = this.textDnsOptional;
                     String[] secondDnsServers = netInfoResponse.getDns();
                     textDnsOptional.setText(secondDnsServers[1]);

                  }
               }
            }
         }
      }
   }


   // Back navigation is disabled on this screen.
   @Override
   public void onBackPressed() {


   }


   /**
    * The views and the intent values must be bound before requestWanNetInfo runs, because the
    * loading popup is anchored on textIp and the callbacks write into these views.
    */
   @Override
   protected void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      setContentView(R.layout.activity_bind_network_normal);
      getWindow().setStatusBarColor(0);

      this.textInternetSetting = findViewById(R.id.text_internet_setting);
      this.textIp = (TextView) findViewById(R.id.text_ip);
      this.textMask = (TextView) findViewById(R.id.text_mask);
      this.textGateway = (TextView) findViewById(R.id.text_gateway);
      this.textDns = (TextView) findViewById(R.id.text_dns);
      this.textDnsOptional = (TextView) findViewById(R.id.text_dns_optional);

      configLayout = findViewById(R.id.layout_bind_internet_config);
      findViewById(R.id.text_done).setOnClickListener(
              (v)->onDoneClicked(this,v)
      );
      Intent intent = getIntent();
      // Defaults to false, so an intent without the extra takes the DHCP-only path.
      internetAbnormalUpperLayerActivity = intent.getBooleanExtra("extraInternetAbnormalUpperLayerActivity", false);
      routerConfig = (RouterConfig) intent.getParcelableExtra("extraRouterConfig");
      requestWanNetInfo();
   }
   @Override
   protected void onResume() {
      // Refetches only when onPause cancelled a running fetch; a fetch that had already finished
      // is not repeated.
      super.onResume();
      if (meshInfoCancelled) {
         meshInfoCancelled = false;
         requestWanNetInfo();
      }
   }

   /**
    * Each pending request is cancelled and its field set to null here, so the guards do not block
    * later calls. Only the WAN fetch is flagged for retry; a cancelled config update needs another
    * tap on done.
    */
   @Override
   protected void onPause() {
      super.onPause();

      if (meshInfoRequest != null) {
         meshInfoRequest.cancel();
         meshInfoRequest = null;
         meshInfoCancelled = true;
      }

      if (configUpdateRequest != null) {
         configUpdateRequest.cancel();
         configUpdateRequest = null;
      }

      if (wanUpdateRequest != null) {
         wanUpdateRequest.cancel();
         wanUpdateRequest = null;
      }
   }
}
