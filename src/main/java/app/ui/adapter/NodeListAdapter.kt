/*
 * List of scanned mesh nodes allowing at most one selection. getView tags each row's serial-number
 * view with its node. onNodeClicked reads that tag, toggles the node, clears the flag on every
 * node with a different serial number, and exposes the choice through selectedNode. setNodes
 * replaces the list contents, and each row's icon and default name come from the router model
 * derived from the serial number.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.util2.NetworkUtils
import com.dalratra.dalratra.model.response.MeshNodeScanModel
import com.realnett.wifi.R

class NodeListAdapter(private val context: Context) : BaseAdapter() {
    private var nodes: MutableList<MeshNodeScanModel>? = ArrayList()
    var selectedNode: MeshNodeScanModel? = null
        private set

    fun onNodeClicked(view: View) {
        // Rows whose serial-number view carries no node tag are ignored.
        if (view.findViewById<View>(R.id.text_device_sn).getTag() != null && view.findViewById<View>(
                R.id.text_device_sn
            ).getTag() is MeshNodeScanModel
        ) {
            val node = view.findViewById<View>(R.id.text_device_sn)
                .getTag() as MeshNodeScanModel
            // Clicking the selected node deselects it and leaves no selection.
            if (node.isNodeSelected) {
                node.isNodeSelected = false
                selectedNode = null
            } else {
                // Nodes are matched by serial number, so the list entry whose sn equals the
                // clicked node's is the one flagged.
                for (i in nodes!!.indices) {
                    if (node.sn == nodes!![i].sn) {
                        nodes!![i].isNodeSelected = true
                        selectedNode = node
                    } else {
                        nodes!![i].isNodeSelected = false
                    }
                }
            }
            notifyDataSetInvalidated()
        }
    }

    fun setNodes(meshNodeScanModels: List<MeshNodeScanModel>) {
        // The list object is kept and refilled; selectedNode is not reset.
        if (this.nodes == null) this.nodes = ArrayList()
        this.nodes!!.clear()
        this.nodes!!.addAll(meshNodeScanModels)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return nodes!!.size
    }

    override fun getItem(position: Int): Any? {
        return nodes!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        val rowView: View
        val holder: NodeListAdapter.ViewHolder
        if (view == null) {
            val inflater: LayoutInflater = LayoutInflater.from(context)
            rowView = inflater.inflate(
                R.layout.cell_add_node_list,
                parent,
                false
            )
            holder = NodeListAdapter.ViewHolder()
            holder.checkbox = rowView.findViewById<View>(R.id.image_checkbox) as ImageView?
            holder.typeIcon = rowView.findViewById<View>(R.id.image_node_type) as ImageView?
            holder.nameView = rowView.findViewById<View>(R.id.text_device_name) as TextView?
            holder.snView = rowView.findViewById<View>(R.id.text_device_sn) as TextView?
            rowView.setTag(holder)
        } else {
            rowView = view
            holder =
                view.getTag() as NodeListAdapter.ViewHolder
        }
        val node = nodes!![position]
        holder.checkbox!!.isSelected = node.isNodeSelected
        // Only the "Bee" model gets its own icon; every other model value gets the m2 icon.
        if ("Bee" == NetworkUtils.getRouterModel(node.sn)) {
            holder.typeIcon!!.setImageResource(R.drawable.img_bee)
        } else {
            holder.typeIcon!!.setImageResource(R.drawable.img_m2)
        }
        val model = NetworkUtils.getRouterModel(node.sn)
        // An empty name is passed, so the name shown is the default derived from sn and model.
        val name = NetworkUtils.getDefaultName("", node.sn, model)
        holder.nameView!!.setText(name)
        // A missing serial number shows just "SN:".
        holder.snView!!.text = if (node.sn != null) "SN: " + node.sn else "SN:"
        holder.snView!!.setTag(node)
        return rowView
    }

    /**
     * Filled once when a row is inflated and kept as the row's tag.
     */
    private class ViewHolder constructor() {
        var checkbox: ImageView? = null
        var typeIcon: ImageView? = null
        var nameView: TextView? = null
        var snView: TextView? = null
    }
}
