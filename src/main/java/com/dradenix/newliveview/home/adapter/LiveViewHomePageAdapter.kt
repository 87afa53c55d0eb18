/*
 * Supplies three home tabs to a ViewPager as fragments, titled from a string array resource loaded
 * at construction. Created fragments sit in a position-keyed cache of weak references. getItem
 * reuses a live instance and builds a new one only after the old one is collected. The same cache
 * lets the adapter return the discover fragment and pass tab clicks to whichever cached fragment
 * is added and visible.
 */
package com.dradenix.newliveview.home.adapter

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dradenix.newliveview.R
import com.dradenix.newliveview.attention.ui.LiveViewAttentionFragment
import com.dradenix.newliveview.home.ui.AbsLiveViewHomeFragment
import com.dradenix.newliveview.home.ui.LiveViewDiscoverFragment
import com.dradenix.newliveview.near.LiveViewNearFragment
import com.dradenix.tool.DeviceTool
import java.lang.ref.WeakReference

class LiveViewHomePageAdapter(manager: androidx.fragment.app.FragmentManager) : FragmentPagerAdapter(manager) {
    private val tabTitles: Array<String>
    /**
     * Weak references let fragments be garbage collected, so every lookup must handle a cleared
     * reference.
     */
    private val fragmentCache: SparseArray<WeakReference<AbsLiveViewHomeFragment>> = SparseArray()


    override fun getCount(): Int {
        return 3
    }

    override fun getItem(position: Int): Fragment {
        val fragmentRef = fragmentCache.get(position)
        var fragment = fragmentRef?.get()
        if (fragment == null) {
            fragment = when (position) {
                0 -> {
                    LiveViewDiscoverFragment()
                }

                1 -> {
                    LiveViewAttentionFragment()
                }
                2 -> {
                    LiveViewNearFragment()
                }


                else -> null
            }
            fragmentCache.put(position, WeakReference<AbsLiveViewHomeFragment>(fragment))
        }
        return fragment!!
    }

    fun getLiveViewDiscoverFragment(): AbsLiveViewHomeFragment? {
        // Position 0 holds the discover fragment; the result is null before getItem has run or
        // after the reference is cleared.
        return if (fragmentCache.size() == 0) {
            null
        } else fragmentCache.get(0)?.get()

    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitles[position]
    }


    fun onTabClick(currentSelect: Boolean): Boolean {
        val size = fragmentCache.size()
        for (index in 0 until size) {
            val fragmentRef = fragmentCache.valueAt(index)
            val fragment = fragmentRef.get()
            if (fragment != null) {
                // The first added, user-visible fragment handles the click; false is returned when
                // none qualifies.
                if (fragment.isAdded && fragment.userVisibleHint) {
                    return fragment.onTabClick(currentSelect)
                }
            }
        }
        return false
    }

    init {

        tabTitles = DeviceTool.getStringArray(R.array.live_home_tab)
    }
}
