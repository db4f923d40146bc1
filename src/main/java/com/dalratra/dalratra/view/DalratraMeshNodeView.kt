/*
 * Draws a mesh map as a ViewGroup, placing one inflated cell per node name around a circle, with
 * the first entry (the gateway) at the top, or centred alone when there is at most one name.
 * setData copies the names and routers, keeps the relation codes, and rebuilds all cells; onLayout
 * then works out each point from the current content size and places each cell on it. Names,
 * routers and relations are read by the same index, so the three must line up. The click listener
 * is only stored and is handed to each cell's image as it is built, so it must be set before
 * setData.
 */
package com.dalratra.dalratra.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.manager.UtilsManager
import app.util2.NetworkUtils
import com.dalratra.dalratra.model.response.Router
import com.realnett.wifi.R
import kotlin.math.cos
import kotlin.math.sin

/**
 * router mesh.
 */
class DalratraMeshNodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet):ViewGroup(context,attrs) {

    private var contentHeight: Int = 0

    private var contentWidth: Int = 0

    /**
     * Also used for its size, which decides how many cells exist and how many layout points are
     * computed.
     */
    private var names: ArrayList<String>? = null
    private var routers: ArrayList<Router>? = null

    /**
     * Click handler saved for the node images built later; the view itself never gets it.
     */
    private val context:Context = context
    private var clickListener: OnClickListener? = null

    private var nodeX: FloatArray? = null
    private var nodeY: FloatArray? = null

    /** 每一个节点的关系  */
    private var relations: IntArray? = null

    init {
        initNames()
    }

    /**
     * 圆弧
     *
     * @param c       全部子视图数量
     * @param rFactor 半径（像素）
     */
    private fun layoutNodes(c: Int, rFactor: Int) {
        if (c < 0) return

        nodeX = FloatArray(c)
        nodeY = FloatArray(c)


        for (i in 0 until c) {
            val r: Float = rFactor.toFloat()
            // The step uses integer division, so three nodes give 270, 150 and 30 degrees, and
            // seven nodes step by 51, not 51.43. At 270 degrees the sine is -1, so index 0 sits
            // straight above the centre, because screen y grows downward.
            val angle = 270 - 360 / c * i
            nodeX!![i] = r * cosDeg(angle) + contentWidth / 2 + paddingLeft
            nodeY!![i] = r * sinDeg(angle) + contentHeight / 2 + paddingTop
        }
    }

    private fun computePositions() {
        if (names != null && names!!.size > 1) {
            // 网关（0）加节点（c）
            val c = names!!.size
            // Half of contentWidth less the horizontal padding, e.g. a 600 px contentWidth with 20
            // px padding on each side gives a radius of 280 px.
            val radius = (contentWidth - paddingLeft - paddingRight) / 2
            layoutNodes(c, radius)
        } else {
            // 只有网关
            nodeX = FloatArray(1)
            nodeY = FloatArray(1)
            nodeX!![0] = (contentWidth / 2 + paddingLeft).toFloat()
            nodeY!![0] = (contentHeight / 2 + paddingTop).toFloat()
        }
    }

    private fun cosDeg(degrees: Int): Float {
        return cos(degrees * Math.PI / 180).toFloat()
    }

    private fun initNames() {
        names = ArrayList()
    }



    private fun applySelection(imageView: ImageView, relation: Int) {
        if (relation >= 0) {
            // Only sets activated; the selected state keeps whatever it had before.
            imageView.isActivated = true

        } else if (relation == Int.MIN_VALUE) {
            imageView.isSelected = true
            imageView.isActivated = false
        }else {
            imageView.isSelected = false
            imageView.isActivated = false
        }
    }

