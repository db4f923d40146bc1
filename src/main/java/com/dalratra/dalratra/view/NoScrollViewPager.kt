package com.dalratra.dalratra.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swiping can be turned off; paging from code still works.
 */
class NoScrollViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    private var notScroll = false

    /** With true, swipes no longer change the page. */
    fun setNotScroll(notScroll: Boolean) {
        this.notScroll = notScroll
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = !notScroll && super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean = !notScroll && super.onTouchEvent(ev)
}
