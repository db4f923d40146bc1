/*
 * Takes a Station from the launching intent, asks the server for that station's devices on the
 * primary and guest networks, online and offline, and then leaves this screen. An empty result
 * shows a toast and goes to HomeActivity; otherwise the newest-connected device opens
 * DeviceDetailActivity or DeviceInfoActivity, and this activity finishes. The request field is the
 * in-flight guard shared by loadDevices, the listener's cleanup and onStop. A request cancelled in
 * onStop is retried once in onRestart, and hiding the network error view also retries.
 */
package com.dalratra.dalratra.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.android.volley.Request
import com.dalratra.dalratra.model.DeviceFilter
import com.dalratra.dalratra.model.response.DevicesResponse
import com.dalratra.dalratra.model.response.RouterDeviceListResponse
import com.dalratra.dalratra.model.response.Station
import com.dalratra.dalratra.net.DefaultAuthVolleyListener
import com.dalratra.dalratra.net.ErrorPrompt
import com.dalratra.dalratra.net.Server
import com.realnett.wifi.R
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject
import app.util2.NetworkUtils

class NewStationDetailActivity : BaseTitleActivity() {

    /**
     * Parsed from the "extraNotificationContent" extra; while it is null, onCreate, retries and
     * onRestart never start a load.
     */
    private var station: Station? = null
    private val mDevices = ArrayList<DevicesResponse>()
    /**
     * Non-null while a device query is running, which makes loadDevices skip a second call; it is
     * cleared in cleanup and in onStop.
     */
    private var request: Request<*>? = null
    /**
     * Set only when onStop cancels a running query, so that onRestart repeats it exactly once.
     */
    private var reloadOnRestart = false

    override fun hideNetworkError() {
        super.hideNetworkError()
        // Hiding the error view is the retry path after onFailure has shown it.
        station?.also { loadDevices(it) }
    }

    private fun loadDevices(station: Station) {
        val stationMeshId = station.meshId
        // Does nothing if the station has no mesh id or a query is already in flight.
        if (stationMeshId != null && null == this.request) {
            showLoadingPopup(contentLayout)
            val queryObj = JSONObject().apply {
                put("mesh_id", stationMeshId)

                // Online and offline devices of the primary and the guest network
                val filters = JSONArray()
                // Each DeviceFilter is turned into JSON by Gson and parsed back into a JSONObject,
                // so it nests as an object in the array rather than as a string; the four filters
                // cover primary/guest × online/offline, all limited to the station's MAC.
                filters.put(
                    JSONObject(
                        Gson().toJson(
                            DeviceFilter(
                                "primary",
                                arrayOf("online"),
                                arrayOf(station.mac)
                            )
                        )
                    )
                )
                filters.put(
                    JSONObject(
                        Gson().toJson(
                            DeviceFilter(
                                "primary",
                                arrayOf("offline"),
                                arrayOf(station.mac)
                            )
                        )
                    )
                )
                filters.put(
                    JSONObject(
                        Gson().toJson(
                            DeviceFilter(
                                "guest",
                                arrayOf("online"),
                                arrayOf(station.mac)
                            )
                        )
                    )
                )
                filters.put(
                    JSONObject(
                        Gson().toJson(
                            DeviceFilter(
                                "guest",
                                arrayOf("offline"),
                                arrayOf(station.mac)
                            )
                        )
                    )
                )
                put("filters", filters)
            }

            request = Server.getInstance().meshDeviceGet(jsonStr = queryObj.toString(), listener = object : DefaultAuthVolleyListener<RouterDeviceListResponse>(this) {
                override fun onSuccess(response: RouterDeviceListResponse) {
                    // No matching devices for this station sends the user home instead of showing
                    // a detail screen.
                    if (response.devicesResponses.isEmpty()) {
                        goHome()
                    } else {
                        // After sorting with DeviceComparator, index 0 holds the device with the
                        // largest connectedTime.
                        mDevices.addAll(response.devicesResponses)
                        mDevices.sortWith(DeviceComparator())
                        if (mDevices.isNotEmpty()) {
                            openDeviceDetail(mDevices[0])
                        }
                    }
                }

                override fun onFailure(errorPrompt: ErrorPrompt) {
                    super.onFailure(errorPrompt)
                    // Showing the error view lets hideNetworkError start the query again later.
                    setNetworkErrorVisible(true)
                }

                override fun cleanup() {
                    super.cleanup()
                    // Clearing the guard lets the next loadDevices call run.
                    request = null
                    dismissLoadingPopup()
                }
            })
        }
    }

    private fun goHome() {
        showToast(getString(R.string.trans0219), Toast.LENGTH_LONG)
        val intent = Intent(this, HomeActivity::class.java)
        intent.putExtra("extraStartFromLauncher", true)
        startActivity(intent)
        finish()
    }

    private fun openDeviceDetail(devicesResponse: DevicesResponse) {
        // A null onlineInfo counts as not connected, so it opens DeviceInfoActivity.
        val clazz = if (devicesResponse.onlineInfo?.isCurrentConnected != true) {
            DeviceInfoActivity::class.java
        } else {
            DeviceDetailActivity::class.java
        }
        val intent = Intent()
        intent.setClass(this, clazz)
        NetworkUtils.applyClearTaskFlags(intent)
        // Only a currently connected device passes its network type; otherwise, or when that type
        // is null, the value is "offline". Example: connected but mConnectedNetwork is null gives
        // "offline".
        val type = if (devicesResponse.onlineInfo?.isCurrentConnected == true) {
            devicesResponse.mConnectedNetwork?.type
        } else {
            null
        } ?: "offline"

        intent.putExtra("extraStation", station)
        intent.putExtra("extraMeshId", station?.meshId)
        intent.putExtra("extraDeviceType", type)
        intent.putExtra("extraDevice", devicesResponse)
        intent.putExtra("extraMacAddress", devicesResponse.mac)
        intent.putExtra("extraIpAddress", devicesResponse.ip)
        intent.putExtra("extraNotificationEvent", true)
        startActivity(intent)
        // Finishing means the back stack never returns to this loading screen.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dalratra_activity_new_station_detail)

        val notificationStation = intent.getParcelableExtra<Station>("extraNotificationContent")
        station = notificationStation
        notificationStation?.also { loadDevices(it) }
    }

    override fun onStop() {
        super.onStop()
        // The reload flag is set only when a query was actually interrupted.
        if (request != null) {
            dismissLoadingPopup()
            reloadOnRestart = true
        }
        request?.cancel()
        // The guard is cleared here directly, without relying on the listener's cleanup, so that
        // onRestart can call loadDevices.
        request = null
    }

    override fun onRestart() {
        super.onRestart()
        if (reloadOnRestart) {
            reloadOnRestart = false
            station?.also { loadDevices(it) }
        }
    }
}
