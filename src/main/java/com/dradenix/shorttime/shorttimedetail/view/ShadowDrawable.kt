/*
 * Paints a rounded rectangle in one fill colour with a shadow layer under it, sized to the
 * drawable's bounds. The rectangle and shadow are set in onBoundsChange, so draw uses whatever
 * bounds were last set; radius serves as both the corner radius and the shadow blur.
 */
package com.dradenix.shorttime.shorttimedetail.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

class ShadowDrawable(private val radius: Float, private val dx: Float, private val dy: Float,
                     private val shadowColor: Int, private val backgroundColor: Int) : Drawable() {
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = backgroundColor }
    private val rect: RectF = RectF()

    override fun draw(canvas: Canvas) {
        canvas.drawRoundRect(rect, radius, radius, paint)
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        rect.left = bounds.left.toFloat()
        rect.right = bounds.right.toFloat()
        rect.top = bounds.top.toFloat()
        rect.bottom = bounds.bottom.toFloat()
        paint.setShadowLayer(radius, dx, dy, shadowColor)
        // Assigning color resets alpha, so the alpha from setAlpha is saved and restored.
        val currentAlpha = paint.alpha
        paint.color = backgroundColor
        paint.alpha = currentAlpha
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }
}
