/*
 * PagerAdapter subclass for a home module pager.
 */
package com.dradenix.newliveview.home.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class HomeModulePagerAdapter(context: Context) : PagerAdapter() {
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        TODO("not implemented")
    }

    override fun getCount(): Int {
        TODO("not implemented")
    }

    /**
     * Delegates unchanged to the base PagerAdapter implementation and adds no page view of its
     * own.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, position)
    }


}
