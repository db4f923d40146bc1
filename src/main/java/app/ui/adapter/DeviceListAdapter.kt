/*
 * Device picker for a blacklist. updateDevices drops the phone's own device and sorts the rest by
 * name. Each row shows a checkbox whose selected state mirrors the device's isBlackList flag, and
 * the checkbox's tag holds the device so clicks can find it. onCheckboxClick, selectAll and
 * clearSelection keep devices2 and those flags in step, and getBlackList returns devices2.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.util2.NetworkUtils
import com.dalratra.dalratra.model.response.DevicesResponse
import com.realnett.wifi.R

class DeviceListAdapter(context: Context) : BaseDeviceAdapter(context) {
    private class DeviceViewHolder(rootView: View) {
        val checkbox: View
        val nameView: TextView
        val macView: TextView
        private val typeIcon: ImageView

        init {
            checkbox = rootView.findViewById(R.id.image_checkbox)
            nameView = rootView.findViewById(R.id.text_device_name)
            macView = rootView.findViewById(R.id.text_device_mac)
            typeIcon = rootView.findViewById(R.id.image_device_type)
        }
    }

    /**
     * Devices the user has chosen, in the order they were picked.
     */
    private var devices2: MutableList<DevicesResponse>? = ArrayList()
    override fun bindDeviceRow(position: Int, view: View?, parent: ViewGroup): View {
        val rowView: View
        val holder: DeviceViewHolder
        // A new row is inflated with its holder stored as the tag; a recycled row reuses that
        // holder.
        if (view == null) {
            val inflater = LayoutInflater.from(context)
            rowView = inflater.inflate(R.layout.cell_add_black_list_device, parent, false)
            holder = DeviceViewHolder(rowView)
            rowView.setTag(holder)
        } else {
            rowView = view
            holder = view.getTag() as DeviceViewHolder
        }
        fillRow(holder, position)
        return rowView
    }

    private fun fillRow(holder: DeviceViewHolder, position: Int) {
        val device: DevicesResponse = devices[position]
        holder.checkbox.setSelected(device.isBlackList)
        holder.nameView.setText(device.name)
        holder.macView.setText(NetworkUtils.formatMacAddress(device.mac ?: ""))
        // onCheckboxClick reads the device back from this tag.
        holder.checkbox.setTag(device)
    }

    override fun updateDevices(newDevices: List<DevicesResponse>?) {
        devices.clear()
        if (newDevices != null && !newDevices.isEmpty()) {
            val currentMacAddr = NetworkUtils.getMacAddress2()
            for (device in newDevices) {
                // The MAC match ignores case, so "AA:BB" equals "aa:bb" and the phone's own entry
                // is skipped; a device with no MAC is always kept.
                if (device.mac != null
                    && device.mac.equals(currentMacAddr, true)
                ) {
                    continue
                }
                devices.add(device)
            }
            // The order is case-sensitive, so "Zed" comes before "abc"; every kept device needs a
            // non-null name.
            devices.sortWith { first, second ->
                first.name!!.compareTo(second.name!!)
            }
        }
    }

    fun getBlackList(): List<DevicesResponse>? {
        return devices2
    }

    fun onCheckboxClick(view: View) {
        val checkbox: ImageView? = view.findViewById(R.id.image_checkbox)
        if (checkbox != null) {
            val device: DevicesResponse = checkbox.getTag() as DevicesResponse
            if (devices2 == null) devices2 = ArrayList()
            // The checkbox still shows the old state here, so a selected box means the device is
            // being removed from the chosen list.
            if (checkbox.isSelected()) devices2!!.remove(device) else devices2!!.add(device)
            device.isBlackList = !checkbox.isSelected()
            checkbox.setSelected(!checkbox.isSelected())
        }
    }

    fun selectAll() {
        // Rebuilds devices2 from scratch so repeated calls add no duplicates.
        if (devices2 != null) devices2!!.clear()
        else devices2 = ArrayList()
        for (i in devices.indices) {
            val device: DevicesResponse = devices[i]
            device.isBlackList = true
            devices2!!.add(device)
        }
        notifyDataSetChanged()
    }

    fun clearSelection() {
        if (devices2 != null) devices2!!.clear()
        for (i in devices.indices) {
            devices[i].isBlackList = false
        }
        notifyDataSetChanged()
    }
}
