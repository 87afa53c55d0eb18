package com.dradenix.sunglow.adapter

import androidx.collection.ArrayMap
import androidx.fragment.app.FragmentManager
import com.dradenix.sunglow.R
import com.dradenix.sunglow.SunglowPicFragment
import com.dradenix.tool.AppDelegate

/** One page per tab position, the fragments the page keeps by position; each tab is named by sunglow_type. */
class TabPagerFragmentAdapter(fm: FragmentManager, fragments: ArrayMap<Int, SunglowPicFragment>) :
    com.dradenix.newliveview.base.TabPagerFragmentAdapter(fm, fragments) {

    override fun getPageTitle(position: Int): CharSequence? =
        AppDelegate.getAppContext().resources.getStringArray(R.array.sunglow_type).getOrNull(position)
}
