/*
 * Draws a guide bubble with text over the list item at mGuidePosition. onDrawOver finds that item
 * among the attached children and picks a nine-patch background and a top edge based on whether it
 * is the first item. It sizes the bubble to a fixed width and height anchored to the child's right
 * edge, then centers the guide text inside the nine-patch padding. Nothing is drawn when the
 * position is negative or the item is not on screen.
 */
package com.dradenix.credit.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.text.TextPaint
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.credit.R

class CreditTaskGuideDecoration(private val mGuidePosition: Int) : RecyclerView.ItemDecoration() {

    private val mGuideBgAboveDrawable: Drawable by lazy { R.drawable.module_credit_guide_bg_above.drawableRes }
    private val mGuideBgBelowDrawable: Drawable by lazy { R.drawable.module_credit_guide_bg_below.drawableRes }
    private val mGuideText: String by lazy { R.string.module_credit_guide.stringRes }
    private val mX23: Int by lazy { 23.mX }
    private val mX4: Int by lazy { 4.mX }
    private val mX230: Int by lazy { 230.mX }
    private val mX54: Int by lazy { 54.mX }

    private val mTextPaint: TextPaint by lazy {
        TextPaint(TextPaint.ANTI_ALIAS_FLAG).also {
            it.color = 0xFFFFFFFF.toInt()
            it.textAlign = Paint.Align.CENTER
            it.textSize = 12.mSp
        }
    }

    private val mTempRect = Rect()

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        parent.layoutManager ?: return
        parent.adapter ?: return
        if (mGuidePosition < 0) return
        val saveCount = canvas.save()
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position != mGuidePosition) continue
            val guideBg: NinePatchDrawable
            var guideBgT: Int
            // The first item gets the below-style background placed from its action view: the
            // child's top plus the action view's bottom, lifted by three mX4 units. Any other item
            // gets the above-style background placed mX23 above the child's top.
            if (position == 0) {
                guideBg = mGuideBgBelowDrawable as? NinePatchDrawable ?: return
                val actionView = child.findViewById<TextView>(R.id.mActionView) ?: return
                guideBgT = child.top + actionView.bottom - mX4 - 2 * mX4
            } else {
                guideBg = mGuideBgAboveDrawable as? NinePatchDrawable ?: return
                guideBgT = child.top - mX23
            }
            val guideBgR = child.right - mX4
            val guideBgL = guideBgR - mX230
            val guideBgB = guideBgT + mX54
            guideBg.setBounds(guideBgL, guideBgT, guideBgR, guideBgB)
            guideBg.draw(canvas)
            guideBg.getPadding(mTempRect)
            // mTempRect first receives the padding insets, then is reused as the inner text area.
            mTempRect.set(guideBgL + mTempRect.left, guideBgT + mTempRect.top, guideBgR - mTempRect.right, guideBgB - mTempRect.bottom)
            val textX = mTempRect.exactCenterX()
            val textY = mTempRect.exactCenterY() + mX4
            canvas.drawText(mGuideText, textX, textY, mTextPaint)
            break
        }
        canvas.restoreToCount(saveCount)
    }
}
