/*
 * Feeds a FragmentPagerAdapter from two parallel lists, one of fragments and one of titles. The
 * page count follows the fragment list only, so every fragment needs a title added at the same
 * index, or getPageTitle throws IndexOutOfBoundsException.
 */
package com.dradenix.skywatchers.home.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dradenix.skywatchers.home.ui.SkyWatchersPictureFragment

class PageFragmentAdapter constructor(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
    private val mFragments by lazy { arrayListOf<SkyWatchersPictureFragment>() }
    private val mTitles by lazy { arrayListOf<String>() }

    override fun getItem(position: Int): Fragment = mFragments[position]
    override fun getCount(): Int = mFragments.size

    override fun getPageTitle(position: Int): CharSequence? = mTitles[position]

    /**
     * Empties both lists but doesn't call notifyDataSetChanged, so the caller must do that after
     * refilling them.
     */
    fun clear() {
        mFragments.clear()
        mTitles.clear()
    }

    fun addFragment(fragment: SkyWatchersPictureFragment) {
        mFragments.add(fragment)
    }

    fun addTitle(title: String) {
        mTitles.add(title)
    }

    /**
     * Returns the live backing list, so any change the caller makes alters the pages.
     */
    fun getFragments() = mFragments

}
