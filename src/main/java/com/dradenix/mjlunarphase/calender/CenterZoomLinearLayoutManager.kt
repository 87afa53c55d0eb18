/*
 * Scales each visible child by how far its centre is from the list's centre. It does this after
 * every layout pass and every horizontal scroll step, so the sizes are right before the first
 * scroll. Vertical scrolling does not rescale anything.
 */
package com.dradenix.mjlunarphase.calender

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A horizontal list whose items grow as they near the middle, up to 1.3 times there. */
class CenterZoomLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        zoom()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        zoom()
        return scrolled
    }

    private fun zoom() {
        val middle = width / 2f
        // Before the list is measured, the width is 0. This check skips the division by zero.
        if (middle <= 0) return
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val childMiddle = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
            // With width 1000 the middle is 500. A child centred at 500 gets 1.3, one at 250 gets
            // 1.3 - 0.3 × 0.5 = 1.15, and one at 0 or beyond gets 1.0.
            val scale = 1.3f - 0.3f * Math.min(1f, Math.abs(middle - childMiddle) / middle)
            child.scaleX = scale
            child.scaleY = scale
        }
    }
}
