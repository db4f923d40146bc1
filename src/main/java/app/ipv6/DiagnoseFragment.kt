/*
 * Shows the current Wi-Fi SSID in a label and, when the diagnose view is tapped, checks that the
 * phone is on the mesh router before opening DiagnoseActivity. The label is refreshed by
 * onUserVisible and by a connectivity broadcast receiver registered in onCreateView. On Android O
 * and later, showing the SSID depends on fine-location permission and location services, with a
 * permission request, settings dialog or toast as fallbacks. The locationPrompted flag is shared
 * by all these paths, so updateWifiLabel acts at most once until onUserInvisible clears it. The
 * diagnose check fetches router metadata, compares its MACs with the gateway MAC JSON kept by
 * UtilsManager, and holds the in-flight call in request so repeated taps do not start a second
 * query.
 */
package app.ipv6

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.wifi.WifiInfo
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.manager.UtilsManager
import app.mesh.nodewait.BaseActivity
import androidx.core.app.ActivityCompat
import app.ui.dialog.ConfirmDialog
import app.util2.LocationUtils
import app.util2.NetworkUtils
import app.util2.VpnSettingsPrompt
import com.android.volley.Request
import com.dalratra.dalratra.DalratraApplication
import com.dalratra.dalratra.activity.DiagnoseActivity
import com.dalratra.dalratra.model.GsonUtils
import com.dalratra.dalratra.model.response.MacResponse
import com.dalratra.dalratra.model.response.RouterResponse
import com.dalratra.dalratra.net.DefaultVolleyListener
import com.dalratra.dalratra.net.ErrorPrompt
import com.dalratra.dalratra.net.Server
import com.realnett.wifi.R

class DiagnoseFragment : UserVisibilityFragment() {
    private var ssidText: TextView? = null

    private var receiver: WifiStateReceiver? = null
    private var request: Request<*>? = null

    /**
     * Set by updateWifiLabel, showMessage and the location-settings result; cleared only in
     * onUserInvisible.
     */
    private var locationPrompted = false

    @SuppressLint("SetTextI18n")
    private
    /**
     * Strips the first and last characters of the SSID, so a quoted "HomeNet" becomes HomeNet.
     * With location off, showPrompt chooses between opening the settings dialog and clearing the
     * label. Callers returning from that dialog pass false so it is not reopened in a loop.
     */
    fun updateSsid(showPrompt: Boolean) {
        if (LocationUtils.isLocationEnabled(DalratraApplication.instance?.applicationContext)) {
            val wifiInfo: WifiInfo? = NetworkUtils.wifiInfo
            val ssid: String? = wifiInfo?.ssid
            ssidText?.text =
                getString(R.string.trans0061) + ": " + ssid?.substring(1, ssid.length - 1)
        } else if (showPrompt) {
            showLocationDialog()
        } else {
            ssidText?.text = ""
        }
    }

    private
    fun onDiagnoseClick() {
        // With a VPN active, the router query is not sent; only the VPN settings prompt is shown.
        if (NetworkUtils.isVpnConnected()) {
            VpnSettingsPrompt.show(activity)
        } else {
            checkWhetherConnectedDalratraWifi()
        }
    }

    private
    /**
     * Registers a new receiver on every onCreateView; onDestroyView unregisters it.
     */
    fun registerWifiReceiver() {
        receiver = WifiStateReceiver()
        val filter = IntentFilter()
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE") //network state
        filter.addAction("android.net.wifi.STATE_CHANGE")
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED")
        activity?.registerReceiver(receiver, filter)
    }

