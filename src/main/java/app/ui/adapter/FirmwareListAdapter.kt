/*
 * Backs a ListView of firmware rows, each showing current and latest version, serial, name, a
 * device image, a gateway marker and an expandable changelog. Selection state lives in two places.
 * One is the isSelected flag on each Firmware, which getView reads for the checkbox. The other is
 * the selectedFirmwares list, which toggleSelection keeps in step with those flags. When the
 * gateway's model resolves to "R6", toggleSelection allows only one selection at a time. The
 * changelog expand state is held on the row's own description view and toggled by onClick.
 */
package app.ui.adapter

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.manager.UtilsManager
import app.util2.NetworkUtils
import app.util2.TextViewUtil
import com.dalratra.dalratra.model.response.Firmware
import com.realnett.wifi.R

/**
 * The activity is kept only as a Context for inflating rows, loading strings and drawables, and
 * looking up the gateway id.
 */
class FirmwareListAdapter(activity: Activity) : BaseAdapter(), View.OnClickListener {

    private val context: Context
    private var firmwareList: ArrayList<Firmware>? = null
    /**
     * Exposed to callers as the current selection; toggleSelection and setSelectedFirmwares are
     * the only code here that changes it.
     */
    val selectedFirmwares: MutableList<Firmware> = ArrayList()

    init {
        firmwareList = ArrayList()
        context = activity
    }

    /**
     * Flips the selection of the row at position; an out-of-range position throws. Deselecting
     * clears only that row's flag. Selecting marks every row that shares the tapped row's serial.
     * Under an R6 gateway it also empties the selected list and clears every other row first, so
     * selecting row 2 after row 0 leaves only row 2 selected.
     */
    fun toggleSelection(position: Int) {
        val firmware: Firmware = firmwareList!![position]
        val routerModel = NetworkUtils
                .getRouterModel(UtilsManager.getInstance(context).gatewayId)
        if (firmware.isSelected) {
            firmware.isSelected = false
            selectedFirmwares.remove(firmware)
        } else {
            // R6 gateways allow only one firmware to be selected at a time
            if ("R6" == routerModel) {
                selectedFirmwares.clear()
            }
            selectedFirmwares.add(firmware)
            for (f in firmwareList!!) {
                if (firmware.sn == f.sn) {
                    f.isSelected = true
                } else if ("R6" == routerModel) {
                    f.isSelected = false
                }
            }
        }
        // Notifies observers so the visible checkboxes are redrawn from the updated flags.
        notifyDataSetInvalidated()
    }

    /**
     * Copies the given rows into the adapter's own list, so later changes to the caller's list are
     * not seen; null or empty input leaves the adapter empty.
     */
    fun setFirmwareList(firmwareList: ArrayList<Firmware>?) {
        this.firmwareList = this.firmwareList ?: ArrayList()
        this.firmwareList!!.clear()
        if (firmwareList != null && firmwareList.size > 0) {
            this.firmwareList!!.addAll(firmwareList)
        }
        notifyDataSetChanged()
    }

    /**
     * Replaces the selected list only; the isSelected flags on the rows, which drive the
     * checkboxes, are left unchanged.
     */
    fun setSelectedFirmwares(selectedList: List<Firmware>) {
        selectedFirmwares.clear()
        if (selectedList.size > 0) {
            selectedFirmwares.addAll(selectedList)
        }
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return firmwareList!!.size
    }

