/*
 * Shows the Wi-Fi networks of the shown mesh and lets the user view, copy and share one network's
 * name and password. On creation a coroutine on the main scope asks the server for the mesh's own
 * bands and then its guest bands, one after the other, and puts both into one shared list. That
 * list feeds the dropdown adapter, and the adapter's selected position picks the entry that the
 * labels, QR code screen and share text use. A custom text-selection action mode offers only
 * copying the password. onStop cancels the pending server requests and the coroutine; a later
 * retry through hideNetworkError starts a fresh load.
 */
package com.dalratra.dalratra.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.get
import androidx.core.view.size
import app.manager.UtilsManager
import app.ui.adapter.SsidListAdapter
import app.util2.ScreenUtil
import com.android.volley.Request
import com.dalratra.dalratra.model.response.Band
import com.dalratra.dalratra.model.response.GuestWifiResponse
import com.dalratra.dalratra.model.response.MeshMetaResponse
import com.dalratra.dalratra.net.DefaultAuthVolleyListener
import com.dalratra.dalratra.net.ErrorPrompt
import com.dalratra.dalratra.net.Server
import com.realnett.wifi.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ShareWifiActivity : BaseTitleActivity(), AdapterView.OnItemClickListener {
    private var ssidAdapter: SsidListAdapter? = null
    /**
     * A non-null value marks a request in flight; the load methods refuse to start a second one,
     * and cleanup or onStop resets it.
     */
    private var metaRequest: Request<*>? = null
    private var guestWifiRequest: Request<*>? = null

    private lateinit var wifiSsidListView: ListView
    private lateinit var wifiPasswordTextView: TextView
    private lateinit var passwordGroup: Group
    private lateinit var noPasswordTextView: TextView
    private lateinit var selectedSsidTextView: TextView

    private lateinit var queryTask: Job

    /**
     * Kept so that touches outside the password text can close the copy menu.
     */
    private var actionMode: ActionMode? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_wifi)

        wifiSsidListView = findViewById(R.id.spinner_wifi_ssid)
        wifiPasswordTextView = findViewById(R.id.text_password)
        wifiPasswordTextView.customSelectionActionModeCallback = object : ActionMode.Callback {

            // Records the ids inflated from share_text_menu so that onPrepareActionMode can drop
            // any item added later. It is never cleared, so ids repeat after each new action mode,
            // which does not affect the contains check.
            private val initialItemIds = ArrayList<Int>()
            private var currentMenu: Menu? = null
            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
                // Copies the whole password text, not just the selected part, with a null clip
                // label, then closes the action mode and its menu.
                if (item?.itemId == R.id.it_copy) {
                    wifiPasswordTextView.apply {
                        val text = getText()
                        setSelectAllOnFocus(true)
                        val clipboard =
                            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText(null, text)
                        clipboard.setPrimaryClip(clip)

                        showToast(getString(R.string.trans0955))
                        mode?.finish()
                        currentMenu?.close()
                    }
                }
                return true
            }

            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                // Clears whatever the system put in the menu so that only share_text_menu's items
                // remain.
                menu?.clear()
                mode?.getMenuInflater()?.inflate(R.menu.share_text_menu, menu)
                menu?.let {
                    if (it.size != 0) {
                        for (i in 0 until it.size) {
                            initialItemIds.add(it[i].itemId)
                        }
                    }
                }
                actionMode = mode
                return true
            }

            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                // Ids are collected first and removed afterwards, so the loop never indexes a menu
                // that is shrinking under it.
                val toRemove = ArrayList<Int>()
                menu?.let {
                    val count = menu.size
                    for (i in 0 until count) {
                        if (!initialItemIds.contains(it[i].itemId)) {
                            toRemove.add(it[i].itemId)
                        }
                    }
                    if (toRemove.isNotEmpty()) {
                        for (id in toRemove) {
                            menu.removeItem(id)
                        }
                    }
                }
                currentMenu = menu
                actionMode = mode
                return true
            }

            override fun onDestroyActionMode(mode: ActionMode?) {
                actionMode = null
            }
        }
        passwordGroup = findViewById(R.id.group_password)
        noPasswordTextView = findViewById(R.id.text_no_password)
        selectedSsidTextView = findViewById(R.id.text_selected_ssid)

        wifiSsidListView.onItemClickListener = this

        queryData()
    }

    /**
     * On each ACTION_DOWN, a touch outside the password text ends the copy mode and a touch
     * outside the dropdown hides the dropdown. The event is then always passed to super, so the
     * touched view still gets it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            if (it.action == MotionEvent.ACTION_DOWN) {
                if (!ScreenUtil.INSTANCE.isTouchInside(wifiPasswordTextView, it)) {
                    actionMode?.finish()
                }

                if (!ScreenUtil.INSTANCE.isTouchInside(wifiSsidListView, it)) {
                    wifiSsidListView.visibility = View.GONE
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Mesh bands first, guest bands after them. For example, a non-smart-connect mesh gives [2G,
     * 5G] and one smart-connect guest network adds [2G], so positions 0 and 1 are the mesh and 2
     * is the guest. The adapter is built on this same list, so loads change it in place and do not
     * replace it.
     */
    private val bands = ArrayList<Band>()

    private fun queryData() {
        showLoadingPopup(window.decorView)
        val meshId: String = UtilsManager.getInstance(this).shownMeshId
        // MainScope runs on the main thread, so the list and views can be updated straight after
        // each suspend call. Any failure from either load shows the network error view, and the
        // loading popup is dismissed in both cases.
        queryTask = MainScope().launch {
            try {
                val meshBands = loadMeshMetaBands(meshId)
                val guestBands = loadGuestWifiBands(meshId)
                bands.clear()
                bands.addAll(meshBands)
                bands.addAll(guestBands)

                updateSsidList()
            } catch (e: Exception) {
                setNetworkErrorVisible(true)
            }

            dismissLoadingPopup()
        }
    }

    /**
     * Suspends until the guest Wi-Fi request answers. It fails at once if an earlier guest request
     * is still pending.
     */
    private suspend fun loadGuestWifiBands(meshId: String) =
        suspendCancellableCoroutine<List<Band>> { continuation ->
            if (guestWifiRequest != null) {
                continuation.resumeWithException(Exception())
            } else {
                guestWifiRequest =
                    Server.getInstance().meshGuestWifiGet(
                        meshId,
                        object : DefaultAuthVolleyListener<GuestWifiResponse>(
                            this@ShareWifiActivity
                        ) {
                            override fun onSuccess(response: GuestWifiResponse) {
                                val bands = ArrayList<Band>()

                                // A null or empty guest list, or only disabled entries, gives an
                                // empty result and not a failure.
                                response.guestWifi?.let {
                                    if (it.isNotEmpty()) {
                                        for (wifi in response.guestWifi!!) {
                                            if (wifi.isEnabled) {
                                                // Smart connect shares one name over both radios, so
                                                // only the 2.4 GHz band is listed. Otherwise each
                                                // non-null band is listed, 2.4 GHz before 5 GHz.
                                                if (wifi.isSmartConnect) {
                                                    wifi.bands?.band2G?.let {
                                                        bands.add(wifi.bands.band2G)
                                                    }
                                                } else {
                                                    wifi.bands?.band2G?.let {
                                                        bands.add(wifi.bands.band2G)
                                                    }
                                                    wifi.bands?.band5G?.let {
                                                        bands.add(wifi.bands.band5G)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                continuation.resume(bands)
                            }

                            // Resets the in-flight marker so that a retry can send a new request.
                            override fun cleanup() {
                                super.cleanup()
                                guestWifiRequest = null
                            }

                            override fun onFailure(prompt: ErrorPrompt) {
                                super.onFailure(prompt)
                                continuation.resumeWithException(Exception())
                            }
                        })
            }
        }

    /**
     * Suspends until the mesh meta request answers, under the same in-flight rule as the guest
     * load. A null wifiResponse gives an empty list.
     */
    private suspend fun loadMeshMetaBands(meshId: String) =
        suspendCancellableCoroutine<ArrayList<Band>> { continuation ->
            if (metaRequest != null) {
                continuation.resumeWithException(Exception())
            } else {
                metaRequest =
                    Server.getInstance().meshMetaGet(meshId,
                        object : DefaultAuthVolleyListener<MeshMetaResponse>(
                            this@ShareWifiActivity
                        ) {
                            override fun onSuccess(response: MeshMetaResponse) {
                                val bands = ArrayList<Band>()
                                if (response.wifiResponse != null && response.wifiResponse.isSmartConnect) {
                                    bands.add(response.wifiResponse.bandsInfo.band2G)
                                } else {
                                    response.wifiResponse?.bandsInfo?.band2G?.let {
                                        bands.add(response.wifiResponse.bandsInfo.band2G)
                                    }
                                    response.wifiResponse?.bandsInfo?.band5G?.let {
                                        bands.add(response.wifiResponse.bandsInfo.band5G)
                                    }
                                }

                                continuation.resume(bands)
                            }

                            override fun cleanup() {
                                super.cleanup()
                                metaRequest = null
                            }

                            override fun onFailure(prompt: ErrorPrompt) {
                                super.onFailure(prompt)

                                continuation.resumeWithException(Exception())
                            }
                        })
            }
        }

    private fun adjustListHeight() {
        // Starts at one row's height, so an empty list still takes one row. With n rows the height
        // is n rows plus n-1 dividers. For example, with 3 rows of 60 px and a 1 px divider it is
        // 3*60 + 2*1 = 182 px, and the result is then capped at the three-hundred dimension.
        var contentHeight: Int = getResources().getDimensionPixelOffset(R.dimen.view_height_sixty)
        if (ssidAdapter != null && ssidAdapter!!.count > 0) {
            val view: View = ssidAdapter!!.getView(0, null, wifiSsidListView)
            view.measure(0, 0)
            contentHeight = ssidAdapter!!.count * contentHeight + wifiSsidListView.getDividerHeight() * (ssidAdapter!!.count - 1)
        }

        val maxListHeight =
            getResources().getDimensionPixelOffset(R.dimen.view_height_three_hundred)
        val listParams: ViewGroup.LayoutParams = wifiSsidListView.getLayoutParams()
        if (contentHeight > maxListHeight) {
            listParams.height = maxListHeight
        } else {
            listParams.height = contentHeight
        }
    }

    /**
     * The first load creates the adapter. Later loads only notify it, because the backing list is
     * mutated in place.
     */
    private fun updateSsidList() {
        if (ssidAdapter == null) {
            ssidAdapter = SsidListAdapter(this, bands)
            wifiSsidListView.adapter = ssidAdapter
        } else {
            ssidAdapter?.notifyDataSetChanged()
        }
        adjustListHeight()

        updateSelectedSsid()
    }

    private fun updateSelectedSsid() {
        // A position of -1 means nothing is selected. The name label and password area are
        // cleared, and nothing is read from the list.
        val position = ssidAdapter?._selectedPosition
        var selectSsid = ""
        if (position == null || position != -1) {
            if (bands.isNotEmpty()) {
                selectSsid = bands[position!!].ssid
            }
        }

        selectedSsidTextView.text = selectSsid

        if (position == null || position != -1) {
            if (bands.isNotEmpty()) {
                selectedSsidTextView.setText(bands[position!!].ssid)

                val password = bands[position].password

                // A null or blank password shows the no-password text in place of the password
                // group.
                if (password == null || password.isBlank()) {
                    noPasswordTextView.visibility = View.VISIBLE
                    passwordGroup.visibility = View.GONE
                } else {
                    noPasswordTextView.visibility = View.GONE
                    passwordGroup.visibility = View.VISIBLE
                    wifiPasswordTextView.text = password
                }
            }
        } else {
            selectedSsidTextView.setText("")
            passwordGroup.visibility = View.GONE
        }
        // Any refresh, including one caused by picking a row, closes the dropdown.
        wifiSsidListView.visibility = View.GONE
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The adapter records the chosen position first, because updateSelectedSsid reads it back.
        ssidAdapter?.onItemSelected(parent, view, position, id)

        updateSelectedSsid()
    }

    /**
     * Closing the network error view counts as a retry and runs the whole load again.
     */
    override fun hideNetworkError() {
        super.hideNetworkError()
        queryData()
    }

    /**
     * The View parameter matches the signature Android requires for click handlers named in layout
     * XML.
     */
    fun onClickSelectedSsid(view: View) {
        wifiSsidListView.visibility =
            if (wifiSsidListView.visibility == View.VISIBLE) View.GONE else View.VISIBLE

    }

    /**
     * Does nothing unless a row is selected and the list has entries. It hands the selected Band
     * to the QR code screen under the key "extraBand".
     */
    fun onShowQRCode(view: View) {
        val position = ssidAdapter?._selectedPosition
        if (position != null && position != -1) {
            if (bands.isNotEmpty()) {
                val intent =
                    Intent(this@ShareWifiActivity, WiFiQRCodeGeneratorActivity::class.java)
                intent.putExtra("extraBand", bands[position!!])
                startActivity(intent)
            }
        }
    }

    /**
     * Sends a header line, then the labelled SSID and password, through the system chooser. A
     * missing password is sent as an empty string.
     */
    fun onShareWiFiDetail(view: View) {
        val position = ssidAdapter?._selectedPosition
        if (position != null && position != -1) {
            if (bands.isNotEmpty()) {
                val share = Intent(Intent.ACTION_SEND)
                share.setType("text/plain")
                val builder = StringBuilder().apply {
                    append(getString(R.string.trans0949)).append("\n")
                    append(getText(R.string.trans0168)).append(": ")
                    append(bands[position!!].ssid).append("\n")

                    append(getText(R.string.trans0172)).append(": ")
                    append(bands[position!!].password ?: "")
                }

                share.putExtra(Intent.EXTRA_TEXT, builder.toString())

                startActivity(Intent.createChooser(share, getString(R.string.trans0949)))

            }
        }
    }

    /**
     * Clearing both request fields after cancelling lets the in-flight guards pass on the next
     * load. queryTask is always set here, because onCreate calls queryData.
     */
    override fun onStop() {
        super.onStop()
        metaRequest?.cancel()
        metaRequest = null
        guestWifiRequest?.cancel()
        guestWifiRequest = null

        queryTask.cancel()
    }
}
