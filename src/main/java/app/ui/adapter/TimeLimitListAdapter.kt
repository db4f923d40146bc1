/*
 * Shows a device's time limits in a selectable RecyclerView sorted by time, and lets each row's
 * slide switch turn its limit on or off through a server request. bindLimit stores the TimeLimit
 * in the switch's tag and attaches a SwitchStateListener. A slide calls updateLimitEnabled, which
 * sends the update and keeps it in pendingRequest so only one runs at a time. UpdateSwitchListener
 * then applies or reverts the limit's flag and the switch, and its cleanup clears pendingRequest
 * and dismisses the loading popup. Tapping a row opens the edit screen with the limit as JSON.
 */
package app.ui.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.manager.UtilsManager
import app.mesh.nodewait.BaseActivity
import app.util2.NetworkUtils
import com.dalratra.dalratra.activity.AddTimeLimitedActivity
import com.dalratra.dalratra.model.GsonUtils
import com.dalratra.dalratra.model.response.TimeLimit
import com.android.volley.Request
import com.dalratra.dalratra.net.DefaultAuthVolleyListener
import com.dalratra.dalratra.net.ErrorPrompt
import com.dalratra.dalratra.net.Server
import com.dalratra.dalratra.view.SlideSwitch
import com.realnett.wifi.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

