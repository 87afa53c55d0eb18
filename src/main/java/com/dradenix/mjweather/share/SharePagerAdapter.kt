package com.dradenix.mjweather.share

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * The share pages in the order MainShareActivity built them; the page at a pager position is the
 * list's item at that position.
 */
class SharePagerAdapter(fm: FragmentManager, private val pages: List<ShareBaseFragment>) :
    FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = pages[position]

    override fun getCount(): Int = pages.size

    fun getPage(position: Int): ShareBaseFragment = pages[position]
}
