package com.dradenix.sunglow.adapter

import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dradenix.sunglow.SunglowPicFragment

/** One page per tab position, the fragments the page keeps by position. */
class TabPagerFragmentAdapter(fm: FragmentManager, private val fragments: ArrayMap<Int, SunglowPicFragment>) :
    FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]!!

    override fun getCount(): Int = fragments.size
}