    override fun getItem(position: Int): Any {
        return firmwareList!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Rows are reused through the holder stored in the view's tag, so findViewById runs only when
     * a row is first inflated.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        if (position > count) {
            return null
        }
        var convertView = convertView
        val holder: FirmwareViewHolder
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.cell_firmware, parent, false)
            holder = FirmwareViewHolder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as FirmwareViewHolder
        }
        // If the lookup fails, result stays null and the row is returned with whatever a recycled
        // view last showed.
        var result: Firmware? = null
        try {
            result = firmwareList!![position]
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (result != null) {
            holder.checkbox.isSelected = result.isSelected
            holder.currentVersionView.text = "${context.getString(R.string.trans0209)}: ${result.version}"
            holder.latestVersionView.text = "${context.getString(R.string.trans0210)}: ${result.latestVersion}"
            val sn = result.sn
            holder.snView.text = String.format(context.getString(R.string.format_sn), sn)
            val model = result.model
            if (model != null) {
                val drawable: Drawable? = if (model.isBee) {
                    ContextCompat.getDrawable(context, R.drawable.ic_upgrade_bee)
                } else {
                    ContextCompat.getDrawable(context, R.drawable.ic_upgrade_m2)
                }
                holder.firmwareImage.setImageDrawable(drawable)
            }

            // This choice by serial-derived model runs after the model-based image above, so it
            // decides the image that is shown.
            val routerModel = NetworkUtils.getRouterModel(sn)
            if ("R6" == routerModel) {
                holder.firmwareImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_upgrade_wifi6))
            } else if ("Bee" == routerModel) {
                holder.firmwareImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_upgrade_bee))
            } else {
                holder.firmwareImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_upgrade_m2))
            }


            val name = NetworkUtils.getDefaultName(result.name, sn,
                    NetworkUtils.getRouterModel(sn))
            holder.nameView.text = name
            // Every row shares this adapter as its click listener; onClick finds the changelog
            // view through the clicked view's parent.
            holder.checkDescriptionView.setOnClickListener(this)
            TextViewUtil.INSTANCE.setFormattedText(holder.updateDescriptionView, result.changelog)
            // The expand state is read from the view's own selected flag, which onClick toggles,
            // so it follows the row view rather than the firmware item.
            if (holder.checkDescriptionView.isSelected) {
                holder.updateDescriptionView.visibility = View.VISIBLE
                holder.checkDescriptionView.text = context.getText(R.string.trans0549)
            } else {
                holder.updateDescriptionView.visibility = View.GONE
                holder.checkDescriptionView.text = context.getText(R.string.trans0546)
            }
            val gatewayId = UtilsManager.getInstance(context).gatewayId
            // Case-sensitive substring match: a row gets the gateway marker when its serial
            // contains the gateway id.
            if (gatewayId != null && result.sn.contains(gatewayId, false)) {
                holder.gatewayView.visibility = View.VISIBLE
            } else {
                holder.gatewayView.visibility = View.GONE
            }
        }
        return convertView
    }

    /**
     * Only the description toggle is handled; its label switches between the two strings and the
     * sibling changelog is shown or hidden to match.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.text_check_description -> {
                view.isSelected = !view.isSelected
                val parent = view.parent as ViewGroup
                val textView = parent.findViewById<TextView>(R.id.text_update_description)
                if (view.isSelected) {
                    textView?.visibility = View.VISIBLE
                    if (view is TextView) {
                        view.text = context.getText(R.string.trans0549)
                    }
                } else {
                    textView?.visibility = View.GONE
                    if (view is TextView) {
                        view.text = context.getText(R.string.trans0546)
                    }
                }
            }
        }
    }

    private class FirmwareViewHolder(itemView: View) {
        val checkbox: ImageView = itemView.findViewById(R.id.image_checkbox)
        val firmwareImage: ImageView = itemView.findViewById(R.id.image_view_firmware)
        val nameView: TextView = itemView.findViewById(R.id.text_firmware_name)
        val snView: TextView = itemView.findViewById(R.id.text_firmware_sn)
        val currentVersionView: TextView = itemView.findViewById(R.id.text_firmware_current_version)
        val latestVersionView: TextView = itemView.findViewById(R.id.text_firmware_latest_version)
        val checkDescriptionView: TextView = itemView.findViewById(R.id.text_check_description)
        val updateDescriptionView: TextView = itemView.findViewById(R.id.text_update_description)
        val gatewayView: TextView = itemView.findViewById(R.id.text_gateway)
    }
}
