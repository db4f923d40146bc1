/*
 * Shows a RecyclerView list of VPN entries with a switch on each row, and opens a detail screen
 * when a row is clicked. setDefaultVpn stores the default VPN's id, a status string and whether it
 * is connected, then redraws. onBindViewHolder sets each row's switch, connection layout and name
 * state from that status and from selection mode. Each switch carries its VPN as a tag, which
 * onClickItem reads back to choose between a toast and the detail activity.
 */
package app.ui.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.mesh.nodewait.BaseActivity
import com.dalratra.dalratra.activity.VpnAddOrDetailActivity
import com.dalratra.dalratra.model.GsonUtils
import com.dalratra.dalratra.model.response.VPN
import com.dalratra.dalratra.view.SlideSwitch
import com.realnett.wifi.R
import app.util2.ViewUtils

class VpnListAdapter(context: Context) : SelectableAdapter(context) {

    /**
     * Compared ignoring case with each item's id, both in binding and in clicks.
     */
    private var defaultVpnId: String = ""
    private var defaultConnected: Boolean = false
    private var defaultVpnTime: Long = 0L
    /**
     * Status string, compared ignoring case with connecting, disconnecting, connected and
     * disconnected.
     */
    private var vpnStatus: String = ""

    fun getDefaultVpnId(): String {
        return this.defaultVpnId
    }

    fun isDefaultConnected(): Boolean {
        return this.defaultConnected
    }

    /**
     * Redraws every row, since each row's switch state and layout depend on these values.
     */
    fun setDefaultVpn(defaultVpnId: String, defaultVpnStatus: String, defaultVpnTime: Long, defaultConnected: Boolean) {
        this.defaultVpnId = defaultVpnId
        vpnStatus = defaultVpnStatus
        this.defaultVpnTime = defaultVpnTime
        this.defaultConnected = defaultConnected
        notifyDataSetChanged()
    }

    /**
     * A null or empty list leaves the current items in place; otherwise the items are cleared and
     * refilled.
     */
    fun setVpnList(vpns: MutableList<VPN?>?) {
        if (vpns != null && !vpns.isEmpty()) {
            clearItems()
            getItems().addAll(vpns)
            notifyDataSetChanged()
        }
    }

