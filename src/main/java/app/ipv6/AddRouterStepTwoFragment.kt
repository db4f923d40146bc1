/*
 * Guides the user through connecting the phone to a router and then starting the router setup. A
 * broadcast receiver and onStart both trigger a probe with routerIsInitial. Any answer shows the
 * success layout; a failure shows the pending layout with a link to Wi-Fi settings. Tapping Done
 * runs a chain of Volley requests: router meta, then the initial-state check, then either the
 * login or the WAN check followed by the bind check. The `requesting` flag and the nullable
 * request fields act as in-flight guards. cancelAllRequests clears all of them when the network
 * changes or the fragment stops. The stored gateway id is swapped for the router serial before
 * binding and restored if the bind page does not return OK.
 */
package app.ipv6

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import app.manager.UtilsManager
import app.mesh.nodewait.BaseActivity
import androidx.core.app.ActivityCompat
import app.ui.dialog.ConfirmDialog
import app.util.StringUtils
import app.util2.LocationUtils
import app.util2.NetworkUtils
import app.util2.VpnSettingsPrompt

import com.android.volley.Request
import com.dalratra.dalratra.activity.BindRouterActivity
import com.dalratra.dalratra.activity.InitialRouterSettingsActivity
import com.dalratra.dalratra.activity.RecheckRouterAdministratorPasswordActivity
import com.dalratra.dalratra.model.response.MeshIsWanConnectedResponse
import com.dalratra.dalratra.model.response.Router
import com.dalratra.dalratra.model.response.RouterBindCheckResponse
import com.dalratra.dalratra.model.response.RouterIsInitialResponse
import com.dalratra.dalratra.model.response.RouterResponse
import com.dalratra.dalratra.model.response.WanStatusResponse
import com.dalratra.dalratra.net.DefaultVolleyListener
import com.dalratra.dalratra.net.ErrorPrompt
import com.dalratra.dalratra.net.RouterGsonObjectRequest
import com.dalratra.dalratra.net.Server
import com.realnett.wifi.R

class AddRouterStepTwoFragment : BaseFragment() {
    /**
     * True while the Done chain is running. fetchRouterMeta refuses to start while it is set, and
     * every end of the chain clears it, as does cancelAllRequests.
     */
    private var requesting: Boolean = false
    /**
     * Kept so cancelAllRequests can cancel a login in flight; its listener's cleanup nulls it.
     */
    private var loginRequest: RouterGsonObjectRequest<*>? = null

    private lateinit var mCurrentWifiTextView: TextView
    private lateinit var mConnectSuccessLayout: View
    private lateinit var mConnectDalratraGroup: Group
    private lateinit var mGoSettingsTextView: TextView
    lateinit var mDoneTextView: TextView

    private var messageDialog: ConfirmDialog? = null

