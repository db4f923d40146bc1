/*
 * Shows the online devices in a swipe-to-refresh list and returns the tapped one to the caller.
 * The adapter is built from the launch extras and reloads on each resume, after the network error
 * is hidden, and on pull-to-refresh. onDevicesLoaded, called back from the adapter, picks between
 * the empty-state view and the network-error view. A tap puts the row's DevicesResponse into the
 * result intent and finishes.
 */
package com.dalratra.dalratra.activity

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.DevicesLoadListener
import app.ui.adapter.JoinedDeviceListAdapter
import com.dalratra.dalratra.model.response.DevicesResponse
import com.realnett.wifi.R

class JoinedDeviceListActivity : BaseTitleActivity(), DevicesLoadListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var mListView: ListView

    private var deviceAdapter: JoinedDeviceListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dalratra_activity_joined_device_list)
        mSwipeRefreshLayout = findViewById<View>(R.id.layout_swipe_refresh) as SwipeRefreshLayout
        mListView = findViewById<View>(R.id.list_devices) as ListView
        // Missing extras become empty strings, so the adapter always gets three non-null values.
        deviceAdapter = if (intent != null) {
            JoinedDeviceListAdapter(this, intent.getStringExtra("extraDeviceName") ?: "",
                    intent.getStringExtra("extraMacAddress") ?: "",
                    intent.getStringExtra("extraIpAddress") ?: "")
        } else {
            JoinedDeviceListAdapter(this, "", "", "")
        }
        mSwipeRefreshLayout!!.setOnRefreshListener(this)
        mSwipeRefreshLayout!!.setColorSchemeColors(ContextCompat.getColor(this, R.color.bg_swipe_refresh_foreground))
        mSwipeRefreshLayout!!.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(this, R.color.bg_swipe_refresh_background))
        mListView!!.adapter = deviceAdapter
        mListView!!.onItemClickListener = this
    }

    override fun onResume() {
        super.onResume()
        deviceAdapter?.loadDevices("online", mSwipeRefreshLayout, this, false)
    }

    override fun hideNetworkError() {
        super.hideNetworkError()
        deviceAdapter?.loadDevices("online", mSwipeRefreshLayout, this, false)
    }

    override fun onDevicesLoaded(integer: Int?, checked: Boolean) {
        // A code of 0 means success: the empty view shows only if the adapter holds no rows. A
        // null or any other code shows the network error.
        if (integer != null && integer == 0)
            setNoContentVisible(deviceAdapter?.isEmpty == true)
        else
            setNetworkErrorVisible(true)
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        if (position >= 0 && deviceAdapter!!.count >= 0) {
            val v = view.findViewById<TextView>(R.id.text_device_name)

            // Only rows whose name view carries a DevicesResponse tag return a result; other taps
            // do nothing.
            if (v != null && v.tag != null && v.tag is DevicesResponse) {
                // The launch intent is reused as the result, so the caller gets its own extras
                // back plus extraDevice.
                val intent = this.intent
                intent.putExtra("extraDevice", v.tag as DevicesResponse)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun onRefresh() {
        // Only a pull-to-refresh passes true as the last argument; resume and error recovery pass
        // false.
        deviceAdapter?.loadDevices("online", mSwipeRefreshLayout, this, true)
    }
}
