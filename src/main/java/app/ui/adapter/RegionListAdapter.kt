/*
 * ListView adapter for regions that puts a check mark on the region whose id equals selectedId and
 * a letter header on each region flagged isFirst. positionOfLetter finds the row where a sort
 * letter's group begins, for example to scroll there, and setSelectedId changes the marked region.
 * getView reuses cell views through a holder kept in the view tag. Every access to regions uses
 * !!, so the list must be non-null whenever the adapter is queried.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.dalratra.dalratra.model.response.Region
import com.realnett.wifi.R

class RegionListAdapter(private val context: Context, private var regions: List<Region>?) : BaseAdapter() {
    /**
     * -1 marks no region until setSelectedId is called; changing the value does not refresh the
     * list, so rows show it only when they are bound again.
     */
    private var selectedId = -1
    fun positionOfLetter(letter: String): Int {
        // A linear scan returns the first index that starts a group with the given letter, or -1.
        // With rows A(first), A, B(first), the letter "B" gives 2.
        for (i in regions!!.indices) {
            if (regions!![i].isFirst && regions!![i].sortLetter == letter) {
                return i
            }
        }
        return -1
    }

    fun setSelectedId(id: Int) {
        selectedId = id
    }

    override fun getCount(): Int {
        return regions!!.size
    }

    override fun getItem(position: Int): Any {
        return regions!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class RegionViewHolder {
        lateinit var chosenImageView: ImageView
        lateinit var regionName: TextView
        lateinit var firstCharacterView: TextView
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val regionViewHolder: RegionViewHolder
        var view = convertView
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.cell_region_code, parent, false)
            regionViewHolder = RegionViewHolder()
            regionViewHolder.chosenImageView = view.findViewById(R.id.image_chosen)
            regionViewHolder.regionName = view.findViewById(R.id.text_region_name)
            regionViewHolder.firstCharacterView = view.findViewById(R.id.text_first_character)
            view.tag = regionViewHolder
        } else {
            regionViewHolder = view.tag as RegionViewHolder
        }
        val region = regions!![position]
        regionViewHolder.regionName.text = region.name
        // A region with a null id never shows the check mark.
        regionViewHolder.chosenImageView.visibility = if (region.id != null && selectedId == region.id) View.VISIBLE else View.GONE
        // The header is shown only on the first region of each letter group and hidden on the
        // rest, so a reused view does not keep a stale header.
        if (region.isFirst) {
            regionViewHolder.firstCharacterView.visibility = View.VISIBLE
            regionViewHolder.firstCharacterView.text = region.sortLetter.toString() + ""
        } else {
            regionViewHolder.firstCharacterView.visibility = View.GONE
            view!!.requestLayout()
        }
        return view
    }
}
