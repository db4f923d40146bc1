/*
 * Feeds a ListView with country rows showing name, dialing code and an optional letter header. The
 * backing list is nullable and must be set before the list view asks for rows. getView reuses
 * recycled rows through a holder kept in each view's tag, updateData swaps the list and refreshes,
 * and positionOfLetter finds where a letter group starts.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.dalratra.dalratra.activity.VerifySupportedCountriesActivity
import com.dalratra.dalratra.model.Country
import com.realnett.wifi.R

class CountryListAdapter(private val context: VerifySupportedCountriesActivity, private var countries: List<Country>?) : BaseAdapter() {

    /**
     * The list is dereferenced with !!, so a null list throws here and in getItem, getView and
     * positionOfLetter.
     */
    override fun getCount(): Int = countries!!.size

    override fun getItem(position: Int): Any = countries!![position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: CountryViewHolder
        val view: View
        if (convertView == null) {
            // Inflating only when no recycled view is offered, and caching the three TextViews in
            // the tag, keeps findViewById out of the reuse path.
            view = LayoutInflater.from(context).inflate(R.layout.cell_country, parent, false)
            holder = CountryViewHolder()
            holder.countryName = view.findViewById<View>(R.id.text_country_name) as TextView
            holder.countryNum = view.findViewById<View>(R.id.text_number) as TextView
            holder.firstCharacter = view.findViewById<View>(R.id.text_first_character) as TextView
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as CountryViewHolder
        }

        val country = countries!![position]
        holder.countryName.text = country.countryName
        // The stored code gets a plus sign in front, so a countryCode of 44 is shown as +44.
        holder.countryNum.text = "+" + country.countryCode
        holder.firstCharacter.tag = country
        // Only an entry flagged isFirst shows its sortLetter as a group header; every other row
        // hides it with GONE so it takes no space.
        if (country.isFirst) {
            holder.firstCharacter.visibility = View.VISIBLE
            holder.firstCharacter.text = "" + country.sortLetter
        } else {
            holder.firstCharacter.visibility = View.GONE
        }

        return view
    }

    fun updateData(newData: List<Country>) {
        countries = newData
        notifyDataSetChanged()
    }

    /**
     * Returns the index of the header row for the letter, so [Albania (A, first), Algeria (A),
     * Bahamas (B, first)] gives 2 for "B"; gives -1 when no header matches.
     */
    fun positionOfLetter(firstLetter: String): Int {
        val count = countries!!.size
        for (i in 0 until count) {
            val country = countries!![i]
            if (country.isFirst && country.sortLetter == firstLetter) {
                return i
            }
        }
        return -1
    }

    private class CountryViewHolder {
        lateinit var countryName: TextView
        lateinit var countryNum: TextView
        lateinit var firstCharacter: TextView
    }
}
