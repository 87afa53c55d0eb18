package com.dradenix.sunglow.adapter

import androidx.collection.ArrayMap
import androidx.fragment.app.FragmentManager
import com.dradenix.sunglow.SunglowPicFragment

/** One page per tab position, the fragments the page keeps by position. */
class TabPagerFragmentAdapter(fm: FragmentManager, fragments: ArrayMap<Int, SunglowPicFragment>) :
    com.dradenix.newliveview.base.TabPagerFragmentAdapter(fm, fragments)
