/*
 * FragmentPagerAdapter over a fixed list, where page i shows fragments[i] and the page count is
 * the list size.
 */
package com.dalratra.dalratra.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentListAdapter(val fragments: List<Fragment>, fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    override fun getItem(i: Int) = fragments[i]

    override fun getCount() = fragments.size
}
