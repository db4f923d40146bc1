/*
 * ViewPager that advances on its own every 4 seconds while running, driven by delayed message 1 on
 * a main-looper handler; each handled message moves the page and posts the next one, so stopping
 * has to clear running and remove the pending message.
 */
package com.dalratra.dalratra.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager

class AutoViewPager : ViewPager {
    private var running = false
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    val currentItem = currentItem
                    // With 3 pages, items go 0, 1, 2 and then back to 0; with no adapter the count
                    // is 0 and the pager stays on 0.
                    if (currentItem < (adapter?.count ?: 0) - 1) {
                        this@AutoViewPager.currentItem = this@AutoViewPager.currentItem + 1
                        setCurrentItem(this@AutoViewPager.currentItem, true)
                    } else {
                        setCurrentItem(0)
                    }

                    scheduleNext()
                }
            }
        }
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    private fun scheduleNext() {
        if (running) {
            handler.sendEmptyMessageDelayed(1, 4000)
        }
    }

    fun startAutoScroll() {
        running = true
        // Skipping the post while one is pending keeps repeated starts from doubling the speed.
        if (!handler.hasMessages(1)) {
            scheduleNext()
        }
    }

    fun stopAutoScroll() {
        running = false
        handler.removeMessages(1)
    }

    fun setFragmentList(fragmentList: List<Fragment>) {
        val fm = (this.context as FragmentActivity).supportFragmentManager
        adapter = FragmentListAdapter(fragmentList, fm)
    }

    companion object
}
