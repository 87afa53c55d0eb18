package com.dradenix.mjfishing.adapter.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.tool.DeviceTool

/**
 * Spaces the horizontal spot cards: 16dp before the first and after the last, 10dp between.
 */
class NearbyFishingSpotItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = if (position == 0) DeviceTool.dp2px(16f) else DeviceTool.dp2px(10f)
        if (position == (parent.adapter?.itemCount ?: 0) - 1) {
            outRect.right = DeviceTool.dp2px(16f)
        }
    }
}
