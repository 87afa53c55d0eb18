/*
 * Separates task rows with a thin colored line. getItemOffsets reserves mDividerHeight below every
 * item, and onDraw fills that reserved strip for each attached child. Lines are inset on the left
 * by mX14, except for the last adapter item, whose line spans the full width.
 */
package com.dradenix.credit.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.credit.R

class CreditTaskItemDecoration : RecyclerView.ItemDecoration() {

    /**
     * The reserved gap and the drawn strip both use this height, so they stay aligned.
     */
    private val mDividerHeight: Int by lazy { 0.5f.dp }
    private val mX14: Int by lazy { 14.mX }
    private val mPaint: Paint by lazy { Paint().also { it.color = R.color.color_0cd3d3d3.colorRes } }
    private val mTempRect: Rect by lazy { Rect() }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        parent.layoutManager ?: return
        parent.adapter ?: return
        outRect.set(0, 0, 0, mDividerHeight)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        parent.layoutManager ?: return
        val adapter: RecyclerView.Adapter<*> = parent.adapter ?: return
        val itemCount = adapter.itemCount
        val childCount = parent.childCount
        c.save()
        val parentWidth = parent.width
        // The loop starts at 0, so a divider is drawn below every attached child.
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            val childB = child.bottom
            val childT = childB + mDividerHeight
            // Only the last adapter position draws from x = 0. With 10 items, position 9 spans the
            // full width while positions 0 to 8 start at mX14.
            val childL = if (position == itemCount - 1) {
                0
            } else {
                mX14
            }
            val childR = parentWidth
            mTempRect.set(childL, childB, childR, childT)
            c.drawRect(mTempRect, mPaint)
        }
        c.restore()
    }
}
