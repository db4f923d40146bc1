/*
 * Lists port-forwarding rules with a name, an on/off slide switch, local and remote IP addresses
 * with port ranges, and a selection checkbox. setPortForwards copies a non-empty array into items,
 * and onBindViewHolder casts each entry to PortForward and tags the name and switch views with it.
 * A row tap reaches onClickItem, which reads the PortForward back from the name view's tag,
 * serializes it with Gson and opens PortForwardDetailActivity. Switch slides are reported to the
 * hosting context, so that context has to be a SlideSwitch.SlideListener.
 */
package app.ui.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.StringUtils
import com.dalratra.dalratra.activity.PortForwardDetailActivity
import com.dalratra.dalratra.model.GsonUtils
import com.dalratra.dalratra.model.response.PortForward
import com.dalratra.dalratra.view.SlideSwitch
import com.realnett.wifi.R

class PortForwardAdapter(context: Context) : SelectableAdapter(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.cell_port_forward, parent, false)
        return PortForwardViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The position check skips binding when a row is requested past the end of items.
        if (holder !is PortForwardViewHolder || position >= items.size) {
            return
        }
        val portForward = items[position] as PortForward
        val portForwardHolder: PortForwardViewHolder = holder
        portForwardHolder.nameView.text = portForward.name
        // onClickItem reads this tag back, so a tap does nothing on a row whose name view lacks
        // it.
        portForwardHolder.nameView.tag = portForward
        portForwardHolder.switchView.tag = portForward
        portForwardHolder.switchView.setState(portForward.isEnabled)
        // The hosting context must implement SlideSwitch.SlideListener, or this cast throws
        // ClassCastException.
        portForwardHolder.switchView.setSlideListener(context as SlideSwitch.SlideListener?)
        // Slideability is set in both branches on every bind because holders are reused: switches
        // are locked in selection mode and slideable otherwise.
        if (isSelectionMode) {
            portForwardHolder.switchView.setSlideable(false)
        } else {
            portForwardHolder.switchView.setSlideable(true)
        }
        val localIP = portForward.local
        if (localIP != null) {
            portForwardHolder.localIpView.text = context.resources.getString(R.string.trans0427) + ":" + localIP.ip
            // The local range is shown as "from-to", for example 8080-8090 after the trans0428
            // label; a null portRange throws through !!.
            portForwardHolder.localIpPortView.text =
                context.resources.getString(R.string.trans0428) + ":" + localIP.portRange!!.from.toString() + "-" + localIP.portRange!!.to
        }
        val wanIP = portForward.remote
        if (wanIP != null) {
            // The remote IP falls back to the trans0109 text when the IP is empty or equals the
            // default_ip string ignoring case; otherwise the IP itself follows the colon.
            portForwardHolder.wanIpView.text =
                context.resources.getString(R.string.trans0425)
                    .toString() + if (StringUtils.isEmpty(wanIP.ip) || context.resources.getString(R.string.default_ip).equals(
                            wanIP.ip, true)
                    ) ":" + context.resources.getString(R.string.trans0109) else ":" + wanIP.ip
            portForwardHolder.wanIpPortView.text =
                context.resources.getString(R.string.trans0426) + ":" + wanIP.portRange!!.from.toString() + "-" + wanIP.portRange!!.to
        }
        portForwardHolder.checkbox.visibility = if (isSelectionMode) View.VISIBLE else View.GONE
        portForwardHolder.checkbox.isSelected = portForward.isSelected
    }

    override fun onClickItem(target: View) {
        // The tap is ignored unless the name view's tag holds a PortForward.
        if (target.findViewById<View>(R.id.text_name).tag !is PortForward) {
            return
        }
        val item = target.findViewById<View>(R.id.text_name).tag as PortForward
        val intent = Intent(context, PortForwardDetailActivity::class.java)
        // The detail screen receives the rule as JSON under the "extraPortForwardJson" key, so
        // that key has to match what the activity reads.
        intent.putExtra("extraPortForwardJson", GsonUtils.gson().toJson(item))
        context.startActivity(intent)
    }

    fun setPortForwards(portForwards: Array<PortForward>?) {
        // A null or empty array returns early and leaves the current rows unchanged.
        if (portForwards == null || portForwards.isEmpty()) {
            return
        }
        clearItems()
        val n = portForwards.size
        // Entries are added in array order, with no sorting.
        for (i in 0 until n) {
            items.add(portForwards[i])
        }
        refreshItems()
    }

    class PortForwardViewHolder(itemView: View) : SelectableHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.text_name)
        val checkbox: ImageView = itemView.findViewById(R.id.image_checkbox)
        val switchView: SlideSwitch = itemView.findViewById(R.id.image_port_switch)
        val localIpView: TextView = itemView.findViewById(R.id.text_local_ip)
        val localIpPortView: TextView = itemView.findViewById(R.id.text_local_ip_port)
        val wanIpView: TextView = itemView.findViewById(R.id.text_wan_ip)
        val wanIpPortView: TextView = itemView.findViewById(R.id.text_wan_ip_port)
    }
}
