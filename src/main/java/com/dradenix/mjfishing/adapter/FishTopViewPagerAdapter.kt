/*
 * Feeds a ViewPager with a fixed list of FishTopFragment pages and their tab titles, matched by
 * position.
 */
package com.dradenix.mjfishing.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.dradenix.mjfishing.fragment.FishTopFragment

class FishTopViewPagerAdapter(fm: FragmentManager, mFragments: ArrayList<FishTopFragment>, tabStrs: ArrayList<String>) : FragmentStatePagerAdapter(fm) {
    private val fragments = mFragments
    private val tabTitles = tabStrs

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    /**
     * tabTitles must have at least as many entries as fragments.
     */
    override fun getPageTitle(position: Int): CharSequence? = tabTitles[position]
}
