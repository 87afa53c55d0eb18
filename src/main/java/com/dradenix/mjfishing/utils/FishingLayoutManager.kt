/*
 * Extends LinearLayoutManager with a smooth scroll that stops with the target item centred in the
 * RecyclerView. smoothScrollToPositionCenter creates a private scroller whose only override is the
 * distance calculation, sets its target position and starts it through this manager's
 * startSmoothScroll, so the RecyclerView must already be using this manager.
 */
package com.dradenix.mjfishing.utils

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * desc : 自定义LayoutManager,主要是处理特定情况下Item的居中
 */
class FishingLayoutManager : LinearLayoutManager {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(
        context,
        orientation,
        reverseLayout
    ) {
    }

    fun smoothScrollToPositionCenter(
        recyclerView: RecyclerView?,
        state: RecyclerView.State?,
        position: Int
    ) {
        if (recyclerView == null)   return
        val context = recyclerView.context
        val smoothScroller: RecyclerView.SmoothScroller = CenterSmoothScroller(context!!)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
    }

    private class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Returns box centre minus view centre and ignores snapPreference: box 0..1000 and
            // view 700..900 give 500 - 800 = -300.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }
    }
}
