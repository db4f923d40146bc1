/*
 * Draws a centred row of count dots, each in a slot 4r wide where r is 4dp, with the dot at
 * current dark and the rest light. setDotsCount asks for a new layout because the measured width
 * depends on count; setDotsStateChange only redraws.
 */
package com.dalratra.dalratra.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A row of dots, one per page, with the current page's dot highlighted.
 */
class PagerDotView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = 4 * resources.displayMetrics.density
    private var count = 0
    private var current = 0

    fun setDotsCount(count: Int) {
        this.count = count
        requestLayout()
        invalidate()
    }

    /** Highlights the dot of [position]. */
    fun setDotsStateChange(position: Int) {
        current = position
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize((count * radius * 4).toInt(), widthMeasureSpec),
            resolveSize((radius * 4).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        // Centres the row: with width 100, count 3 and r 4 the row is 48 wide, so start is
        // (100-48)/2+8 = 34 and the dots fall at 34, 50 and 66.
        val start = (width - count * radius * 4) / 2 + radius * 2
        for (i in 0 until count) {
            paint.color = if (i == current) Color.DKGRAY else Color.LTGRAY
            canvas.drawCircle(start + i * radius * 4, height / 2f, radius, paint)
        }
    }
}
