/*
 * Base list adapter that fetches a mesh's device list, lets a subclass filter it into devices, and
 * refreshes the list view. loadDevices first shows the cached list saved under a key derived from
 * type. It then sends the server request, and on success it replaces the rows and saves the fresh
 * list back under the same key. The request field is the shared in-flight guard: it is set when
 * the request is issued and cleared in the listener's cleanup or by cancelRequest, and no new load
 * starts while it is set. Subclasses supply updateDevices and bindDeviceRow; every row is of a
 * single item type.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.filecache.ResultCallback
import app.manager.CacheFiles
import app.manager.UtilsManager
import app.ui.DevicesLoadListener
import app.util2.NetworkUtils
import com.android.volley.Request
import com.dalratra.dalratra.model.response.DevicesResponse
import com.dalratra.dalratra.model.response.RouterDeviceListResponse
import com.dalratra.dalratra.net.DefaultAuthVolleyListener
import com.dalratra.dalratra.net.Server
import org.json.JSONException
import org.json.JSONObject

abstract class BaseDeviceAdapter(protected var context: Context?) :
    BaseAdapter() {
    protected val devices: MutableList<DevicesResponse> = ArrayList()
    /**
     * Non-null while a device request is in flight; loadDevices does nothing while it is set.
     */
    private var request: Request<*>? = null
    override fun getCount(): Int {
        return devices.size
    }

    override fun getItem(position: Int): Any? {
        return when (this.getItemType(position)) {
            BaseDeviceAdapter.ItemType.DEVICES -> devices[position]
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return getItemType(position).ordinal
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        return when (this.getItemType(position)) {
            BaseDeviceAdapter.ItemType.DEVICES -> this.bindDeviceRow(
                position,
                view,
                parent
            )
        }
    }

    override fun getViewTypeCount(): Int {
        return BaseDeviceAdapter.ItemType.values().size
    }

    /**
     * Position is ignored because DEVICES is the only row kind, so getItem and getView always use
     * the devices list.
     */
    private fun getItemType(position: Int): BaseDeviceAdapter.ItemType {
        return BaseDeviceAdapter.ItemType.DEVICES
    }

    protected abstract fun updateDevices(list: List<DevicesResponse>?)
    protected abstract fun bindDeviceRow(position: Int, view: View?, parent: ViewGroup): View
    /**
     * Clearing the field lets the next loadDevices call send a new request.
     */
    fun cancelRequest() {
        val current = request
        if (current != null) {
            current.cancel()
            request = null
        }
    }

    protected fun setRequest(request: Request<*>?) {
        this.request = request
    }

    fun loadDevices(
        type: String,
        swipeRefresh: SwipeRefreshLayout?,
        listener: DevicesLoadListener,
        checked: Boolean
    ) {
        // check request is null or not
        if (request == null) {
            // With no context nothing is loaded and the guard stays unset.
            context?.let {
                val meshIdCurrent = UtilsManager.getInstance(it)
                    .shownMeshId
                val jsonBody = JSONObject()
                val deviceListKey: String = NetworkUtils.getDeviceListTitle(type)
                try {
                    // A blank mesh id is left out of the body, so the request carries only the
                    // status filters.
                    if (!meshIdCurrent.isBlank())
                        jsonBody.put("mesh_id", meshIdCurrent)
                    jsonBody.put("filters", NetworkUtils.buildDeviceStatusList(type))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                CacheFiles.load(
                    context,
                    deviceListKey,
                    object : ResultCallback<List<DevicesResponse>?> {
                        // The cached list is shown only while the network answer is still
                        // pending, so a late read never replaces the fresh list.
                        override fun onResult(body: List<DevicesResponse>?) {
                            if (context != null && request != null) {
                                updateDevices(body)
                                notifyDataSetChanged()
                                listener.onDevicesLoaded(0, checked)
                            }
                        }
                    })
                // Storing the returned request arms the guard and lets the cache callback's
                // request check pass.
                setRequest(Server.getInstance().meshDeviceGet(false, jsonBody.toString(),
                    object :
                        DefaultAuthVolleyListener<RouterDeviceListResponse>(context!!) {
                        override fun onSuccess(response: RouterDeviceListResponse) {
                            if (this@BaseDeviceAdapter.context != null) {
                                updateDevices(response.devicesResponses)
                                notifyDataSetChanged()
                                listener.onDevicesLoaded(0, checked)
                                // Saved only after a successful load, so the next call's cache
                                // read shows this list.
                                CacheFiles.save(
                                    this@BaseDeviceAdapter.context,
                                    deviceListKey,
                                    response.devicesResponses
                                )
                            }
                        }

                        // Runs after success or failure, freeing the guard and stopping the swipe
                        // spinner.
                        override fun cleanup() {
                            super.cleanup()
                            setRequest(null)
                            if (swipeRefresh != null) swipeRefresh.setRefreshing(false)
                        }
                    }
                ))
            }
        }
    }

    private enum class ItemType {
        DEVICES
    }
}
