/*
 * Spinner-style adapter listing the SSIDs of a list of bands, with the selected one drawn in bold
 * and marked with a check image. onItemSelected stores the chosen position and invalidates the
 * data set so every row redraws with the new mark. _selectedPosition reports that position, or -1
 * when there are no bands. A single view type is declared through the private ViewType enum.
 */
package app.ui.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.dalratra.dalratra.model.response.Band
import com.realnett.wifi.R

class SsidListAdapter(private val context: Context, private var bands: ArrayList<Band>) :
    BaseAdapter() {
    /**
     * Starts at 0, so the first band is marked before any selection is made.
     */
    private var selectedPosition = 0

    val _selectedPosition: Int
        get() = if (bands.isEmpty()) -1 else selectedPosition

    fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        selectedPosition = pos
        notifyDataSetInvalidated()
    }

    override fun getCount(): Int {
        return bands.size
    }

    override fun getItem(position: Int): Any {
        return bands[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Every row has the same type, ordinal 0, which agrees with the count of 1 that
        // getViewTypeCount returns.
        return ViewType.VIEW_TYPE_SSID.ordinal
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        var view = view
        val holder: SsidViewHolder
        if (view == null) {
            view =
                LayoutInflater.from(context).inflate(R.layout.dalratra_spinner_dropdown_cell, parent, false)
            holder = SsidViewHolder(view)
            view.tag = holder
        } else {
            holder = view.tag as SsidViewHolder
        }
        val text = bands[position].ssid
        holder.nameView.text = text
        // Visibility and typeface are both reset in each branch because a reused view keeps the
        // previous row's style.
        if (position == selectedPosition) {
            holder.selectedView.visibility = View.VISIBLE
            holder.nameView.typeface = Typeface.DEFAULT_BOLD
        } else {
            holder.selectedView.visibility = View.GONE
            holder.nameView.typeface = Typeface.DEFAULT
        }
        return view!!
    }

    override fun getViewTypeCount(): Int {
        return ViewType.values().size
    }

    override fun isEmpty(): Boolean {
        return bands.isEmpty()
    }

    private enum class ViewType {
        VIEW_TYPE_SSID
    }

    private class SsidViewHolder(itemView: View) {
        val nameView: TextView = itemView.findViewById(R.id.text_main)
        val selectedView: ImageView = itemView.findViewById(R.id.image_selected)
    }
}
