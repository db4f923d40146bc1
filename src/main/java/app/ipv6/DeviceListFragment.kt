/*
 * Shows a swipe-refreshable list of devices of one type, which newInstance passes in the
 * arguments, and loads it through DevicesListAdapter, which reports back through onDevicesLoaded.
 * A fetch starts when the fragment becomes visible to the user, on a swipe, from the reload text
 * and on a local mesh-change broadcast, which empties the adapter first. Becoming invisible
 * cancels the adapter's request. onDevicesLoaded switches among the list, the no-content view and
 * the reload view, and for the "offline" type it shows a hint and updates the host activity's
 * loading flag. The callbacks dereference the adapter and hint view, so they rely on onCreateView
 * having run.
 */
package app.ipv6

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.DevicesLoadListener
import app.ui.adapter.DevicesListAdapter
import com.dalratra.dalratra.activity.ClearOfflineDevicesActivity
import com.dalratra.dalratra.activity.DeviceDetailActivity
import com.dalratra.dalratra.activity.DeviceInfoActivity
import com.dalratra.dalratra.activity.DeviceListActivity
import com.dalratra.dalratra.model.response.DevicesResponse
import com.realnett.wifi.R
import java.lang.ref.WeakReference

class DeviceListFragment() : UserVisibilityFragment(), AdapterView.OnItemClickListener, DevicesLoadListener,
    SwipeRefreshLayout.OnRefreshListener {
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var listView: ListView
    private var adapter: DevicesListAdapter? = null
    private lateinit var reloadLayout: ViewGroup
    private lateinit var noContentLayout: ViewGroup
    private var firmwareTooOldLayout: ViewGroup? = null
    private var reloadTextView: TextView? = null
    /**
     * Set to a new instance in each onResume and unregistered in the following onPause.
     */
    private var meshChangeReceiver: MeshChangeReceiver? = null
    /**
     * Read from the arguments. "offline" selects the offline screens, hint and loading behavior,
     * and a null or empty value makes fetchDevices do nothing.
     */
    private var deviceType: String? = null
    private var hintView: View? = null
    private var routerCurVersion: String? = null

    /**
     * Adapter callback. When z is false the result is ignored and no view changes. An integer of 0
     * counts as success, and any other value, null included, shows the reload layout and hides the
     * list.
     */
    override fun onDevicesLoaded(integer: Int?, z: Boolean) {
        if (!z) {
            return
        }
        if (integer != null && integer == 0) {
            showReloadLayout(false)
            listView.visibility = View.VISIBLE
            if (adapter != null
                    && adapter!!.getCount() != 0) {
                showNoContent(false)
                if ("offline" == deviceType) {
                    // The comparison is strict, so 61 offline devices show the hint and 60 do not.
                    hintView!!.visibility = if (adapter!!.getCount() > 60) View.VISIBLE else View.GONE
                } else {
                    hintView!!.visibility = View.GONE
                }
                val activity = getActivity()
                if (activity is DeviceListActivity) {
                    // The host's loading flag becomes true for the offline type and false
                    // otherwise. The return below skips the later setLoading(false), which every
                    // other path reaches.
                    activity.setLoading("offline" == deviceType)
                }
                return
            }
            showNoContent(true)
        } else {
            showReloadLayout(true)
            showNoContent(false)
            // INVISIBLE keeps the list's space in the layout, unlike GONE.
            listView.visibility = View.INVISIBLE
            hintView!!.visibility = View.GONE
        }
        val activity = getActivity()
        if (activity is DeviceListActivity) {
            activity.setLoading(false)
        }
    } //end func

    override fun onUserInvisible() {
        super.onUserInvisible()
        // Stops any request still running once the user can no longer see this page.
        if (adapter != null) {
            adapter!!.cancelRequest()
        }
    } //end func

    /**
     * The fetch is only started here, so the loading flag and hint are set from the rows already
     * in the adapter. Offline with at least one row sets loading to true, and every other case
     * sets it to false.
     */
    override fun onUserVisible() {
        var f: Boolean
        super.onUserVisible()
        fetchDevices(swipeRefreshLayout, true)
        val activity = getActivity()
        if (activity is DeviceListActivity) {
            if ("offline" == deviceType) {
                f = adapter!!.getCount() > 0
            } else {
                f = false
            }
            val deviceListActivity: DeviceListActivity = activity
            deviceListActivity.setLoading(f)
        }

        if ("offline" == deviceType) {
            if (adapter!!.getCount() > 60) {
                hintView!!.visibility = View.VISIBLE
                return
            }
        }

        hintView!!.setVisibility(View.GONE)
    } //end func

    fun getDeviceCount(): Int {
        // Returns 0 until onCreateView has created the adapter.
        return if (adapter != null) adapter!!.getCount() else 0
    } //end func

    fun getReloadLayout(): ViewGroup {
        return reloadLayout
    } //end func

    fun onClearOfflineClicked() {
        openClearOfflineDevices()
    } //end func

    fun setReloadLayout(f: ViewGroup) {
        reloadLayout = f
    } //end func

    override fun onRefresh() {
        fetchDevices(swipeRefreshLayout, true)
    } //end func

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 29 is the request code used in onItemClick. A detail
        // screen that returns a MAC address has removed that device, so it is dropped locally and
        // the empty, hint and loading state is recomputed as after a successful load.
        if (Activity.RESULT_OK == resultCode && requestCode == 29 && data != null) {
            val macAddr = data.getStringExtra("extraMacAddress")
            if (macAddr != null) {
                // Recomputes the views only when removeDevice returns true.
                if (adapter!!.removeDevice(macAddr)) {
                    onDevicesLoaded(0, true)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dalratra_fragment_device_list, container, false) as View
        swipeRefreshLayout = view.findViewById(R.id.layout_swipe_refresh)
        listView = view.findViewById<ListView>(R.id.list_devices) as ListView
        setReloadLayout(view.findViewById<ViewGroup>(R.id.layout_reload) as ViewGroup)
        noContentLayout = view.findViewById(R.id.layout_no_content)
        firmwareTooOldLayout = view.findViewById(R.id.layout_firmware_too_old)
        // The arguments are read before the adapter is built, because the adapter takes
        // deviceType. A null type reaches the adapter as "".
        val args = arguments
        if (args != null) {
            deviceType = args.getString("extraDeviceType")
            routerCurVersion = args.getString("extraRouterCurVer")
        }
        hintView = view.findViewById(R.id.layout_hint)
        hintView!!.setVisibility(View.GONE)
        swipeRefreshLayout.setOnRefreshListener(this)
        val ctx = context
        ctx?.let {
            swipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(it,
                    R.color.bg_swipe_refresh_foreground))
            swipeRefreshLayout.setProgressBackgroundColorSchemeColor(
                ContextCompat.getColor(it,
                    R.color.bg_swipe_refresh_background))
        }

        val footerInflater = LayoutInflater.from(activity)
        // Footer rows report an item id of -1 to the click listener, so the l < 0 check in
        // onItemClick ignores taps on this divider.
        listView.addFooterView(footerInflater.inflate(R.layout.cell_divider_half, listView, false))
        listView.setOnItemClickListener(this)
        adapter = DevicesListAdapter(activity!!, deviceType ?: "")
        listView.adapter = adapter
        return view
    } //end fun

    override fun onItemClick(parent: AdapterView<*>, view: View, i: Int, l: Long) {
        if (l < 0) {
            return
        }
        // The row's name view must carry its DevicesResponse as its tag, or this cast throws.
        val response = view.findViewById<View>(R.id.text_device_name).tag as DevicesResponse
        val intent: Intent
        var extra: String
        // Offline rows open DeviceInfoActivity with the device under "extraDevice", and other rows
        // open DeviceDetailActivity with it under "extraDeviceResponse". Both also receive the
        // type, MAC and IP.
        if ("offline" == deviceType) {
            intent = Intent(activity, DeviceInfoActivity::class.java)
            extra = "extraDevice"
        } else {
            intent = Intent(activity, DeviceDetailActivity::class.java)
            extra = "extraDeviceResponse"
        }
        intent.putExtra(extra, response)
        intent.putExtra("extraDeviceType", deviceType)
        intent.putExtra("extraMacAddress", response.getMac())
        intent.putExtra("extraIpAddress", response.getIp())
        // 29 is the code onActivityResult checks before removing the returned MAC.
        startActivityForResult(intent, 29)
    }

    override fun onPause() {
        super.onPause()
        val localBroadcastManager = LocalBroadcastManager.getInstance(activity!!)
        // Pairs with the registration in onResume, so broadcasts reach the fragment only while it
        // is resumed.
        localBroadcastManager.unregisterReceiver(meshChangeReceiver!!)
    }

    override fun onResume() {
        super.onResume()
        meshChangeReceiver = MeshChangeReceiver(this)
        val localBroadcastManager = LocalBroadcastManager.getInstance(activity!!)
        val intentFilter = IntentFilter("com.merkcu.mesh.changed")
        localBroadcastManager.registerReceiver(meshChangeReceiver!!, intentFilter)
    }

    /**
     * Reloads the list when the mesh-change action arrives. It holds the fragment weakly, so the
     * receiver does not keep it alive, and it skips the reload once the fragment has been
     * collected.
     */
    class MeshChangeReceiver(fragment: DeviceListFragment) : BroadcastReceiver() {
        private val fragmentRef: WeakReference<DeviceListFragment>

        init {
            fragmentRef = WeakReference(fragment)
        } //end constructor

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.getAction()!!
            // The action is compared ignoring case.
            if ("com.merkcu.mesh.changed".equals(action, ignoreCase = true)
            ) {
                val frag = fragmentRef.get()
                if (frag != null) {
                    frag.reloadDevices()
                } //end if
            } //end if
        }
    } //end nested class

    /**
     * Only acts for the offline type while attached to an activity. It starts the clearing screen
     * with request code 27.
     */
    private fun openClearOfflineDevices() {
        val activity = getActivity()
        if (activity != null && "offline" == deviceType) {
            startActivityForResult(Intent(activity,
                ClearOfflineDevicesActivity::class.java), 27)
        }
    } //end func

    private fun reloadDevices() {
        // Empties the adapter, then starts a fresh fetch.
        adapter!!.clearAll()
        fetchDevices(swipeRefreshLayout, true)
    } //end func

    /**
     * Does nothing before the adapter exists or when deviceType is null or empty. Otherwise it
     * passes the refresh layout, this fragment as listener and z to loadDevices unchanged.
     */
    private fun fetchDevices(layout: SwipeRefreshLayout, z: Boolean) {
        if (adapter != null && !TextUtils.isEmpty(deviceType)) {
            adapter!!.loadDevices(deviceType!!, layout, this, z)
        } //end if
    } //end func

    /**
     * Wired to the reload text in showReloadLayout. It hides the reload view before the new fetch,
     * and onDevicesLoaded shows it again if that fetch fails.
     */
    private fun retryLoad() {
        getReloadLayout().setVisibility(View.GONE)
        fetchDevices(swipeRefreshLayout, true)
    }

    private fun showNoContent(z: Boolean) {
        noContentLayout.visibility = if (z) View.VISIBLE else View.GONE
        val textView = noContentLayout.findViewById<TextView>(R.id.text_no_content)
        // getString needs an attached fragment, so the text is only set while it is added, while
        // visibility changes either way.
        if (isAdded()) {
            textView.setText(getString(R.string.trans0278))
        }
    }

    private fun showReloadLayout(z: Boolean) {
        if (z) {
            getReloadLayout().visibility = View.VISIBLE
            // The view is looked up and its click listener attached again each time the reload
            // layout is shown.
            reloadTextView = getReloadLayout().findViewById<TextView>(
                    R.id.text_reload) as TextView
            reloadTextView!!.setOnClickListener(View.OnClickListener { retryLoad() })
        }  else {
            getReloadLayout().setVisibility(View.GONE)
        }
    } //end func

    companion object {
        /**
         * Packs the type and router version under the keys that onCreateView reads back.
         */
        fun newInstance(deviceTypePrimary: String, curVersion: String): DeviceListFragment {
            val fragment = DeviceListFragment()

            val bundle = Bundle().apply {
                    putString("extraDeviceType", deviceTypePrimary)
                    putString("extraRouterCurVer", curVersion)
                    }
            fragment.arguments = bundle
            return fragment
        } //end func
    } //end companion obj
} //end main class
