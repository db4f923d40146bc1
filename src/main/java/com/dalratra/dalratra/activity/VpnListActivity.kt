/*
 * Shows the VPN list of the currently shown mesh and lets the user delete entries, add new ones
 * and switch one VPN on or off. reload fetches the list, then fetchVpnInfo fetches which VPN is
 * the default and its state. A connect or disconnect from the slide switch goes through toggleVpn
 * and sendVpnConfigUpdate, whose success calls fetchVpnInfo again. While the server reports
 * connecting or disconnecting, handleConnectResult posts a delayed message to VpnInfoHandler,
 * which calls fetchVpnInfo again, until a settled result or the eighth loading result in a row.
 * Each request field doubles as an in-flight guard that cleanup or onStop clears.
 */
package com.dalratra.dalratra.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.core.content.ContextCompat
import app.manager.UtilsManager
import app.ui.ListLoadListener
import app.ui.adapter.VpnListAdapter
import com.dalratra.dalratra.model.response.VPN
import com.dalratra.dalratra.model.response.VPNInfoResponse
import com.dalratra.dalratra.model.response.VPNResponse
import com.dalratra.dalratra.net.BaseRequest
import com.dalratra.dalratra.net.DefaultAuthVolleyListener
import com.dalratra.dalratra.net.ErrorPrompt
import com.dalratra.dalratra.net.Server
import com.dalratra.dalratra.view.SlideSwitch
import com.realnett.wifi.R
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class VpnListActivity : DeleteModeActivity(), SlideSwitch.SlideListener {

    /**
     * Created lazily from several paths; each path builds it and attaches it to recyclerView when
     * it is still null, so later code can use it with !!.
     */
    private var vpnAdapter: VpnListAdapter? = null

    /**
     * Each request field holds the request in flight and stays non-null until its listener's
     * cleanup or onStop clears it; the method that starts it returns early while it is set.
     */
    private var vpnGetRequest: BaseRequest<*>? = null
    private var vpnDeleteRequest: BaseRequest<*>? = null
    private var vpnInfoRequest: BaseRequest<*>? = null
    private var vpnConfigRequest: BaseRequest<*>? = null

    /**
     * Counts results seen by handleConnectResult since the last settled one; reset to 0 on resume
     * and whenever a result settles, so one polling round ends after at most 8 results.
     */
    private var retryCount = 0
    private var vpnInfoHandler: VpnInfoHandler? = null
    /**
     * Set only in sendVpnConfigUpdate, to the default id from before the switch, and used by
     * showConnectedState to redraw the row when a request fails or polling gives up.
     */
    private var defaultVpnId: String? = null
    /**
     * Last known state, written by fetchVpnInfo and handleConnectResult; showConnectedState
     * redraws the default row from connected and connectedTime.
     */
    private var connectedTime: Long = 0
    private var connected: Boolean = false

    /**
     * Runs on the main looper and holds the activity only weakly, so a pending poll message does
     * not keep a destroyed activity alive and is dropped once it has been collected.
     */
    class VpnInfoHandler(vpnListActivity: VpnListActivity) : Handler(Looper.getMainLooper()) {

        private val activityRef: WeakReference<VpnListActivity> = WeakReference(vpnListActivity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            activityRef.get() ?: return

            when (msg.what) {
                13 -> {
                    val bundle = msg.data
                    // A missing bundle reads as false, which later keeps fetchVpnInfo's success
                    // path from passing an error prompt on.
                    val isOpenVpn = bundle?.getBoolean("isOpenVpn") ?: false
                    // isReload is false here, so fetchVpnInfo skips the empty-list check and its
                    // failure path can treat the two special error codes as still in progress.
                    activityRef.get()?.fetchVpnInfo(false, isOpenVpn, null)
                }
            }
        }
    }

    override fun loadData() {
        vpnAdapter = VpnListAdapter(this)
        setAdapter(vpnAdapter)
    }

    /**
     * Fetches the VPN list for the shown mesh behind a loading popup and chains into fetchVpnInfo;
     * the popup is dismissed by fetchVpnInfo (empty list or its cleanup) or by onFailure here.
     */
    override fun reload() {

        if (vpnGetRequest != null)
            return

        val meshId = UtilsManager.Companion.getInstance(this).shownMeshId
        doneText!!.post { showLoadingPopup(doneText) }

        vpnGetRequest = Server.getInstance().meshVPNGet(
            meshId,
            object : DefaultAuthVolleyListener<VPNResponse>(this) {

                override fun onSuccess(response: VPNResponse) {
                    if (vpnAdapter == null) {
                        vpnAdapter = VpnListAdapter(this@VpnListActivity)
                        recyclerView!!.adapter = vpnAdapter
                    }

                    vpnAdapter!!.setVpnList(response.vpnList)
                    // isReload true makes fetchVpnInfo stop and dismiss the popup when the list is
                    // null or empty.
                    fetchVpnInfo(true, false, response.vpnList)
                    onListLoaded(0)
                }

                override fun cleanup() {
                    super.cleanup()
                    vpnGetRequest = null
                    // Runs after success and failure alike; rightTitle is enabled only when the
                    // adapter has at least one row.
                    rightTitle!!.isEnabled = vpnAdapter != null && vpnAdapter!!.itemCount > 0
                }

                override fun onFailure(errorPrompt: ErrorPrompt) {
                    super.onFailure(errorPrompt)
                    doneText!!.post { dismissLoadingPopup() }
                    onListLoaded(-1)
                }
            })
    }

    override fun resetLayoutVisibility() {
        super.resetLayoutVisibility()
        middleTitle!!.text = getText(R.string.trans0402)
        backText!!.text = getText(R.string.trans0402)
    }

    /**
     * Sends the ids of all selected rows in one request, for example ids a and b give vpn_ids
     * ["a","b"]; on success the rows are removed locally without refetching, delete mode ends and
     * the listener gets 0.
     */
    override fun performDelete(listener: ListLoadListener) {

        showLoadingPopup(doneText)

        if (vpnDeleteRequest != null)
            return

        val params = JSONObject()
        val meshId = UtilsManager.Companion.getInstance(this).shownMeshId
        val vpnArray = JSONArray()
        val items = vpnAdapter!!.getSelectedItems()!!

        for (item in items) {
            vpnArray.put((item as VPN).id)
        }

        try {
            params.put("mesh_id", meshId)
            params.put("vpn_ids", vpnArray)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        vpnDeleteRequest = Server.getInstance().meshVPNDelete(
            params.toString(),
            object : DefaultAuthVolleyListener<String>(this) {
                override fun onSuccess(response: String) {

                    if (vpnAdapter != null)
                        vpnAdapter!!.removeSelected()

                    exitDeleteMode()
                    listener.onListLoaded(0)
                }

                override fun cleanup() {
                    super.cleanup()
                    vpnDeleteRequest = null
                    dismissLoadingPopup()
                }
            }
        )
    }

    //选择“新增”
    override fun hideNoContentView() {

        // Opening the add screen is refused with a message once the list holds 5 or more rows;
        // with exactly 5 rows the check 5 >= 5 already blocks it.
        if (vpnAdapter == null) {
            vpnAdapter = VpnListAdapter(this)
            recyclerView!!.adapter = vpnAdapter
        }

        if (vpnAdapter!!.getItemCount() >= 5) {
            showMessage(getString(R.string.trans0060))
            return
        }

        val intent = Intent()
        intent.setClass(this, VpnAddOrDetailActivity::class.java)
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending poll message so no fetchVpnInfo call is posted after destruction.
        vpnInfoHandler?.removeMessages(13)
    }

    override fun onResume() {
        super.onResume()
        // Each resume starts a fresh retry budget and refetches the list, because onStop cancelled
        // every request.
        retryCount = 0
        networkErrorLayout!!.visibility = View.GONE
        noContentLayout!!.visibility = View.GONE
        contentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_select_button))
        reload()
    }

    /**
     * Nulling each guard after cancelling lets reload and the other guarded methods start new
     * requests on the next resume.
     */
    override fun onStop() {
        super.onStop()
        vpnGetRequest?.cancel()
        vpnGetRequest = null
        vpnDeleteRequest?.cancel()
        vpnDeleteRequest = null
        vpnInfoRequest?.cancel()
        vpnInfoRequest = null
        vpnConfigRequest?.cancel()
        vpnConfigRequest = null
    }

    /**
     * Fetches the mesh's VPN state, writes the default id, status, connected time and enabled flag
     * into the adapter, and stores connected and connectedTime. Buttons stay disabled while the
     * server reports connecting or disconnecting, and the outcome goes to handleConnectResult,
     * which may schedule another poll. isOpenVpn is true only after a connect request.
     */
    private fun fetchVpnInfo(isReload: Boolean, isOpenVpn: Boolean, vpnList: List<VPN>?) {

        if (isReload) {
            if(vpnList == null || vpnList.isEmpty()) {
                dismissLoadingPopup()
                return
            }
        }

        if (vpnInfoRequest != null)
            return

        val meshId = UtilsManager.Companion.getInstance(this).shownMeshId

        vpnInfoRequest = Server.getInstance().meshVPNInfoGet(
            meshId, null,
            object : DefaultAuthVolleyListener<VPNInfoResponse>(this) {
                override fun onSuccess(response: VPNInfoResponse) {

                    // A response without net info returns without any update; cleanup still
                    // dismisses the popup.
                    val vpnNetInfo = response.vpnNetInfo ?:  return

                    if (vpnAdapter == null) {
                        vpnAdapter = VpnListAdapter(this@VpnListActivity)
                        recyclerView!!.adapter = vpnAdapter
                    }
                    vpnAdapter!!.setDefaultVpn(
                        vpnNetInfo.defaultVPNId ?: "",
                        vpnNetInfo.status ?: "",
                        vpnNetInfo.connectedTime,
                        vpnNetInfo.isEnabled
                    )

                    connected = vpnNetInfo.isEnabled
                    connectedTime = vpnNetInfo.connectedTime

                    val isLoading =  vpnNetInfo.isConnecting || vpnNetInfo.isDisconnecting
                    setButtonsEnabled(isLoading.not())

                    val errorPrompt = vpnNetInfo.errorPrompt?.let {  ErrorPrompt.getErrorPrompt(it.error) }
                    // The error is passed on only after a connect attempt that has not reached the
                    // connected state; otherwise null keeps handleConnectResult from showing a
                    // message.
                    handleConnectResult(  isLoading, isOpenVpn, vpnNetInfo.status , if ( isOpenVpn && !vpnNetInfo.isConnected) errorPrompt else null )
                }

                override fun cleanup() {
                    super.cleanup()
                    vpnInfoRequest = null
                    doneText!!.post { dismissLoadingPopup() }
                }

                override fun onFailure(errorPrompt: ErrorPrompt) {
                    // Outside a reload, error codes 300402 and 408 are handled as still in
                    // progress: buttons stay disabled and handleConnectResult gets isLoading true,
                    // which polls again until the retry budget runs out.
                    if(!isReload) {
                        if (errorPrompt.errorCode == 300402) {
                            setButtonsEnabled(false)
                            handleConnectResult(true, isOpenVpn, "disconnected" , errorPrompt)
                            return
                        }

                        if (errorPrompt.errorCode == 408) {
                            setButtonsEnabled(false)
                            handleConnectResult(true, isOpenVpn, "disconnected" , errorPrompt)
                            return
                        }
                    }

                    // Any other failure shows the default prompt and redraws the last known state.
                    super.onFailure(errorPrompt)
                    showConnectedState()
                }
            }
        )
    }

    /**
     * Chooses between polling again and settling. With isLoading true and retryCount 2 after the
     * increment, it posts another poll; on the eighth loading result in a row it resets the count
     * and redraws the last known state. A result that is not loading settles at once.
     */
    private fun handleConnectResult(isLoading: Boolean, isOpenVpn: Boolean, status : String?, errorPrompt : ErrorPrompt?) {
        retryCount++
        if (!isLoading || retryCount >= 8) {
            retryCount = 0
            if (isLoading) {
                showConnectedState()
            } else {
                // Case-insensitive match; any status other than "disconnected" counts as
                // connected. A missing status keeps the current state.
                status?.let { connected = !"disconnected".equals(it, true) }
            }
            // The prompt's message is shown only when the prompt carries a non-null error code.
            errorPrompt?.errorCode  ?.let{
                showMessage(getString(errorPrompt.messageId))
            }
        } else {
            scheduleVpnInfoPoll(isOpenVpn)
        }
    }

    private fun setButtonsEnabled(enabled: Boolean) {
        doneText!!.isEnabled = enabled
        rightTitle!!.isEnabled = enabled
    }

    /**
     * The status text comes from the stored connected flag, not from the server, and the buttons
     * are re-enabled.
     */
    private fun showConnectedState() {
        if (vpnAdapter == null) {
            vpnAdapter = VpnListAdapter(this)
            recyclerView!!.adapter = vpnAdapter
        }
        vpnAdapter!!.setDefaultVpn(
            defaultVpnId ?: "",
            if (connected) "connected" else "disconnected" ,
            connectedTime,
            connected
        )
        setButtonsEnabled(true)
    }

    /**
     * Posts one poll message 10000 ms later; the handler is created once and reused, and onDestroy
     * removes pending messages of this type.
     */
    private fun scheduleVpnInfoPoll(isConnect: Boolean) {
        if (vpnInfoHandler == null)
            vpnInfoHandler = VpnInfoHandler(this)
        val message: Message = vpnInfoHandler!!.obtainMessage()
        message.what = 13
        val b = Bundle()
        b.putBoolean("isOpenVpn", isConnect)
        message.data = b
        vpnInfoHandler!!.sendMessageDelayed(message, 10000)
    }

    /**
     * Shows the row as connecting or disconnecting at once with time 0 and disables the buttons,
     * then asks the server to connect or disconnect vpnId. Success polls through fetchVpnInfo with
     * isConnect; failure redraws the stored state.
     */
    private fun sendVpnConfigUpdate(isConnect: Boolean, vpnId: String?, defaultVpn: String?) {

        if (this.vpnConfigRequest != null)
            return

        // Saved before the request so showConnectedState can redraw the previous default if the
        // request fails.
        defaultVpnId = defaultVpn
        if (vpnAdapter == null) {
            vpnAdapter = VpnListAdapter(this)
            recyclerView!!.adapter = vpnAdapter
        }

        if (isConnect)
            vpnAdapter!!.setDefaultVpn(vpnId ?: "", "connecting", 0, true)
        else
            vpnAdapter!!.setDefaultVpn(vpnId ?: "", "disconnecting", 0, false)

        setButtonsEnabled(false)

        val meshId = UtilsManager.Companion.getInstance(this).shownMeshId

        vpnConfigRequest = Server.getInstance().meshVPNConfigUpdate(
            meshId, vpnId ?: "",
            if (isConnect) "connect" else "disconnect",
            object : DefaultAuthVolleyListener<String>(this) {
                override fun onSuccess(response: String) {
                    fetchVpnInfo(false, isConnect, null)
                }

                override fun cleanup() {
                    super.cleanup()
                    dismissLoadingPopup()
                    vpnConfigRequest = null
                }

                override fun onFailure(errorPrompt: ErrorPrompt) {
                    super.onFailure(errorPrompt)
                    showConnectedState()
                }
            })
    }


    /**
     * The switch view's tag must hold the VPN; any other tag, or a VPN without id, is ignored. Ids
     * are compared case-insensitively.
     */
    private fun toggleVpn(v: View, isConnect: Boolean) {
        if (v.getTag() == null || v.getTag() !is VPN)
            return

        val vpn: VPN = v.getTag() as VPN
        vpn.id ?: return

        if ( vpnAdapter == null ){
            vpnAdapter = VpnListAdapter(this)
            recyclerView!!.adapter = vpnAdapter
        }

        val defaultId: String? = vpnAdapter!!.getDefaultVpnId()
        val isDefaultConnected: Boolean = vpnAdapter!!.isDefaultConnected()

        // nothing to do when this VPN is already the connected default
        if (isConnect ) {
            if ( isDefaultConnected  && isDefaultConnected && vpn.id!!.equals(defaultId!!, true) ){
                return
            }
            sendVpnConfigUpdate(true, vpn.id , defaultId)
        } else {

            // A disconnect is sent only for the connected default, so closing any other row does
            // nothing.
            if (isDefaultConnected  && vpn.id!!.equals(defaultId!!, true)) {
                sendVpnConfigUpdate(false, vpn.id , defaultId)
            }
        }
    }

    /**
     * Slide switch callbacks: open connects and close disconnects the VPN tagged on the view.
     */
    override fun open(view: View) {
        toggleVpn(view, true)
    }

    override fun close(view: View) {
        toggleVpn(view, false)
    }

}
