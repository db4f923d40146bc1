/*
 * Builds the rows of a device list for several list types and keeps the user's choice of devices
 * to clear. updateDevices refills the adapter's devices list. It uses arrangeClearList for "clear"
 * and "offline" and arrangeOnlineList for "guest" and "primary"; both put the local device first,
 * wireless devices next and the rest last, then sort each group. bindDeviceRow inflates or reuses
 * a cell and passes it to bindItem, which draws the device at that position. Selection lives in
 * each device's isSelected flag and in selectedDevices, and toggleSelection, selectAll and
 * deselectAll change both together before redrawing.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalratra.dalratra.activity.ClearOfflineDevicesActivity
import com.dalratra.dalratra.model.response.DevicesResponse
import com.realnett.wifi.R
import java.text.DecimalFormat
import java.util.Locale
import app.manager.CacheFiles
import app.util2.NetworkUtils

/**
 * 处理device list，主要负责显示不同devices列表的UI
 *
 * 排列逻辑：本机设备在最前，其次是无线设备，最后是有线及没有在线信息的设备；无线设备按时间排序，其余设备按名称排序
 */
class DevicesListAdapter(context: Context, private val listType: String) :
    BaseDeviceAdapter(context) {

    /**
     * Devices picked for clearing, kept in step with each device's isSelected flag;
     * arrangeClearList checks it again so a picked device stays picked after the list is rebuilt.
     */
    private var selectedDevices = mutableListOf<DevicesResponse>()

    /**
     * Returns the selection list itself, not a copy; selectAll assigns a new list, so a reference
     * taken before that call no longer follows later changes.
     */
    val selected: MutableList<DevicesResponse>
        get() = selectedDevices

    /**
     * True for both "clear" and "offline"; it hides speed, channel text and the limit icons, while
     * the checkbox shows only for "clear".
     */
    private val clearMode = listType == "clear" || listType == "offline"

    /**
     * Caches the cell's child views so a recycled row is rebound without new findViewById lookups;
     * bindDeviceRow stores it as the row view's tag.
     */
    private class DeviceViewHolder(rootView: View) {
        val checkbox: View
        val nameView: TextView
        val adminIcon: View
        val speedUnitView: TextView
        val speedView: TextView
        val channelText: TextView
        val downloadIcon: ImageView
        val channelIcon: ImageView
        val onlineTimeView: TextView
        val speedLimitedView: View
        val timeLimitedView: View
        val webLimitedView: View

        init {
            this.checkbox = rootView.findViewById(R.id.image_checkbox)
            this.nameView = rootView.findViewById(R.id.text_device_name)
            this.adminIcon = rootView.findViewById(R.id.image_admin)
            this.speedUnitView = rootView.findViewById(R.id.text_device_speed_unit)
            this.speedView = rootView.findViewById(R.id.text_device_speed)
            this.channelText = rootView.findViewById(R.id.text_channel)
            this.downloadIcon = rootView.findViewById(R.id.image_download)
            this.channelIcon = rootView.findViewById(R.id.image_channel)
            this.onlineTimeView = rootView.findViewById(R.id.text_online_time)
            this.speedLimitedView = rootView.findViewById(R.id.image_speed_limited)
            this.timeLimitedView = rootView.findViewById(R.id.image_time_limited)
            this.webLimitedView = rootView.findViewById(R.id.image_web_limited)
        }
    }

    /**
     * Fills one row from devices[position]; visibilities are set again on each call because the
     * row may be recycled from another device.
     */
    private fun bindItem(holder: DeviceViewHolder, position: Int) {
        val devicesResponse = devices[position]

        val checkbox: View = holder.checkbox
        checkbox.setVisibility(if ("clear" == listType) View.VISIBLE else View.GONE)
        checkbox.setSelected(devicesResponse.isSelected)

        holder.nameView.setText(devicesResponse.alias)
        // The device is attached to the name view as its tag, so code holding that view can get
        // the device back.
        holder.nameView.setTag(devicesResponse)
        holder.nameView.setSelected(!clearMode)

        // Only row 0 can be the local device, because the arrange methods insert it at index 0.
        // A null mac there is not the local device.
        if (position == 0) {
            val macAddress = NetworkUtils.getMacAddress2()
            holder.adminIcon.setVisibility(
                if (macAddress.equals(devicesResponse.mac, true)) View.VISIBLE else View.GONE
            )
            holder.adminIcon.setSelected(!clearMode)
        } else {
            holder.adminIcon.setVisibility(View.GONE)
        }

        val onlineInfo = devicesResponse.onlineInfo
        val realTimeSpeed = onlineInfo?.realTimeSpeed
        // formatNumberUnit splits the download speed into a number and a unit string; the "##0.0"
        // pattern keeps one decimal, so 12.34 is drawn as 12.3.
        if (realTimeSpeed != null && context != null) {
            val unit = NetworkUtils.formatNumberUnit(realTimeSpeed.down, 2)
            val df = DecimalFormat("##0.0")
            holder.speedView.setText(df.format(unit.number))
            holder.speedUnitView.setText(unit.unit)
        }

        val band = onlineInfo?.band
        val band2 = band?.lowercase(Locale.ROOT)
        // A device counts as wired only when its band is "wired" in any letter case; a missing
        // band leaves wired false.
        val wired = "wired" == band2
        // Speed, unit and download icon show only outside clear mode, for devices that are not
        // wired and report a real-time speed.
        val showTrafficSpeed = !clearMode && !wired && realTimeSpeed != null
        holder.speedView.setVisibility(if (showTrafficSpeed) View.VISIBLE else View.GONE)
        holder.speedUnitView.setVisibility(if (showTrafficSpeed) View.VISIBLE else View.GONE)
        holder.downloadIcon.setVisibility(if (showTrafficSpeed) View.VISIBLE else View.GONE)
        holder.channelText.setVisibility(if (clearMode) View.GONE else View.VISIBLE)
        var channelIconResId = R.drawable.ic_wireless_disable

        // With a band, wired rows outside clear mode hide the online time, and in clear mode the
        // icon is always the disabled wireless one.
        if (band2 != null) {
            holder.channelText.setText(NetworkUtils.getBandLabel(band2))
            holder.onlineTimeView.setVisibility(if (wired && !clearMode) View.GONE else View.VISIBLE)

            channelIconResId = if (clearMode) {
                R.drawable.ic_wireless_disable
            } else if (wired) {
                // 有线
                R.drawable.ic_connector
            } else {
                // 无线
                R.drawable.ic_wireless
            }
        } else {
            // No band gives empty channel text, a visible online time and the ic_wireless_disable
            // default icon.
            holder.channelText.setText("")
            holder.onlineTimeView.setVisibility(View.VISIBLE)
        }

        holder.channelIcon.setImageDrawable(ContextCompat.getDrawable(context!!, channelIconResId))

        // Subtracting from currentTimeMillis makes this the milliseconds since the device went
        // offline; it is used only when offlineTime is above zero.
        val offlineTime = System.currentTimeMillis() - devicesResponse.offlineTime
        val currentOnlineInfo = devicesResponse.onlineInfo
        // Clear mode shows time since going offline and other modes show online duration;
        // onlineTime is multiplied by 1000 to match the millisecond value of the first branch, so
        // 90 becomes 90000. Zero or missing values fall back to the trans0560 string.
        val onlineTimeText =
            if (clearMode && devicesResponse.offlineTime > 0L) {
                NetworkUtils.formatElapsedTime(context, offlineTime)
            } else if (!clearMode && currentOnlineInfo != null && currentOnlineInfo.onlineTime != 0L) {
                NetworkUtils.formatElapsedTime(context, currentOnlineInfo.onlineTime * 1000)
            } else {
                context!!.resources.getString(R.string.trans0560)
            }
        holder.onlineTimeView.setText(onlineTimeText)

        // Each limit icon appears only outside clear mode and only when the matching limit is set
        // on the device.
        holder.speedLimitedView.setVisibility(
            if (devicesResponse.speedLimit != null && devicesResponse.speedLimit!!.isLimited && !clearMode) View.VISIBLE else View.GONE
        )
        holder.timeLimitedView.setVisibility(if (devicesResponse.isTimeLimit && !clearMode) View.VISIBLE else View.GONE)
        holder.webLimitedView.setVisibility(
            if (devicesResponse.parentControl != null && devicesResponse.parentControl!!.isParentControl && !clearMode) View.VISIBLE else View.GONE
        )
    }

    /**
     * Fills the adapter list for clear and offline modes. The parameter shadows the adapter's
     * devices, so the adapter list is reached as this.devices, which updateDevices empties first.
     * An item joins the selection when the hosting activity reports all selected or when it was
     * already selected.
     */
    private fun arrangeClearList(devices: List<DevicesResponse>): Unit {
        val selectedAll = context is ClearOfflineDevicesActivity && (context as ClearOfflineDevicesActivity?)!!.isAllSelected
        val macAddress = NetworkUtils.getMacAddress2()
        // wiredIndex is where the wired group starts (local plus wireless count) and wirelessIndex
        // where wireless starts (1 once the local device is seen). Example: wireless A, wired B,
        // local L, wireless C give [A], [A,B], [L,A,B], then [L,C,A,B] with wirelessIndex 1 and
        // wiredIndex 3.
        var wiredIndex = 0
        var wirelessIndex = 0

        for (item in devices) {
            // 已全选
            if (selectedAll || selectedDevices.contains(item)) {
                item.isSelected = true
                if (!selectedDevices.contains(item)) selectedDevices.add(item)
            }

            // The local device is matched by MAC ignoring case and goes to index 0, which moves
            // both group starts right by one.
            if (item.mac != null && item.mac!!.equals(macAddress, true)) {
                this.devices.add(0, item)
                wiredIndex++
                wirelessIndex = 1
            } else if (item.onlineInfo != null && !"wired".equals(item.onlineInfo!!.band, true)) {
                // A device with online info on any band other than wired goes to the end of the
                // wireless group; one with no online info falls to the wired group.
                this.devices.add(wirelessIndex, item)
                wiredIndex++
            } else {
                this.devices.add(wiredIndex, item)
            }
        }

        // Sorts wireless devices by connectedTime descending, newest first; subList sorts that
        // range of the adapter list in place, and the size check skips groups of zero or one.
        if (wiredIndex - wirelessIndex > 1) {
            this.devices.subList(wirelessIndex, wiredIndex).sortWith(Comparator { item1, item2 ->
                (item2.connectedTime - item1.connectedTime).toInt()
            })
        }

        // Sorts the wired and no-info group by name; when it holds two or more devices, every name
        // in it must be non-null.
        if (this.devices.size - wiredIndex > 1) {
            this.devices.subList(wiredIndex, this.devices.size).sortWith(Comparator { item1, item2 ->
                item1.name!!.compareTo(item2.name!!)
            })
        }
    }

    /**
     * Same grouping as arrangeClearList for the guest and primary lists, but leaves the selection
     * alone.
     */
    private fun arrangeOnlineList(devices: List<DevicesResponse>) {
        val macAddress = NetworkUtils.getMacAddress2()
        var wiredIndex = 0
        var wirelessIndex = 0

        for (devicesResponse in devices) {
            if (devicesResponse.mac != null && devicesResponse.mac!!.equals(macAddress, true)) {
                this.devices.add(0, devicesResponse)
                wiredIndex++
                wirelessIndex = 1
            } else if (devicesResponse.onlineInfo != null && !"wired".equals(devicesResponse.onlineInfo!!.band, true)) {
                this.devices.add(wirelessIndex, devicesResponse)
                wiredIndex++
            } else {
                this.devices.add(wiredIndex, devicesResponse)
            }
        }

        // Sorts wireless devices by onlineTime ascending, shortest first; every entry in this
        // range has onlineInfo because only such devices join the wireless group.
        if (wiredIndex - wirelessIndex > 1) {
            this.devices.subList(wirelessIndex, wiredIndex).sortWith(Comparator { item1, item2 ->
                (item1.onlineInfo!!.onlineTime - item2.onlineInfo!!.onlineTime).toInt()
            })
        }

        if (this.devices.size - wiredIndex > 1) {
            this.devices.subList(wiredIndex, this.devices.size).sortWith(Comparator { item1, item2 ->
                item1.name!!.compareTo(item2.name!!)
            })
        }
    }

    /**
     * Null or empty input leaves the list empty, and so does any listType other than the four
     * handled.
     */
    protected override fun updateDevices(devices: List<DevicesResponse>?) {
        this.devices.clear()

        if (devices == null || devices.isEmpty()) {
            return
        }

        // 在此方法中区分需要显示的列表
        when (listType) {
            "clear", "offline" -> arrangeClearList(devices)
            "guest", "primary" -> arrangeOnlineList(devices)
        }
    }

    /**
     * Reuses convertView with the holder stored in its tag, or inflates cell_devices and attaches
     * a new holder; the cast assumes every reused view came from this method.
     */
    protected override fun bindDeviceRow(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val newView: View
        val tag: DeviceViewHolder
        if (convertView == null) {
            newView =
                LayoutInflater.from(context).inflate(R.layout.cell_devices, parent, false)
            tag = DeviceViewHolder(newView)
            newView.setTag(tag)
        } else {
            newView = convertView
            tag = convertView.getTag() as DeviceViewHolder
        }

        bindItem(tag, position)

        return newView
    }

    /**
     * Flips one device's flag and its place in selectedDevices together, redraws, then updates the
     * activity's select-all and done controls.
     */
    fun toggleSelection(view: View, position: Int) {
        val devicesResponse = devices[position]
        if (devicesResponse.isSelected) {
            devicesResponse.isSelected = false
            selectedDevices.remove(devicesResponse)
        } else {
            devicesResponse.isSelected = true
            selectedDevices.add(devicesResponse)
        }

        notifyDataSetChanged()
        refreshAllSelected()
    }

    /**
     * Marks every listed device selected and rebuilds selectedDevices from the list; unlike
     * toggleSelection it does not call refreshAllSelected.
     */
    fun selectAll() {
        selectedDevices = mutableListOf<DevicesResponse>()
        selectedDevices.clear()
        for (i in 0..<devices.size) {
            devices[i].isSelected = true
            selectedDevices.add(devices[i])
        }

        notifyDataSetChanged()
    }

    /**
     * Clears every flag and the selection list without updating the activity's controls.
     */
    fun deselectAll() {
        var i = 0
        val size = devices.size
        while (i < size) {
            devices[i].isSelected = false
            i++
        }

        selectedDevices.clear()
        notifyDataSetChanged()
    }

    /**
     * Acts only when hosted by ClearOfflineDevicesActivity. With 5 devices: 5 selected sets
     * all-selected and enables done, 3 clears all-selected but enables done, and 0 clears both.
     * With an empty list and nothing selected the counts match, so all-selected is set and done is
     * enabled.
     */
    private fun refreshAllSelected() {
        val context = this.context
        if (context is ClearOfflineDevicesActivity) {
            val selectedDevice: Int = selectedDevices.size
            val deviceCount: Int = devices.size
            if (selectedDevice == deviceCount) {
                context.setAllSelected(true)
            } else {
                if (selectedDevice == 0) {
                    context.setAllSelected(false)
                    context.setDoneEnabled(false)
                    return
                }

                context.setAllSelected(false)
            }

            context.setDoneEnabled(true)
        }
    }

    /**
     * Removes only the first device whose MAC matches ignoring case and returns at once, so the
     * index loop never runs over the changed list. selectedDevices is not touched, and false means
     * no match.
     */
    fun removeDevice(deviceMacaddr: String): Boolean {
        if (devices.size > 0) {
            for (i in devices.indices) {
                val mMac: String = devices.get(i).mac!!
                if (mMac.equals(deviceMacaddr, true)) {
                    devices.removeAt(i)
                    notifyDataSetChanged()
                    return true
                }
            }
        }

        return false
    }

    /**
     * Empties only the shown list; selectedDevices and each device's flag stay unchanged.
     */
    fun clearAll() {
        devices.clear()
        notifyDataSetChanged()
    }

    /**
     * Drops the selected devices from the shown list, then saves a new list of the remaining
     * devices through CacheFiles under "offline all device list".
     */
    fun exportOfflineList() {
        val list = ArrayList<DevicesResponse>()

        devices.removeAll(selectedDevices)
        notifyDataSetChanged()

        list.addAll(devices)
        CacheFiles.save(context, "offline all device list", list)
    }
}
