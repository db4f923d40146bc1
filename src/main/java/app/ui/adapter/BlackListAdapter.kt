/*
 * Shows blocked devices as RecyclerView rows, each with a name, a formatted MAC address and a
 * checkbox shown only in selection mode. addItems replaces the held items with a non-empty list
 * sorted by name and then calls refreshItems. onBindViewHolder reads each row back by position and
 * casts it to BlackResponse, so every entry in items is expected to be one.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util2.NetworkUtils
import com.dalratra.dalratra.model.DeleteObj
import com.dalratra.dalratra.model.response.BlackResponse
import com.realnett.wifi.R

class BlackListAdapter(context: Context) : SelectableAdapter(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.cell_black_list, parent, false)
        return BlackViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left unbound.
        if (holder !is BlackViewHolder) {
            return
        }
        var blackItem: BlackResponse? = null
        if (items.size > 0) {
            blackItem = items[position] as BlackResponse
        }
        if (blackItem != null) {
            holder.deviceNameView.text = blackItem.name
            holder.deviceMacView.text = NetworkUtils.formatMacAddress(blackItem.macaddr)
            holder.checkbox.visibility = if (isSelectionMode) View.VISIBLE else View.GONE
            holder.checkbox.isSelected = blackItem.isSelected
            // The checkbox tag carries the bound BlackResponse, so code that has only the checkbox
            // view can get back the item of its row.
            holder.checkbox.tag = blackItem
        }
    }

    override fun onClickItem(target: View) {}
    fun getItems2(): List<*> {
        return items
    }

    class BlackViewHolder(itemView: View) : SelectableHolder(itemView) {
        var checkbox: View = itemView.findViewById(R.id.image_checkbox)
        val deviceNameView: TextView = itemView.findViewById(R.id.text_device_name)
        val deviceMacView: TextView = itemView.findViewById(R.id.text_device_mac)

    }

    fun addItems(list: List<BlackResponse>?) {
        // A null or empty list returns early, so the current rows stay as they are instead of
        // being cleared.
        if (list == null || list.isEmpty()) {
            return
        }
        clearItems()
        items.addAll(list)
        // Order comes from compareByName; a null item, or one with a null name, throws
        // NullPointerException through the !! calls.
        items.sortWith(
            Comparator<DeleteObj> { item1: DeleteObj?, item2: DeleteObj? ->
                compareByName(
                    item1!!, item2!!
                )
            })
        refreshItems()
    }

    private fun compareByName(item1: DeleteObj, item2: DeleteObj): Int {
        val string1 = (item1 as BlackResponse).name!!
        val string2 = (item2 as BlackResponse).name!!
        // String.compareTo compares by character code, so it is case-sensitive: "Zed" sorts before
        // "alpha" because 'Z' (90) is less than 'a' (97).
        return string1.compareTo(string2)
    }
}
