/*
 * A FrameLayout that paints a white rounded card with a soft drop shadow behind its children. The
 * card rectangle is inset from the bounds on every side to leave room for the shadow and is
 * rebuilt on each size change.
 */
package com.dradenix.mjtabme.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

import com.dradenix.mjtabme.R
import com.dradenix.tool.DeviceTool

class TabMeCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(
    context,
    attrs,
    defStyleAttr
) {
    private val shadowRadius = DeviceTool.getDeminVal(R.dimen.x8)
    private val inset = DeviceTool.getDeminVal(R.dimen.x7)
    private val cornerRadius = DeviceTool.getDeminVal(R.dimen.x8).toFloat()
    private val shadowPaint: Paint
    private val cardRect: RectF
    override fun draw(canvas: Canvas?) {
        // Painting before super.draw keeps the card under the children.
        canvas?.drawRoundRect(cardRect, cornerRadius, cornerRadius, shadowPaint)
        super.draw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        cardRect.left = inset.toFloat()
        // Example: with w = 100 and inset 7, the card spans x from 7 to 93.
        cardRect.right = w - inset.toFloat()
        cardRect.top = inset.toFloat()
        cardRect.bottom = (h - inset).toFloat()
    }

    init {
        shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setShadowLayer(shadowRadius.toFloat(), 0f, 3f, 0x2659B8F8)
            color = Color.WHITE
        }
        cardRect = RectF()
        // Shadow layers on shapes are drawn only in software rendering before API 28.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // This clears the ViewGroup default that would skip this view's draw override.
        setWillNotDraw(false)
    }
}