    private
    fun updateWifiLabel() {
        // The flag limits this to one check per resume, even though connectivity broadcasts call
        // it repeatedly; onUserInvisible clears it and showMessage sets it.
        if (activity != null && ssidText != null && !locationPrompted) {
            locationPrompted = true
            val wifiInfo = NetworkUtils.wifiInfo
            // With no Wi-Fi info, the label shows fallback text instead of an SSID.
            if (wifiInfo != null) {
                // On O and later, the SSID is read only after the permission check; older versions
                // read it directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                    ) {
                        updateSsid(true)
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                            activity!!, Manifest.permission.ACCESS_FINE_LOCATION
                        )
                    ) {
                        // When a rationale is due, a toast is shown instead of asking again, and
                        // showMessage also sets the flag.
                        showMessage(resources.getText(R.string.trans0347).toString())
                    } else {
                        // Request code 203 is matched in onRequestPermissionsResult.
                        requestPermissions(
                            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 203
                        )
                    }
                } else {
                    val ssid = wifiInfo.ssid
                    ssidText?.text =
                        getString(R.string.trans0061) + ": " + ssid.substring(1, ssid.length - 1)
                }
            } else {
                ssidText?.text = getText(R.string.trans0062)
            }
        }
    }

    private
    fun showLocationDialog() {
        activity?.let { it ->
            val dialog = ConfirmDialog(
                it, null, null, null, resources.getString(
                    R.string.trans0593
                ), resources.getString(R.string.trans0594),
                null, true
            )
            dialog.setOnConfirmClickListener { v: View ->
                dialog.dismiss()
                // Request code 34 is matched in onActivityResult, which rechecks the SSID on
                // return.
                startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 34)
            }
            dialog.setOnCancelClickListener { v: View ->
                dialog.dismiss()
                // Passing false clears the label instead of showing this dialog again.
                updateSsid(false)
            }
            // Together with the next line, this makes the dialog closable only through its two
            // buttons.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.show()
            dialog.updateLayout()
        }
    }

    private
    fun showMessage(message: String) {
        (activity as? BaseActivity)?.showToast(message)
        // Setting the flag keeps later broadcasts from showing the prompt or toast again during
        // this visible period.
        locationPrompted = true
    }

    private
    fun openDiagnoseActivity() {
        val activity = activity ?: return
        startActivity(Intent(activity, DiagnoseActivity::class.java))
    }

    private
    fun checkWhetherConnectedDalratraWifi() {
        val activity = activity ?: return
        (activity as BaseActivity).showLoadingPopup(ssidText)
        if (request != null) {
            return
        }
        request =
            Server.getInstance().routerMetaGet(null, object : DefaultVolleyListener<RouterResponse>(
                getActivity()
            ) {

                // Clearing request here lets a later tap start a new query; the popup is dismissed
                // through the current activity, which may be null.
                override fun cleanup() {
                    super.cleanup()
                    request = null
                    (this@DiagnoseFragment.activity as? BaseActivity)?.dismissLoadingPopup()
                }

                // A null error code or code 999 is treated as not being on the mesh network; any
                // other code, such as 404, gets the default failure handling.
                override fun onFailure(error: ErrorPrompt) {
                    if (error.errorCode != null) {
                        val errorCode = error.errorCode
                        if (errorCode == null || 999 != errorCode) {
                            super.onFailure(error)
                            return
                        }
                    }
                    onConnectedWifiNotDalratra()
                }

                override fun onSuccess(response: RouterResponse) {
                    // Guards against the fragment being detached before the response arrives.
                    if (!isAdded) return
                    if (response.router != null) {
                        val routerInfoWhenConnectHomeWiFi: String =
                            UtilsManager.getInstance(this@DiagnoseFragment.activity).gatewayMac
                        var macResponse: MacResponse? = null

                        // A blank stored gateway value leaves macResponse null, which falls
                        // through to the not-on-mesh message.
                        if (!routerInfoWhenConnectHomeWiFi.isBlank()) {
                            macResponse =
                                GsonUtils.gson().fromJson(routerInfoWhenConnectHomeWiFi, MacResponse::class.java)
                        }
                        // Both the LAN and wlan0 MACs must match, ignoring case, so "AA:BB"
                        // matches "aa:bb"; a mismatch in either one falls through.
                        if (macResponse != null && response.router.mac?.lan.equals(
                                macResponse.lan,
                                ignoreCase = true
                            ) && response.router.mac?.wlan0Mac.equals(
                                macResponse.wlan0Mac,
                                ignoreCase = true
                            )
                        ) {
                            openDiagnoseActivity()
                            return
                        }
                    }
                    onConnectedWifiNotDalratra()
                }

            })
    }

    private
    fun onConnectedWifiNotDalratra() {
        // The fragment may be detached by the time a network callback calls this.
        if (!isAdded) return
        // The message template is filled with the mesh SSID stored by UtilsManager.
        val message = String.format(
            getString(R.string.trans0280),
            UtilsManager.getInstance(activity).meshSsid
        )
        showMessage(message)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from location settings sets the flag and refreshes without prompting, so a
        // still-disabled location just clears the label.
        if (requestCode == 34) {
            locationPrompted = true
            updateSsid(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_diagnose, container, false)
        ssidText = view.findViewById(R.id.textview_current_wifi)
        view.findViewById<View>(R.id.text_diagnose)
            .setOnClickListener { v: View -> onDiagnoseClick() }
        registerWifiReceiver()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Balances the registration made in onCreateView.
        activity?.unregisterReceiver(receiver)
    }

    override fun onUserInvisible() {
        super.onUserInvisible()
        // Lets the next onUserVisible run the full label and permission check again.
        locationPrompted = false
    }

    override fun onUserVisible() {
        super.onUserVisible()
        updateWifiLabel()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array, as happens when the permission request is interrupted, is
        // ignored.
        if (requestCode == 203 && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                updateSsid(false)
            } else {
                showMessage(resources.getText(R.string.trans0347).toString())
            }
        }
    }

    override fun onStop() {
        super.onStop()
        activity?.let {
            // The request is cancelled only when the activity is finishing; a plain stop leaves it
            // running so its callback still arrives.
            if (it.isFinishing) {
                request?.cancel()
                request = null
            }
        }
    }

    /**
     * Any of the three registered actions triggers a label refresh, which does nothing while
     * locationPrompted is set.
     */
    inner class WifiStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ((intent.action == "android.net.conn.CONNECTIVITY_CHANGE"
                        || intent.action == "android.net.wifi.STATE_CHANGE") || intent.action == "android.net.wifi.WIFI_STATE_CHANGED"
            ) {
                if (activity != null) {
                    updateWifiLabel()
                }
            }
        }
    }
}
