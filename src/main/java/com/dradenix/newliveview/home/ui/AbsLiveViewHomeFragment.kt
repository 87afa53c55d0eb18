/*
 * Base for live-view home tab fragments; each subclass handles a tab click, given whether the tab
 * is already selected.
 */
package com.dradenix.newliveview.home.ui

import com.dradenix.newliveview.base.BaseFragment

abstract class AbsLiveViewHomeFragment : BaseFragment() {
    internal abstract fun onTabClick(currentSelect: Boolean): Boolean
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
