/*
 * Recycler adapter over the inherited items list, holding website entries that are re-sorted by
 * host whenever the list changes. setWebsites replaces all entries and addWebsite appends one, and
 * both re-sort and redraw. In selection mode each row shows a checkbox reflecting the entry's
 * selected state; otherwise the checkbox is hidden.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalratra.dalratra.model.DeleteObj
import com.dalratra.dalratra.model.response.WebsiteModel
import com.realnett.wifi.R

class WebsiteListAdapter(context: Context) : SelectableAdapter(context) {
    fun setWebsites(websiteList: List<WebsiteModel>) {
        clearItems()
        items.addAll(websiteList)
        sortWebsites()
        notifyDataSetChanged()
    }

    fun addWebsite(host: String) {
        // The new host is appended and then moved to its sorted place, so "b.com" added to "a.com"
        // and "c.com" lands between them.
        items.add(WebsiteModel(host, false))
        sortWebsites()
        notifyDataSetChanged()
    }

    // Item clicks need no handling in this list
    override fun onClickItem(view: View) {}
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is WebsiteViewHolder) {
            // Holders of any other type are left unbound.
            val website = items[position] as WebsiteModel?
            bindWebsite(website, viewHolder)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(
            R.layout.dalratra_cell_parent_control_black_list,
            parent,
            false
        )
        return WebsiteViewHolder(view)
    }

    private fun bindWebsite(website: WebsiteModel?, holder: WebsiteViewHolder) {
        // A null entry leaves the recycled row showing its previous content.
        if (website == null) {
            return
        }
        if (isSelectionMode()) {
            holder.checkbox.visibility = View.VISIBLE
            holder.checkbox.isSelected = website.isSelected
        } else {
            holder.checkbox.visibility = View.GONE
        }
        holder.websiteText.text = if (website.website != null) website.website else ""
        // The outer layout carries the entry as its tag.
        holder.layoutOuter.tag = website
    }

    private fun sortWebsites() {
        // Every item must be a WebsiteModel with a non-null website. The order is case-sensitive,
        // so "Z.com" sorts before "a.com".
        items.sortWith(object : Comparator<DeleteObj?> {
            override fun compare(o1: DeleteObj?, o2: DeleteObj?): Int {
                val value1: String? = (o1 as WebsiteModel).website
                val value2: String? = (o2 as WebsiteModel).website
                return value1!!.compareTo(value2!!)
            }
        })
    }

    class WebsiteViewHolder(view: View) : SelectableAdapter.SelectableHolder(view) {
        val layoutOuter: View
        val checkbox: View
        val websiteText: TextView

        init {
            layoutOuter = view.findViewById(R.id.layout_outer)
            checkbox = view.findViewById(R.id.image_checkbox)
            websiteText = view.findViewById(R.id.text_website)
        }
    }
}
