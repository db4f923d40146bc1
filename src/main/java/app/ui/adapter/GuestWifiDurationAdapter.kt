/*
 * Lists guest Wi-Fi duration labels from a fixed array and shows a check mark beside the one at
 * selectedIndex. The selection is fixed at construction, so changing it needs a new adapter, and
 * an index outside the array marks no row.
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

class GuestWifiDurationAdapter(private val durations: Array<String>, private val context: Context, private val selectedIndex: Int) : BaseAdapter() {
    override fun getCount(): Int {
        return durations.size
    }

    /**
     * Returns the position itself rather than the label string.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView
        val holder: GuestWifiDurationViewHolder
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cell_release_time, parent, false)
            holder = GuestWifiDurationViewHolder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as GuestWifiDurationViewHolder
        }
        holder.timeView.text = durations[position]
        if (position == selectedIndex) {
            holder.selectImage.visibility = View.VISIBLE
        } else {
            holder.selectImage.visibility = View.GONE
        }
        return convertView
    }

    /**
     * Extends RecyclerView.ViewHolder but is used here only as the tag object for a reused row.
     */
    private class GuestWifiDurationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val timeView: TextView = itemView.findViewById(R.id.text_time)
        val selectImage: ImageView = itemView.findViewById(R.id.image_select)
    }
}
