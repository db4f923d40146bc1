/*
 * Builds repeat-day labels from RepeatOptions.titleIds and keeps a seven-slot Boolean array
 * recording which slots are chosen. The initial choices come from repeatKey, matched against
 * RepeatOptions.keys. After that, toggleSelection changes the slots either as a single choice or
 * as independent picks. getView draws each row's check image from the same array, and
 * getSelectedStates passes that live array to the caller.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.util2.RepeatOptions
import com.realnett.wifi.R

class RepeatDateAdapter(
    private val context: Context,
    repeatKey: Array<String?>,
    private val singleChoice: Boolean = false
) : BaseAdapter() {
    private val dateList: ArrayList<String> = ArrayList()
    /**
     * Slots are indexed like titleIds and keys, and initSelection sets each one to FALSE before
     * any key is applied.
     */
    private val selectedStates: Array<Boolean?> = arrayOfNulls(7)

    init {
        for (i in RepeatOptions.titleIds.indices) {
            dateList.add(context.getString(RepeatOptions.titleIds[i]))
        }
        initSelection(repeatKey)
    }

    /**
     * In single-choice mode, tapping an unselected row selects only that slot, for example turning
     * [T,F,F,...] into [F,T,F,...] for position 1, and then redraws the list; tapping the selected
     * row does nothing, so one slot stays chosen. In multi-choice mode the slot flips and only the
     * passed row view is updated.
     */
    fun toggleSelection(view: View, position: Int) {
        if (singleChoice) {
            // 单选模式
            if (selectedStates[position] == java.lang.Boolean.FALSE) {
                for (i in selectedStates.indices) {
                    selectedStates[i] = i == position
                }
                notifyDataSetChanged()
            }
        } else {
            // 多选模式
            if (selectedStates[position] == java.lang.Boolean.FALSE) {
                selectedStates[position] = java.lang.Boolean.TRUE
                view.findViewById<View>(R.id.image_selected).visibility = View.VISIBLE
            } else {
                selectedStates[position] = java.lang.Boolean.FALSE
                view.findViewById<View>(R.id.image_selected).visibility = View.GONE
            }
        }
    }

    /**
     * Returns the adapter's own array, so changes the caller makes are also seen by the adapter.
     */
    fun getSelectedStates(): Array<Boolean?> {
        return selectedStates
    }

    /**
     * Keys match values() ignoring case, and the match index sets that slot, so values() must
     * follow the order of titleIds. Unknown or null keys are ignored, and duplicates set the
     * same slot again.
     */
    private fun initSelection(repeatKey: Array<String?>?) {
        for (i in selectedStates.indices) {
            selectedStates[i] = java.lang.Boolean.FALSE
        }
        // A null or empty key array leaves every slot FALSE.
        if (repeatKey != null && repeatKey.isNotEmpty()) {
            for (str in repeatKey) {
                for (j in RepeatOptions.keys.indices) {
                    if (str.equals(RepeatOptions.keys[j], true)) {
                        selectedStates[j] = java.lang.Boolean.TRUE
                        break
                    }
                }
            }
        }
    }

    override fun getCount(): Int {
        return dateList.size
    }

    override fun getItem(position: Int): Any {
        return dateList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: RepeatViewHolder
        var view = convertView
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.cell_repeat_date, parent, false)
            holder = RepeatViewHolder()
            holder.nameView = view.findViewById(R.id.text_name)
            holder.selectView = view.findViewById(R.id.image_selected)
            view.tag = holder // 将 ViewHolder 缓存到 View 的 tag 中
        } else {
            holder = view.tag as RepeatViewHolder // 复用已缓存的 ViewHolder
        }
        val date = dateList[position]
        holder.nameView!!.text = date

        // 根据当前 item 的位置，来设置 selectView 的可见性
        if (position < selectedStates.size) {
            holder.selectView!!.visibility =
                if (selectedStates[position] == java.lang.Boolean.TRUE) View.VISIBLE else View.GONE
        }
        return view
    }


    class RepeatViewHolder {
        var nameView: TextView? = null
        var selectView: View? = null
    }
}
