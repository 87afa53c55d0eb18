/*
 * Lays cards out in a horizontal row and fades each card by its distance from the middle of the
 * list after every horizontal scroll.
 */
package com.dradenix.credit.widget

import android.content.Context
import androidx.core.math.MathUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.tool.DeviceTool
import kotlin.math.abs
import kotlin.math.min

class CreditCardLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {

    private val mX20: Int by lazy { 20.mX(context) }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        return super.scrollHorizontallyBy(dx, recycler, state).also { updateCardAlpha() }
    }

    fun updateCardAlpha() {
        // touchLineW is the fade distance: a card whose center is this far or farther from centerX
        // gets the minimum alpha.
        val touchLineW = DeviceTool.getScreenWidth() * 0.906f - mX20
        val childCount = childCount
        val centerX = width / 2f
        val leftBoundary = MathUtils.clamp(centerX - touchLineW, 0f, width.toFloat())
        val rightBoundary = MathUtils.clamp(centerX + touchLineW, 0f, width.toFloat())
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val childLeft = getDecoratedLeft(child)
            val childRight = getDecoratedRight(child)
            if (childRight < leftBoundary || childLeft > rightBoundary) {
                child.alpha = 0.3f
            } else {
                val childCenterX = (childLeft + childRight) / 2f
                val scrollDistance = min(touchLineW, abs(centerX - childCenterX))
                // Alpha falls linearly from 1 at the center to 0.3 at touchLineW. For example,
                // with touchLineW 300 and a card center 150 px away, alpha = 0.3 + 0.7 × 0.5 =
                // 0.65.
                val alpha = 0.3f + 0.7f * (1f - scrollDistance / touchLineW)
                child.alpha = alpha
            }
        }
    }
}