    /**
     * The item is read only when the list is not empty, and a null item leaves the row unbound.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is VpnViewHolder) {
            var item: VPN? = null
            if (getItems().size > 0) {
                item = getItems().get(position) as VPN?
            }

            // After the status branches, the slide listener is removed before setState and
            // attached again afterwards, so the state change happens with no listener set. The
            // switch is on only for the default VPN while defaultConnected is true, and the
            // hosting context must implement SlideSwitch.SlideListener.
            if (item != null) {
                viewHolder.getNameView().setText(item.name)

                val checkbox: View = viewHolder.getCheckboxView()
                checkbox.setVisibility(if (isSelectionMode()) View.VISIBLE else View.GONE)
                checkbox.setSelected(item.isSelected)
                checkbox.setTag(item)

                // In selection mode the switch is shown but cannot slide, and the connection
                // layout and time are hidden.
                if (isSelectionMode()) {
                    ViewUtils.setVisible(viewHolder.getConnectionLayout(), false)
                    viewHolder.getSwitchView().setVisibility(View.VISIBLE)
                    viewHolder.getTimeView().setVisibility(View.GONE)
                    viewHolder.getNameView().setSelected(false)
                    (viewHolder.getSwitchView() as SlideSwitch).setSlideable(false)
                } else {
                    // While connecting or disconnecting, only the default VPN's row shows the
                    // connection layout, its switch INVISIBLE so the space stays; other rows keep
                    // a visible switch and a selected name, and no switch can slide. A status
                    // other than the four named skips the whole block.
                    if ("connecting".equals(vpnStatus, true) || "disconnecting".equals(vpnStatus, true)) {
                        val isDefaultVand = item.id.equals(defaultVpnId, true)
                        ViewUtils.setVisible(viewHolder.getConnectionLayout(), isDefaultVand)
                        viewHolder.getSwitchView().setVisibility(if (isDefaultVand) View.INVISIBLE else View.VISIBLE)
                        viewHolder.getNameView().setSelected(!isDefaultVand)
                        viewHolder.getTimeView().setVisibility(View.GONE)
                        (viewHolder.getSwitchView() as SlideSwitch).setSlideable(false)
                    } else if ("connected".equals(vpnStatus, true)) {
                        // Connected and disconnected both hide the connection layout and time and
                        // let every switch slide.
                        ViewUtils.setVisible(viewHolder.getConnectionLayout(), false)
                        viewHolder.getSwitchView().setVisibility(View.VISIBLE)
                        (viewHolder.getSwitchView() as SlideSwitch).setSlideable(true)
                        viewHolder.getNameView().setSelected(false)
                        if (item.id.equals(defaultVpnId, true)) {
                            viewHolder.getTimeView().setVisibility(View.GONE)
                        } else {
                            viewHolder.getTimeView().setVisibility(View.GONE)
                        }
                    } else if ("disconnected".equals(vpnStatus, true)) {
                        viewHolder.getNameView().setSelected(false)
                        ViewUtils.setVisible(viewHolder.getConnectionLayout(), false)
                        viewHolder.getSwitchView().setVisibility(View.VISIBLE)
                        viewHolder.getTimeView().setVisibility(View.GONE)
                        (viewHolder.getSwitchView() as SlideSwitch).setSlideable(true)
                    }
                }

                (viewHolder.getSwitchView() as SlideSwitch).setSlideListener(null)
                (viewHolder.getSwitchView() as SlideSwitch).setState(defaultVpnId.equals(item.id, true) && defaultConnected)
                (viewHolder.getSwitchView() as SlideSwitch).setSlideListener(getContext() as SlideSwitch.SlideListener?)
                (viewHolder.getSwitchView() as SlideSwitch).setTag(item)
            }
        }
    }

    /**
     * Clicks do nothing while connecting. The VPN is read from the tag of the row's switch_vpn
     * view, which binding set.
     */
    override fun onClickItem(view: View) {
        if ("connecting".equals(vpnStatus, true)) {
            return
        }

        val obj: View = view.findViewById(R.id.switch_vpn)
        if (obj.getTag() != null && obj.getTag() is VPN) {
            // While connected, tapping the default VPN shows the trans0510 toast instead of
            // opening details; here the context must be a BaseActivity.
            if ("connected".equals(vpnStatus, true)) {
                val currentVpn = obj.getTag() as VPN
                if (currentVpn.id.equals(defaultVpnId, true)) {
                    (getContext() as BaseActivity).showToast(
                        getContext().getString(R.string.trans0510)
                    )
                    return
                }
            }
        }

        // Otherwise opens VpnAddOrDetailActivity, with the VPN as JSON under extraVpnJson when the
        // tag holds one and no extra when it does not.
        val vpnDetailIntent: Intent = Intent(getContext(), VpnAddOrDetailActivity::class.java)
        if (obj.getTag() != null && obj.getTag() is VPN) {
            vpnDetailIntent.putExtra("extraVpnJson", GsonUtils.gson().toJson(obj.getTag()))
        }

        getContext().startActivity(vpnDetailIntent)
    }

    /**
     * Inflates cell_vpn_list using the parent for layout params but without attaching it, since
     * RecyclerView attaches rows itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(getContext()).inflate(R.layout.cell_vpn_list, parent, false)

        return VpnViewHolder(view)
    }

    /**
     * Looks up the row's views once in init and exposes them through getters for onBindViewHolder.
     */
    class VpnViewHolder(view: View) : SelectableAdapter.SelectableHolder(view) {
        private val nameView: TextView
        private val checkboxView: View
        private val connectionLayout: View
        private val switchView: SlideSwitch
        private val timeView: TextView

        fun getCheckboxView(): View {
            return this.checkboxView
        }

        fun getConnectionLayout(): View {
            return this.connectionLayout
        }

        fun getNameView(): TextView {
            return this.nameView
        }

        fun getSwitchView(): SlideSwitch {
            return this.switchView
        }


        fun getTimeView(): TextView {
            return this.timeView
        }

        init {
            this.checkboxView = view.findViewById(R.id.image_checkbox)
            this.nameView = view.findViewById(R.id.text_vpn_name)
            this.connectionLayout = view.findViewById(R.id.layout_connection)
            this.timeView = view.findViewById(R.id.text_vpn_time)
            this.switchView = view.findViewById(R.id.switch_vpn)
        }
    }
}
