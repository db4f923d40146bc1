/*
 * Lists time zones in a ListView, each row showing the zone detail above the country name, and
 * marks the row matching the zone passed in as JSON. The constructor parses that JSON with Gson
 * into selectedZone, and getView compares each row against it by position and offset.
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
import com.dalratra.dalratra.model.GsonUtils
import com.dalratra.dalratra.model.TimeZoneModel
import com.realnett.wifi.R

class TimeZoneListAdapter(private val context: Context, private var timeZones: List<TimeZoneModel>, curTimeZoneJsonStr: String?) : BaseAdapter() {

    /**
     * Stays null when no current zone JSON is given, in which case no row shows the mark.
     */
    private var selectedZone: TimeZoneModel? = null

    class TimeZoneViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val timeZoneText: TextView
        val selectedIcon: ImageView

        init {
            timeZoneText = rootView.findViewById(R.id.text_timezone)
            selectedIcon = rootView.findViewById(R.id.image_select)
        }
    }

    init {
        ArrayList<Any?>()
        if (curTimeZoneJsonStr != null) {
            selectedZone = GsonUtils.gson().fromJson(curTimeZoneJsonStr, TimeZoneModel::class.java)
        }
    }

    override fun getCount(): Int {
        return timeZones.size
    }

    /**
     * Returns the position itself, not the TimeZoneModel, so callers get the index back.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: TimeZoneViewHolder
        var view: View
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.cell_timezone, parent, false)
            holder = TimeZoneViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as TimeZoneViewHolder
        }
        val item = timeZones[position]
        val sb = StringBuilder().append(item.timeZoneDetail).append("\n")
        sb.append(item.countryName)
        // A row is marked only when both position and offset equal the selected zone's; a zone
        // with the same offset but another position stays unmarked.
        holder.selectedIcon.visibility = if (selectedZone == null || item.position != selectedZone!!.position || item.offset != selectedZone!!.offset) View.GONE else View.VISIBLE
        holder.timeZoneText.text = sb.toString()
        return view
    }
}
