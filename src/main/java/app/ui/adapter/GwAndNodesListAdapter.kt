/*
 * Shows the gateway and mesh nodes as list rows, each with a model-specific icon, online and link
 * state, an optional client count and a default name. getView stores each row's Router in the icon
 * view's tag and routes row clicks to the hosting context, which must be both an Activity and a
 * View.OnClickListener. openRouterDetail takes a row view and reads the Router back from that tag.
 * It then serializes the Router with Gson and opens the gateway or node detail screen for a
 * result.
 */
package app.ui.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.util2.NetworkUtils
import com.dalratra.dalratra.activity.GwRouterDetailActivity
import com.dalratra.dalratra.activity.NodeRouterDetailActivity
import com.dalratra.dalratra.model.GsonUtils
import com.dalratra.dalratra.model.response.Router
import com.realnett.wifi.R

class GwAndNodesListAdapter(private val context: Context) : BaseAdapter() {

    private var routers: MutableList<Router>? = ArrayList()

    fun clearRouters() {
        routers?.clear()
        notifyDataSetChanged()
    }

    /**
     * Does nothing if the icon tag is not a Router or linkIndices is null. The link value is read
     * one slot past the router's list index, so the router at index 0 uses linkIndices[1]. An
     * out-of-range read is caught and the extra is left off. The cast of context to Activity
     * throws if it is not one; the request code is 12.
     */
    fun openRouterDetail(view: View, linkIndices: IntArray?) {
        if (view.findViewById<View>(R.id.image_node_type).tag is Router) {
            if (linkIndices == null) return
            val router = view.findViewById<View>(R.id.image_node_type).tag as Router
            val json = GsonUtils.gson().toJson(router)
            val intent = Intent(context, if (router.isGwRouter) {
                GwRouterDetailActivity::class.java
            } else {
                NodeRouterDetailActivity::class.java
            })
            intent.putExtra("extraRouterResponse", json)
            val index = routers!!.indexOf(router)
            if (index >= 0) {
                try {
                    intent.putExtra("extraLinkWithGateway", linkIndices[index + 1])
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            (context as Activity).startActivityForResult(intent, 12)
        }
    }

    /**
     * Copies the given routers into the adapter's own list and refreshes the view.
     */
    fun setRouters(gwAndNodesList: List<Router>) {
        routers = routers ?: ArrayList()
        routers!!.clear()
        routers!!.addAll(gwAndNodesList)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return routers!!.size
    }

    override fun getItem(position: Int): Any? {
        return routers!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val holder: OwnerMeshViewHolder
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dalratra_cell_mesh_nodes, parent, false)
            holder = OwnerMeshViewHolder()
            holder.outerLayout = convertView.findViewById(R.id.layout_outer)
            holder.iconImageView = convertView.findViewById(R.id.image_node_type)
            holder.nodeNameView = convertView.findViewById(R.id.text_node_name)
            holder.deviceCountView = convertView.findViewById(R.id.text_device_count)
            convertView.tag = holder
        } else {
            holder = convertView.tag as OwnerMeshViewHolder
        }

        val router = routers!![position]
        val routerModel = NetworkUtils.getRouterModel(router.sn)
        // The enabled, activated and selected flags set on the icon encode online and link state.
        holder.iconImageView.isEnabled = router.isOnline

        var img = R.drawable.dalratra_mesh_node_m2_small
        if ("R6" == routerModel) {
            img = R.drawable.dalratra_mesh_node_m6_small
        } else if ("Bee" == routerModel) {
            img = R.drawable.dalratra_mesh_node_bee_small
        }
        holder.iconImageView.setImageResource(img)
        val linkWithGateway = router.linkWithGateway
        // A non-negative link value marks the icon activated, Int.MIN_VALUE marks it selected, and
        // any other negative value clears both, so -1 shows neither.
        if (linkWithGateway >= 0) {
            holder.iconImageView.isActivated = true
            holder.iconImageView.isSelected = false
        } else if (Int.MIN_VALUE == linkWithGateway) {
            holder.iconImageView.isActivated = false
            holder.iconImageView.isSelected = true
        } else {
            holder.iconImageView.isActivated = false
            holder.iconImageView.isSelected = false
        }
        // The client count appears only when NetworkUtils allows it for this serial and the router
        // is online with a non-null station list.
        if (NetworkUtils.showsNodeClientCount(context, router.sn)
                && router.isOnline && router.stations != null) {
            holder.deviceCountView.text = ("${context.getText(R.string.trans0235)}: ${router.stations?.size}")
            holder.deviceCountView.visibility = View.VISIBLE
        } else {
            holder.deviceCountView.visibility = View.GONE
        }
        holder.nodeNameView.text = NetworkUtils.getDefaultName(router.name, router.sn, routerModel)

        // The context must implement View.OnClickListener, or this cast throws.
        holder.outerLayout.setOnClickListener(context as View.OnClickListener)
        // openRouterDetail relies on this tag to recover the Router for a clicked row.
        holder.iconImageView.tag = router
        return convertView
    }

    private class OwnerMeshViewHolder {
        lateinit var outerLayout: View
        lateinit var iconImageView: ImageView
        lateinit var nodeNameView: TextView
        lateinit var deviceCountView: TextView
    }
}
