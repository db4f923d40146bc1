/*
 * ListView adapter for a fixed array of time labels that shows the select icon only on the row at
 * selectedPosition. That position is set in the constructor and cannot change afterward. getItem
 * returns the position itself rather than the label.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.realnett.wifi.R

class ReleaseTimeAdapter(items: Array<String>, context: Context, selectedPosition: Int) :
    BaseAdapter() {
    private val items: Array<String>
    private val context: Context
    private val selectedPosition: Int

    init {
        this.items = items
        this.context = context
        this.selectedPosition = selectedPosition
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val holder: ReleaseTimeViewHolder
        // A recycled view with a null tag is inflated again, so the cast in the else branch only
        // sees views whose tag holds a holder.
        if (convertView == null || convertView.tag == null) {
            convertView =
                LayoutInflater.from(context).inflate(R.layout.cell_release_time, parent, false)
            holder = ReleaseTimeViewHolder(convertView)
            convertView!!.tag = holder
        } else {
            holder = convertView.tag as ReleaseTimeViewHolder
        }
        holder.timeView.text = items[position]
        // Visibility is set in both branches because a reused row keeps whatever state it had
        // last.
        if (position == selectedPosition) {
            holder.selectView.visibility = View.VISIBLE
        } else {
            holder.selectView.visibility = View.GONE
        }
        return convertView
    }

    /**
     * Extends RecyclerView.ViewHolder only to hold the item view; here it is stored as a plain tag
     * object inside a BaseAdapter.
     */
    private class ReleaseTimeViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
        var timeView: TextView
        var selectView: ImageView

        init {
            timeView = itemView.findViewById(R.id.text_time)
            selectView = itemView.findViewById(R.id.image_select)
        }
    }
}