    /** 绑定节点图标  */
    private fun bindNodeIcon(imageView: ImageView, index: Int) {
        val relation = relations!![index]
        // 节点图标
        val dalratraMeshNodeM2: Drawable? =
            ContextCompat.getDrawable(context, R.drawable.dalratra_mesh_node_bee_large)
        val dalratraMeshNodeSm: Drawable? =
            ContextCompat.getDrawable(context, R.drawable.dalratra_mesh_node_m2_large)
        val dalratraMeshNodeR6: Drawable? =
            ContextCompat.getDrawable(context, R.drawable.dalratra_mesh_node_m6_large)
        // 网关图标
        val uid: String? = UtilsManager.getInstance(context).gatewayId
        var networkUtils: NetworkUtils = NetworkUtils
        var matchId = if ("R6" == networkUtils.getRouterModel(uid)) {
            R.drawable.dalratra_mesh_gateway_m6_large
        } else {
            R.drawable.dalratra_mesh_gateway_m2_large
        }
        var gateImg = ContextCompat.getDrawable(context,matchId)
        if (index == 0) {
            imageView.setImageDrawable(gateImg)
            // The gateway is shown selected for every relation code except Int.MIN_VALUE.
            imageView.isSelected = (relation != Int.MIN_VALUE)
        } else {
            if ("R6".equals(networkUtils.getRouterModel(names!![index]),true)) {
                imageView.setImageDrawable(dalratraMeshNodeR6);
            } else if ("Bee".equals(networkUtils.getRouterModel(names!![index]),true)) {
                imageView.setImageDrawable(dalratraMeshNodeM2);
            } else {
                imageView.setImageDrawable(dalratraMeshNodeSm);
            }
            applySelection(imageView, relation)
        }
    }

    private fun rebuildViews() {
        // Cells are rebuilt from scratch on every setData, so their order matches the index of
        // each name.
        removeAllViews()

        val c = names!!.size

        for (i in 0 until c) {
            val child = LayoutInflater.from(context)
                .inflate(R.layout.cell_dalratra_mesh_node, this, false)

            val cellNode = child.findViewById<ImageView>(R.id.image_node)
            // The tag carries the node's name, so the shared click listener can tell which node
            // was tapped.
            cellNode.tag = names!![i]
            cellNode.setOnClickListener(clickListener)

            // 绑定节点图标
            bindNodeIcon(cellNode, i)

            // 设备数量
            val deviceNumberTv =child.findViewById<TextView>(R.id.text_device_number)
            if(NetworkUtils.showsNodeClientCount(context,routers?.get(i)?.sn)){
                val deviceNumber =routers?.get(i)?.stations?.size ?: 0
                deviceNumberTv.text = deviceNumber.toString()
                val isOnline =routers?.get(i)?.isOnline ?: false
                // The count is shown only for an online router whose station list exists;
                // otherwise it is hidden, though its text is still set.
                deviceNumberTv.visibility =if(isOnline && routers?.get(i)?.stations!= null){
                    View.VISIBLE
                }else{
                    View.GONE
                }
            }else{
                deviceNumberTv.visibility =View.GONE
            }
            // 内容
            val cellTv = child.findViewById<TextView>(R.id.text_node_alias)
            val padding = resources.getDimensionPixelOffset(R.dimen.margin_ten)
            cellTv.setPadding(padding, 0, padding, padding)
            // Reads routers directly, so it throws if there are fewer routers than names.
            cellTv.text = routers!![i].name
            cellTv.setTextColor(ContextCompat.getColor(context, R.color.text_title))
            addView(child)
        }
    }

    private fun sinDeg(degrees: Int): Float {
        return sin(degrees * Math.PI / 180).toFloat()
    }

    /**
     * 设置数据
     */
    fun setData(
        names: ArrayList<String>,
        relations: IntArray,
        routerInfoArray: ArrayList<Router>
    ) {
        if (this.names == null) {
            this.names = ArrayList()
        }
        this.names!!.clear()
        this.names!!.addAll(names)
        if (this.routers == null) {
            this.routers = ArrayList()
        }
        this.routers!!.clear()
        this.routers!!.addAll(routerInfoArray)
        // Kept by reference, unlike names and routers, which are copied into this view's own
        // lists.
        this.relations = relations

        rebuildViews()
        invalidate()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        contentWidth = width - paddingLeft - paddingRight
        contentHeight = height - paddingTop - paddingBottom
        computePositions()
        val c: Int = getChildCount()
        for (i in 0 until c) {
            // Each cell's root must be a ViewGroup, or this cast throws.
            val child: ViewGroup = getChildAt(i) as ViewGroup
            val textView: View = child.getChildAt(0)
            val nodeX: Float = this.nodeX!![i] - child.measuredWidth / 2
            // The cell is offset by half its first subview's height, so the middle of that
            // subview, not of the whole cell, lands on the circle point.
            val nodeY: Float = this.nodeY!![i] - textView.measuredHeight / 2
            child.layout(
                nodeX.toInt(), nodeY.toInt(), (nodeX + child.measuredWidth).toInt(),
                (nodeY + child.measuredHeight).toInt()
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // Takes the full spec sizes whatever the mode, so wrap_content fills the space offered.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        // Affects only cells built after this call; cells that already exist keep their old
        // listener until the next setData.
        clickListener = listener
    }
}
