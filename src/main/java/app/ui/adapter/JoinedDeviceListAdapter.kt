/*
 * Binds rows of a joined-device list held in BaseDeviceAdapter's devices. Each row shows the
 * device's name, formatted MAC and IP, with the checkbox hidden. A tick appears on the device
 * whose name, MAC and IP match the values passed to the constructor. updateDevices replaces the
 * devices list, and bindDeviceRow inflates or reuses a row before filling it.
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

class JoinedDeviceListAdapter(context: Context, private var selectedName: String,
                              private var selectedMac: String,
                              private var selectedIp: String) : BaseDeviceAdapter(context) {

    /**
     * The device is also stored in the name view's tag.
     */
    private fun bindDevice(holder: DeviceViewHolder, position: Int) {
        val device: DevicesResponse = devices[position]
        holder.deviceIpView.text = "${context!!.resources.getString(R.string.trans0151)}: ${device.ip}"
        holder.deviceMacView.text = "${context!!.resources.getString(R.string.trans0188)}: ${NetworkUtils.formatMacAddress(device.mac)}"
        holder.deviceNameView.text = device.name
        holder.deviceNameView.tag = device
        holder.checkbox.visibility = View.GONE
        holder.selectedView.visibility = if (device.isSelected) View.VISIBLE else View.GONE
        // All three values must match, ignoring case. The stored MAC has its colons removed first,
        // so "aa:bb:cc:dd:ee:ff" matches a device MAC of "AABBCCDDEEFF". A null ip, mac or name on
        // the device throws.
        if (device.ip!!.equals(selectedIp, true) &&
                device.mac!!.equals(selectedMac.replace(":", "", false), true)
                && device.name!!.equals(selectedName, true)
        )
            holder.selectedView.visibility = View.VISIBLE
        else
            holder.selectedView.visibility = View.GONE
    }

    /**
     * Copies the given list; null or empty input leaves the list empty. It does not call
     * notifyDataSetChanged itself.
     */
    override fun updateDevices(devicesList: List<DevicesResponse>?) {
        devices.clear()
        if (devicesList?.size ?: 0 > 0) {
            devicesList!!.forEach {
                devices.add(it)
            }
        }
    }

    override fun bindDeviceRow(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val holder: DeviceViewHolder
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cell_name_mac_ip, parent, false)
            holder = DeviceViewHolder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as DeviceViewHolder
        }
        bindDevice(holder, position)
        return convertView
    }

    private class DeviceViewHolder(rootView: View) {
        val checkbox: View = rootView.findViewById(R.id.image_checkbox)
        val deviceNameView: TextView = rootView.findViewById(R.id.text_device_name)
        val deviceMacView: TextView = rootView.findViewById(R.id.text_device_mac)
        val deviceIpView: TextView = rootView.findViewById(R.id.text_device_ip)
        val deviceTypeView: ImageView = rootView.findViewById(R.id.image_device_type)
        val selectedView: ImageView = rootView.findViewById(R.id.image_device_selected)
    }
}
