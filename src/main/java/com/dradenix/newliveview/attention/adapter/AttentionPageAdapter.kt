/*
 * Supplies two attention tabs, a friend feed and a forum feed, to a ViewPager and keeps weak
 * references to the fragments it hands out. getItem reuses a cached fragment or creates one by
 * position. instantiateItem overwrites the cache with whatever fragment the FragmentManager
 * returns, including restored ones, so pullToRefresh reaches the live instances. A refresh goes
 * only to a fragment whose userVisibleHint is set.
 */
package com.dradenix.newliveview.attention.adapter

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dradenix.newliveview.R
import com.dradenix.newliveview.frienddynamic.AttentionTabFriendFragment
import com.dradenix.tool.DeviceTool
import com.dradenix.user.frienddynamic.forum.ForumDynamicFragment
import java.lang.ref.WeakReference

class AttentionPageAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
    private val tabTitles = DeviceTool.getStringArray(R.array.live_attention_tab)

    /**
     * Weak references let fragments be collected once nothing else holds them; a cleared entry
     * makes getItem build a new one.
     */
    private val fragmentRefs = SparseArray<WeakReference<Fragment>>()

    override fun getItem(position: Int): Fragment {
        var fragment = fragmentRefs[position]?.get()
        if (fragment == null) {
            when (position) {
                0 -> fragment = AttentionTabFriendFragment()
                1 -> fragment = ForumDynamicFragment()
            }
            fragmentRefs.put(position, WeakReference<Fragment>(fragment))
        }
        // Positions must be 0 or 1, matching getCount; any other value arrives here with no
        // fragment.
        return fragment!!
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = super.instantiateItem(container, position)
        if (item is Fragment) {
            fragmentRefs.put(position, WeakReference(item))
        }
        return item
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitles[position]
    }

    fun onTabClick(): Boolean {
        return false
    }

    fun pullToRefresh() {
        if (fragmentRefs[0]?.get() != null) {
            val f0 = fragmentRefs[0].get() as AttentionTabFriendFragment
            if (f0.userVisibleHint) {
                f0.onPullToRefresh()
            }
        }
        if (fragmentRefs[1]?.get() != null) {
            val f1 = fragmentRefs[1].get() as ForumDynamicFragment
            if (f1.userVisibleHint) {
                f1.onPullToRefresh()
            }
        }
    }
}