    /**
     * Created and registered in onCreateView, unregistered in onDestroyView.
     */
    private var wifiStateReceiver: WifiStateReceiver? = null
    inner class WifiStateReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                // On any network change, pending requests are dropped and the router is probed
                // again without a loading popup. cancelAllRequests nulls initialCheckRequest, so
                // the guard in checkRouterInitial lets this new probe through.
                WifiManager.WIFI_STATE_CHANGED_ACTION, ConnectivityManager.CONNECTIVITY_ACTION, WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                    if (activity == null) return
                    cancelAllRequests()
                    checkRouterInitial(false)
                }
                // A location provider change only falls through to the Wi-Fi text refresh below;
                // unknown actions return before it.
                LocationManager.PROVIDERS_CHANGED_ACTION -> {
                    // Only the Wi-Fi text is refreshed
                }
                else -> return
            }

            updateWifiText()
        }
    }

    /**
     * Filled from the meta response; whenever non-null it is passed as the "extraRouter" extra to
     * every page this fragment launches.
     */
    private var router: Router? = null
    /**
     * Each of these request fields is non-null only while its request is in flight.
     * checkRouterInitial uses initialCheckRequest and fetchRouterMeta uses initialRequest to
     * refuse duplicate starts.
     */
    private var initialCheckRequest: Request<*>? = null
    private var initialRequest: Request<*>? = null
    private var wanStatusRequest: Request<*>? = null
    private var bindCheckRequest: Request<*>? = null
    private var metaRequest: Request<*>? = null

    /**
     * Gateway id held by UtilsManager before fetchRouterMeta overwrote it with the router serial;
     * written back when the bind page returns without RESULT_OK.
     */
    private var gatewayId: String? = null
    /**
     * Set in onCreateView and cleared the first time the location prompt is shown, so the prompt
     * appears at most once per created view.
     */
    private var awaitingLocationPermission = false

    /**
     * Cancels and forgets every tracked request and resets `requesting`, so after a network change
     * or onStop the Done button can start a fresh chain.
     */
    private fun cancelAllRequests() {
        initialCheckRequest?.cancel()
        initialCheckRequest = null

        initialRequest?.cancel()
        initialRequest = null

        wanStatusRequest?.cancel()
        wanStatusRequest = null

        bindCheckRequest?.cancel()
        bindCheckRequest = null

        metaRequest?.cancel()
        metaRequest = null

        loginRequest?.cancel()
        loginRequest = null

        requesting = false
    }

    /**
     * Probes whether the phone can reach a router, and returns at once if a probe is already in
     * flight. With isManual the loading popup is anchored on the Wi-Fi text view; receiver-driven
     * probes run silently.
     */
    private fun checkRouterInitial(isManual: Boolean) {
        if (activity == null || initialCheckRequest != null) {
            return
        }
        activity?.run {
            if (isManual) {
                (this as BaseActivity).showLoadingPopup(mCurrentWifiTextView)
            }
            initialCheckRequest = Server.getInstance().routerIsInitial(null, object : DefaultVolleyListener<RouterIsInitialResponse>(activity, true) {
                override fun onSuccess(response: RouterIsInitialResponse) {
                    // Any answer means the phone reaches a router: the Done chain then handles
                    // both a factory-state and an already configured one.
                    showConnectSuccess()
                }

                // Clearing the field here is what allows the next probe; without it every later
                // call would hit the guard above.
                override fun cleanup() {
                    (activity as? BaseActivity)?.dismissLoadingPopup()
                    initialCheckRequest = null
                }

                // On failure the VPN prompt may be shown, the error is toasted unless its code is
                // 999, and the pending layout returns.
                override fun onFailure(errorPrompt: ErrorPrompt) {
                    requestLocationService()
                    if (errorPrompt.errorCode != 999) {
                        (activity as? BaseActivity)?.showToast(getString(errorPrompt.messageId))
                    }
                    showConnectPending()
                }
            })
        }

    }

    /**
     * Runs only for a router that is not in initial state. A status equal to STATUS_CONNECTED,
     * ignoring case, moves on to the bind check. Any other status, a missing WAN block included,
     * opens the password recheck page and ends the chain.
     */
    private fun checkWanConnected() {
        if (activity == null) return

        wanStatusRequest = Server.getInstance().meshWanStatusGet(null, object : DefaultVolleyListener<MeshIsWanConnectedResponse>(activity, true) {
            override fun onSuccess(response: MeshIsWanConnectedResponse) {
                val wanStatusResponse: WanStatusResponse? = response.wanStatusResponse
                if (wanStatusResponse != null && WanStatusResponse.STATUS_CONNECTED.equals(wanStatusResponse.status, true)) {
                    checkRouterBound()
                } else {
                    launchRecheckPassword(wanStatusResponse?.status)
                    (activity as? BaseActivity)?.dismissLoadingPopup()
                    requesting = false
                }
            }

            override fun onFailure(errorPrompt: ErrorPrompt) {
                (activity as BaseActivity).showToast(getString(errorPrompt.messageId))
                requesting = false
                (activity as? BaseActivity)?.dismissLoadingPopup()
            }
        })
    }

    /**
     * Only shows the VPN settings prompt, and only while a VPN connection is active.
     */
    private fun requestLocationService() {
        if (NetworkUtils.isVpnConnected()) {
            VpnSettingsPrompt.show(activity)
        }
    }

    /**
     * The result comes back in onActivityResult under CODE_FOR_LOCATION_SETTINGS_RESULT.
     */
    private fun openLocationSettings() {
        startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), CODE_FOR_LOCATION_SETTINGS_RESULT)
    }

    /**
     * Shown when the router is already bound. The dialog is built once, reused until onStop drops
     * it, cannot be cancelled, and its confirm button only dismisses it.
     */
    private fun showWarningDialog() {
        if (messageDialog == null && activity != null) {
            messageDialog = ConfirmDialog(activity!!, null, R.drawable.img_warning, null, getString(R.string.trans0078), getString(R.string.trans0024), null)
            messageDialog?.setOnConfirmClickListener {
                messageDialog?.dismiss()
            }
            messageDialog?.setCanceledOnTouchOutside(false)
            messageDialog?.setCancelable(false)
        }
        // `isShowing == false` is also false when messageDialog is null, so show is skipped unless
        // the dialog exists.
        if (messageDialog?.isShowing == false && activity != null) {
            messageDialog?.show()
            messageDialog?.updateLayout()
        }
    }

    /**
     * Listens on the host activity for Wi-Fi state, network state, connectivity and location
     * provider changes, all handled by WifiStateReceiver.
     */
    private fun registerWifiReceiver() {
        wifiStateReceiver = WifiStateReceiver()
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        activity?.registerReceiver(wifiStateReceiver, filter)
    }

    /**
     * Shows the current SSID. From Android O reading it needs fine location permission. If the
     * permission is missing, the user gets a rationale toast when Android asks for one, otherwise
     * a permission request answered in onRequestPermissionsResult. With no Wi-Fi info a fixed text
     * is shown.
     */
    private fun updateWifiText() {
        if (activity == null) return;
        val wifiInfo = NetworkUtils.wifiInfo
        if (wifiInfo != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (ContextCompat.checkSelfPermission(
                        activity!!,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED) {
                    val ssid = wifiInfo.ssid
                    val prefix = getString(R.string.trans0061)
                    // WifiInfo reports the SSID in double quotes, so the first and last characters
                    // are cut: "\"Home\"" becomes Home.
                    val suffix = ssid.substring(1, ssid.length - 1)
                    mCurrentWifiTextView.text = "$prefix: $suffix"
                    // Android returns "<unknown ssid>" when the SSID cannot be read, which happens
                    // while location services are off.
                    if (StringUtils.isEmpty(ssid) || ssid.equals("<unknown ssid>", true)) {
                        // Without location services the SSID cannot be read, so offer the settings once
                        if (!LocationUtils.isLocationEnabled(activity!!.applicationContext) && awaitingLocationPermission) {
                            awaitingLocationPermission = false
                            showLocationPrompt()
                        }
                    }
                } else {
                    // Android asks for a rationale after an earlier denial; in that case only a
                    // toast is shown and no new request is made.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        (activity as BaseActivity).showToast(resources.getText(R.string.trans0347).toString())
                    } else {
                        ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_CODE_LOCATION_PERMISSION);
                    }
                }
            } else {
                val ssid = wifiInfo.ssid
                val prefix = getString(R.string.trans0061)
                val suffix = ssid.substring(1, ssid.length - 1)
                mCurrentWifiTextView.text = "$prefix: $suffix"
            }
        } else {
            mCurrentWifiTextView.text = getText(R.string.trans0062)
        }
    }

    /**
     * Serial (`sn`) of the router from the meta response; sent to routerBindCheck and stored as
     * the gateway id.
     */
    private var routerSerial: String? = null

    /**
     * Success state: hides the connect instructions and the settings link, and shows the success
     * layout and the Done button with its label.
     */
    private fun showConnectSuccess() {
        @Suppress("KotlinConstantConditions")
        try {

            mCurrentWifiTextView.visibility = View.VISIBLE
            mConnectDalratraGroup.visibility = View.GONE
            mConnectSuccessLayout.visibility = View.VISIBLE
            mGoSettingsTextView.visibility = View.GONE
            mDoneTextView.text = getString(R.string.trans0019);
            mDoneTextView.visibility = View.VISIBLE

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Pending state: the reverse of showConnectSuccess. INVISIBLE keeps the Done button's space in
     * the layout while hiding it, so it cannot be tapped.
     */
    private fun showConnectPending() {
        try {

            mCurrentWifiTextView.visibility = View.VISIBLE
            mConnectDalratraGroup.visibility = View.VISIBLE
            mConnectSuccessLayout.visibility = View.GONE
            mGoSettingsTextView.visibility = View.VISIBLE
            mDoneTextView.text = getString(R.string.trans0063);
            mDoneTextView.visibility = View.INVISIBLE

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Non-cancelable prompt whose confirm button dismisses it and opens the system location
     * settings.
     */
    private fun showLocationPrompt() {
        activity?.let {
            val dialog = ConfirmDialog(
                it,
                null,
                null,
                null,
                resources.getString(R.string.trans0593),
                resources.getString(R.string.trans0594),
                null,
                true
            )
            dialog.setOnConfirmClickListener {
                dialog.dismiss()
                openLocationSettings()
            }
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show()
            dialog.updateLayout()
        }
    }

    /**
     * Runs when the router reports initial state. On success the session is stored on the request
     * and the initial settings page opens for RESULT_CODE_NETWORK. On failure the password recheck
     * page opens without waiting for a result. The cast gives access to setSession.
     */
    private fun startRouterLogin() {
        loginRequest = Server.getInstance().routerLogin(
            true,
            "",
            object : DefaultVolleyListener<String>(activity, true) {
                override fun onSuccess(response: String) {
                    loginRequest?.setSession(activity)
                    val intent =
                        Intent(activity, InitialRouterSettingsActivity::class.java)
                    router?.let { intent.putExtra("extraRouter", it) }
                    startActivityForResult(intent, RESULT_CODE_NETWORK)
                }

                override fun cleanup() {
                    super.cleanup()
                    loginRequest = null
                }

                override fun onFailure(errorPrompt: ErrorPrompt) {
                    val intent = Intent(
                        activity,
                        RecheckRouterAdministratorPasswordActivity::class.java
                    ).apply {
                        putExtra("extraFirstStepBind", true)
                    }
                    router?.let {
                        intent.putExtra("extraRouter", it)
                    }
                    startActivity(intent)
                }
            }) as RouterGsonObjectRequest<*>?
    }

    /**
     * Opens the password recheck page for RESULT_CODE_NETWORK, so an OK return refreshes the SSID
     * and reopens Wi-Fi settings.
     */
    private fun launchRecheckPassword(status: String?) {
        val intent = Intent(
            activity,
            RecheckRouterAdministratorPasswordActivity::class.java
        ).apply {
            putExtra("extraFirstStepBind", true)
        }
        router?.let { intent.putExtra("extraRouter", it) }
        startActivityForResult(intent, RESULT_CODE_NETWORK)
    }

    /**
     * An OK return finishes the host activity; any other result restores the previous gateway id
     * in onActivityResult.
     */
    fun openBindRouterActivity() {
        val intent = Intent(
            activity,
            BindRouterActivity::class.java
        )
        router?.let { intent.putExtra("extraRouter", it) }
        startActivityForResult(intent, CODE_FOR_REQUESTING_BIND_PAGE)
    }

    /**
     * Start of the Done chain, refused while detached, while `requesting` is set, or while the
     * initial-state recheck is in flight. It sets `requesting` and shows the loading popup, which
     * every branch of the chain later dismisses.
     */
    fun fetchRouterMeta() {
        if (activity == null || requesting || initialRequest != null) return
        requesting = true
        (activity as BaseActivity).showLoadingPopup(mCurrentWifiTextView)
        metaRequest = Server.getInstance().routerMetaGet(null, object : DefaultVolleyListener<RouterResponse>(activity, true) {
            override fun cleanup() {
                super.cleanup()
                metaRequest = null
            }

            override fun onFailure(errorPrompt: ErrorPrompt) {
                // Error code 999 gets a fixed message instead of the prompt's own message id;
                // recheckInitialState handles it the same way.
                if (errorPrompt.errorCode == 999) {
                    (activity as? BaseActivity)?.showToast(getString(R.string.trans0039))
                } else {
                    (activity as? BaseActivity)?.showToast(getString(errorPrompt.messageId))
                }
                (activity as? BaseActivity)?.dismissLoadingPopup()
                requesting = false
            }

            override fun onSuccess(response: RouterResponse) {
                // A response without a router ends the chain quietly, with no toast.
                if (response.router == null) {
                    (activity as? BaseActivity)?.dismissLoadingPopup()
                    requesting = false
                } else {
                    response.router.let {
                        routerSerial = response.router.sn
                        router = response.router
                        // The previous id is saved before the overwrite on the next line;
                        // reversing the order would make the later restore write the serial back.
                        gatewayId = UtilsManager.getInstance(activity).gatewayId
                        UtilsManager.getInstance(activity).gatewayId = routerSerial
                    }
                    recheckInitialState()
                }
            }
        })
    }

    /**
     * The cleanup below ends the chain whatever the outcome, dismissing the popup and resetting
     * `requesting`.
     */
    private fun checkRouterBound() {
        if (activity == null) return
        bindCheckRequest = Server.getInstance()
            .routerBindCheck(routerSerial, object : DefaultVolleyListener<RouterBindCheckResponse>(activity, true) {
                override fun onSuccess(response: RouterBindCheckResponse) {
                    val isBinded = response.isBinded
                    // Already bound routers only get the warning dialog; unbound ones go to the
                    // bind page.
                    if (isBinded) {
                        showWarningDialog()
                    } else {
                        openBindRouterActivity()
                    }
                }

                override fun cleanup() {
                    super.cleanup()
                    (activity as? BaseActivity)?.dismissLoadingPopup()
                    requesting = false
                }

                override fun onFailure(errorPrompt: ErrorPrompt) {
                    (activity as BaseActivity).showToast(getString(errorPrompt.messageId))
                }
            })
    }

    /**
     * Asks again whether the router is in factory state, now with router and serial known. In
     * initial state the chain's popup and flag end here while the login request continues on its
     * own; otherwise they carry over into the WAN check.
     */
    private fun recheckInitialState() {
        initialRequest = Server.getInstance()
            .routerIsInitial(null, object : DefaultVolleyListener<RouterIsInitialResponse>(activity, true) {
                override fun onSuccess(response: RouterIsInitialResponse) {
                    if (response.isInitial) {
                        startRouterLogin()
                        if (activity != null) {
                            (activity as BaseActivity).dismissLoadingPopup()
                        }

                        requesting = false
                    } else {
                        checkWanConnected()
                    }
                }

                override fun cleanup() {
                    super.cleanup()
                    initialRequest = null
                }

                override fun onFailure(errorPrompt: ErrorPrompt) {
                    if (activity != null) {
                        if (errorPrompt.errorCode == 999) {
                            (activity as? BaseActivity)?.showToast(getString(R.string.trans0039))
                        } else {
                            (activity as? BaseActivity)?.showToast(getString(errorPrompt.messageId))
                        }
                        (activity as? BaseActivity)?.dismissLoadingPopup()
                    }
                    requesting = false
                }
            })
    }

    /**
     * Binds the views and wires Go settings to the system Wi-Fi settings and Done to
     * fetchRouterMeta. The receiver registered here stays active until onDestroyView, across
     * onStop.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.dalratra_fragment_add_router_step_two, container, false)
        mCurrentWifiTextView = rootView.findViewById(R.id.textview_current_wifi)
        mConnectSuccessLayout = rootView.findViewById(R.id.layout_connect_successful)
        mConnectDalratraGroup = rootView.findViewById(R.id.group_connect_dalratra)
        mGoSettingsTextView = rootView.findViewById(R.id.textview_go_settings)
        mDoneTextView = rootView.findViewById(R.id.text_done)

        rootView.findViewById<View>(R.id.textview_go_settings).setOnClickListener {
            startActivityForResult(Intent(Settings.ACTION_WIFI_SETTINGS), CODE_FOR_WIFI_CONNECTIONS)
        }

        mDoneTextView.setOnClickListener {
            fetchRouterMeta()
        }

        awaitingLocationPermission = true;
        registerWifiReceiver()
        return rootView
    }

    /**
     * Request codes that tell the launched pages apart in onActivityResult; the location
     * permission code is public.
     */
    companion object {
        private const val CODE_FOR_LOCATION_SETTINGS_RESULT = 34
        private const val CODE_FOR_REQUESTING_BIND_PAGE = 14
        const val REQUEST_CODE_LOCATION_PERMISSION = 203
        private const val CODE_FOR_WIFI_CONNECTIONS = 5
        private const val RESULT_CODE_NETWORK = 6
    }

    /**
     * Only RESULT_OK results are acted on, with one exception: a non-OK return from the bind page
     * restores the gateway id saved in fetchRouterMeta.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                // The SSID can be read once location is enabled, so the text is refreshed only in
                // that case.
                CODE_FOR_LOCATION_SETTINGS_RESULT -> {
                    if (LocationUtils.isLocationEnabled(activity?.applicationContext)) {
                        val wifiInfo = NetworkUtils.wifiInfo
                        if (wifiInfo != null) {
                            val ssid = wifiInfo.ssid
                            val prefix = getString(R.string.trans0061)
                            val suffix = ssid.substring(1, ssid.length - 1)
                            mCurrentWifiTextView.text = "$prefix: $suffix"
                        }
                    }
                }
                // A return from Wi-Fi settings or from either page launched with
                // RESULT_CODE_NETWORK refreshes the SSID and reopens Wi-Fi settings.
                CODE_FOR_WIFI_CONNECTIONS, RESULT_CODE_NETWORK -> {
                    if (activity != null) {
                        updateWifiText()
                    }
                    startActivityForResult(Intent(Settings.ACTION_WIFI_SETTINGS), CODE_FOR_WIFI_CONNECTIONS)
                }
                13 -> {
                    openBindRouterActivity()
                }
                // Binding finished, so the whole host activity closes.
                CODE_FOR_REQUESTING_BIND_PAGE -> {
                    activity?.finish()
                }
            }
        } else if (requestCode == CODE_FOR_REQUESTING_BIND_PAGE) {
            //RESTORE PREVIOUS GATEWAY ID
            UtilsManager.getInstance(activity).gatewayId = gatewayId
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with registerWifiReceiver in onCreateView.
        activity?.unregisterReceiver(wifiStateReceiver)
    }

    /**
     * A denial gets a toast; in every case the SSID text is rebuilt. Quotes are stripped only when
     * the SSID has at least two characters ("\"Lab\"" becomes Lab), and shorter values are shown
     * as they are.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_CODE_LOCATION_PERMISSION -> {
                if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    (activity as? BaseActivity)?.showToast(resources.getText(R.string.trans0347).toString())
                }

                val wifiInfo = NetworkUtils.wifiInfo
                val suffix = wifiInfo?.ssid ?: ""
                val prefix = getString(R.string.trans0061)
                val ssid = if (suffix.length >= 2) suffix.substring(1, suffix.length - 1) else suffix
                mCurrentWifiTextView.text = "$prefix: $ssid"
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Each time the fragment becomes visible the router is probed with a visible popup and the
        // SSID text is refreshed.
        checkRouterInitial(true)
        updateWifiText()
    }

    override fun onStop() {
        super.onStop()
        // Stops all network work and drops the warning dialog, so the next showWarningDialog
        // builds a new one.
        cancelAllRequests()
        messageDialog?.dismiss()
        messageDialog = null
    }
}