class TimeLimitListAdapter(context: Context, private val deviceMacId: String) :
    SelectableAdapter(context) {
    /**
     * Non-null while an enable or disable update is in flight; updateLimitEnabled ignores new
     * toggles until cleanup or cancelRequest resets it.
     */
    private var pendingRequest: Request<*>? = null

    class TimeLimitViewHolder(view: View) : SelectableAdapter.SelectableHolder(view) {
        val checkbox: View
        val timeText: TextView
        val dateText: TextView
        val switchView: SlideSwitch

        init {
            checkbox = view.findViewById(R.id.image_checkbox)
            timeText = view.findViewById(R.id.text_time)
            dateText = view.findViewById(R.id.text_date)
            switchView = view.findViewById(R.id.image_switch)
        }
    }

    private class SwitchStateListener(
        private val limit: TimeLimit,
        private val adapter: TimeLimitListAdapter,
        private val holder: TimeLimitViewHolder
    ) : SlideSwitch.SlideListener {

        /**
         * A request is sent only when the slide direction differs from the limit's stored flag, so
         * sliding to the state it already has sends nothing.
         */
        override fun open(view: View) {
            if (!limit.isEnabled) {
                adapter.updateLimitEnabled(holder.switchView, true)
            }
        }

        override fun close(view: View) {
            if (limit.isEnabled) {
                adapter.updateLimitEnabled(holder.switchView, false)
            }
        }
    }

    private class UpdateSwitchListener(
        private val view: View,
        private val limit: TimeLimit,
        private val enabled: Boolean,
        private val adapter: TimeLimitListAdapter,
        context: Context
    ) : DefaultAuthVolleyListener<String>(context) {

        /**
         * Success applies the requested state to both the model and the switch; failure applies
         * the opposite, so the switch keeps matching the flag.
         */
        override fun onSuccess(response: String) {
            if (view is SlideSwitch) {
                limit.isEnabled = enabled
                view.setState(enabled)
            }
        }

        override fun onFailure(error: ErrorPrompt) {
            super.onFailure(error)
            if (view is SlideSwitch) {
                limit.isEnabled = !enabled
                view.setState(!enabled)
            }
        }

        /**
         * Clearing pendingRequest here lets the next toggle through; the context is checked for
         * BaseActivity before the popup is dismissed.
         */
        override fun cleanup() {
            adapter.pendingRequest = null
            adapter.context.let { ctx ->
                if (ctx is BaseActivity) {
                    ctx.dismissLoadingPopup()
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(
            R.layout.cell_time_limited,
            parent,
            false
        )
        return TimeLimitViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is TimeLimitViewHolder) {
            bindLimit(items[position] as TimeLimit?, holder)
        }
    }

    private fun bindLimit(
        limit: TimeLimit?,
        holder: TimeLimitViewHolder
    ) {
        limit ?: return

        // In selection mode the checkbox mirrors the limit's isSelected flag; otherwise it is
        // hidden.
        if (isSelectionMode) {
            holder.checkbox.visibility = View.VISIBLE
            holder.checkbox.isSelected = limit.isSelected
        } else {
            holder.checkbox.visibility = View.GONE
        }

        holder.timeText.text = String.format(
            context.getString(R.string.format_time_limited),
            limit.timeBegin,
            limit.timeEnd
        )

        holder.switchView.setState(limit.isEnabled)
        // updateLimitEnabled and onClickItem read this tag to find the row's limit, so it is set
        // again on every bind because rows are recycled.
        holder.switchView.tag = limit
        holder.switchView.setSlideListener(
            SwitchStateListener(limit, this, holder)
        )

        limit.schedule?.let { schedule ->
            holder.dateText.text = NetworkUtils.getScheduleText(
                schedule,
                context
            )
        }
    }

    private fun updateLimitEnabled(
        view: View?,
        enabled: Boolean
    ) {
        // Bails out when a request is pending, the view is missing or its tag is not a TimeLimit,
        // before any popup is shown.
        if (pendingRequest != null ||
            view == null ||
            view.tag !is TimeLimit
        ) {
            return
        }

        (context as BaseActivity).showLoadingPopup(view)

        val limit = view.tag as TimeLimit
        // The switch's selected flag is flipped at once, before the server answers.
        view.isSelected = !view.isSelected

        val meshId = UtilsManager.Companion.getInstance(context).shownMeshId
        val json = JSONObject()
        val schedules = JSONArray()

        // A limit without a schedule is sent with an empty one.
        for (day in limit.schedule.orEmpty()) {
            schedules.put(day)
        }

        // A JSONException is only printed, so the request is still sent with whatever fields were
        // put before it.
        try {
            json.put("mesh_id", meshId)
            json.put("id", limit.id)
            json.put("mac", deviceMacId)
            json.put("time_begin", limit.timeBegin)
            json.put("time_end", limit.timeEnd)
            json.put("schedule", schedules)
            json.put("enabled", enabled)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The returned request is kept so cancelRequest can cancel it and further toggles stay
        // blocked until cleanup.
        pendingRequest = Server.getInstance().meshDeviceTimeLimitUpdate(
            json.toString(),
            UpdateSwitchListener(
                view,
                limit,
                enabled,
                this,
                context
            )
        )
    }

    /**
     * Cancels any in-flight update and clears the field so later toggles are accepted again.
     */
    fun cancelRequest() {
        pendingRequest?.cancel()
        pendingRequest = null
    }

    override fun onClickItem(view: View) {
        // The limit is found through the switch's tag inside the clicked row; a row without a
        // bound TimeLimit is ignored.
        if (view.findViewById<View>(R.id.image_switch).tag !is TimeLimit) {
            return
        }

        val limit = view.findViewById<View>(R.id.image_switch).tag as TimeLimit
        val intent = Intent(context, AddTimeLimitedActivity::class.java)
        intent.putExtra("extraDeviceMacId", deviceMacId)
        intent.putExtra("extraTimeLimitedJson", GsonUtils.gson().toJson(limit))
        context.startActivity(intent)
    }

    /**
     * Replaces the current items with the sorted list rather than adding to them; a null or empty
     * list leaves the current items untouched.
     */
    fun appendLimits(list: ArrayList<TimeLimit>?) {
        list ?: return
        if (list.size == 0) {
            return
        }
        clearItems()
        items.addAll(list)
        sortLimits()
        notifyDataSetChanged()
    }

    private fun sortLimits() {
        this.items.sortWith { o1, o2 ->
            compareTime(
                o1 as TimeLimit,
                o2 as TimeLimit
            )
        }
    }

    // Orders by begin time, falling back to end time when the begin times match
    private fun compareTime(
        limit1: TimeLimit,
        limit2: TimeLimit
    ): Int {
        // With begins 480 and 480 and ends 600 and 540, the ends decide and the result is
        // positive, so the second limit sorts first. If limit1's begin, or on a tie its end, is
        // null the result is 0, while a null on limit2's side is compared as 0.
        val begin1 = limit1.timeBeginLong
        val begin2 = limit2.timeBeginLong
        return if (begin1 == begin2) {
            if (limit1.timeEndLong == null) {
                0
            } else {
                limit1.timeEndLong!!.compareTo(
                    if (limit2.timeEndLong == null) {
                        0
                    } else {
                        limit2.timeEndLong!!
                    }
                )
            }
        } else if (limit1.timeBeginLong == null) {
            0
        } else {
            limit1.timeBeginLong!!.compareTo(
                if (limit2.timeBeginLong == null) {
                    0
                } else {
                    limit2.timeBeginLong!!
                }
            )
        }
    }
}
