package com.dalratra.dalratra.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.cos
import kotlin.math.sin

/**
 * Draws the links between mesh nodes, under a DalratraMeshNodeView that places the nodes on the
 * same circle: the gateway at 270 degrees, node i at 270 - 360 / n * i.
 */
class DalratraMeshLinkLineView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 2 * resources.displayMetrics.density }
    private var snList: List<String> = emptyList()
    private var linkRelations: Map<String, IntArray> = emptyMap()

    /**
     * [linkRelations] holds each node's row of link strengths (RSSI, Int.MIN_VALUE for no link),
     * indexed like [snList]. [linkWithGateway] is not needed for drawing: offline nodes have no links.
     */
    fun setData(snList: ArrayList<String>, linkRelations: Map<String, IntArray>, linkWithGateway: IntArray) {
        this.snList = ArrayList(snList)
        this.linkRelations = linkRelations
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val n = snList.size
        if (n < 2) return
        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom
        val radius = ((contentWidth - paddingLeft - paddingRight) / 2).toFloat()
        val x = FloatArray(n) { radius * cosDeg(270 - 360 / n * it) + contentWidth / 2 + paddingLeft }
        val y = FloatArray(n) { radius * sinDeg(270 - 360 / n * it) + contentHeight / 2 + paddingTop }
        for (i in 0 until n) {
            val row = linkRelations[snList[i]] ?: continue
            for (j in i + 1 until minOf(n, row.size)) {
                if (row[j] == Int.MIN_VALUE) continue
                // Links of -65 or stronger carry the mesh; weaker ones are drawn in a warning colour.
                paint.color = if (row[j] >= -65) Color.rgb(0x2e, 0xb8, 0x5c) else Color.rgb(0xf5, 0xa6, 0x23)
                canvas.drawLine(x[i], y[i], x[j], y[j], paint)
            }
        }
    }

    private fun cosDeg(degrees: Int) = cos(degrees * Math.PI / 180).toFloat()

    private fun sinDeg(degrees: Int) = sin(degrees * Math.PI / 180).toFloat()
}
