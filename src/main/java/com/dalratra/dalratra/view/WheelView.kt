package com.dalratra.dalratra.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

/**
 * A vertical wheel picker: rows of the adapter's items, the centred one is the current item.
 * Dragging moves the wheel a row at a time; a tap on a row above or below the centre moves it there.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /** The items of a wheel, by position. */
    interface WheelAdapter {
        val itemCount: Int

        fun getItem(position: Int): String
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, resources.displayMetrics)
    }
    private val rowHeight: Float get() = paint.textSize * 2
    private var adapter: WheelAdapter? = null
    private var cyclic = false
    private var visibleItemCount = 5
    private var currentItem = 0
    private var downY = 0f
    private var dragStartItem = 0

    fun setAdapter(adapter: WheelAdapter) {
        this.adapter = adapter
        currentItem = normalize(currentItem)
        requestLayout()
        invalidate()
    }

    /** With cyclic, the wheel turns past the last item back to the first. */
    fun setCyclic(cyclic: Boolean) {
        this.cyclic = cyclic
        invalidate()
    }

    fun setVisibleItemCount(count: Int) {
        visibleItemCount = count
        requestLayout()
    }

    fun setCurrentItem(item: Int) {
        currentItem = normalize(item)
        invalidate()
    }

    fun getCurrentItem(): Int = currentItem

    /** Wraps the position when cyclic, else keeps it within the items. */
    private fun normalize(position: Int): Int {
        val count = adapter?.itemCount ?: 0
        if (count <= 0) return 0
        return if (cyclic) Math.floorMod(position, count) else position.coerceIn(0, count - 1)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize((rowHeight * visibleItemCount).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val adapter = adapter ?: return
        val count = adapter.itemCount
        if (count <= 0) return
        val centerY = height / 2f
        val half = visibleItemCount / 2
        for (row in -half..half) {
            val position = currentItem + row
            if (!cyclic && (position < 0 || position >= count)) continue
            paint.color = if (row == 0) Color.BLACK else Color.LTGRAY
            val baseline = centerY + row * rowHeight - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(adapter.getItem(Math.floorMod(position, count)), width / 2f, baseline, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.y
                dragStartItem = currentItem
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> setCurrentItem(dragStartItem + ((downY - event.y) / rowHeight).roundToInt())
            MotionEvent.ACTION_UP -> {
                if (Math.abs(event.y - downY) < rowHeight / 4) {
                    setCurrentItem(currentItem + ((event.y - height / 2f) / rowHeight).roundToInt())
                    performClick()
                }
            }
        }
        return true
    }
}
