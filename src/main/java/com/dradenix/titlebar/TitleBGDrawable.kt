package com.dradenix.titlebar

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

import androidx.annotation.DrawableRes

/**
 * Draws the resource bitmap across the full width of the bounds at its own pixel height, anchored
 * to the top edge.
 */
class TitleBGDrawable(resource: Resources, @DrawableRes drawableRes: Int) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bitmap: Bitmap = BitmapFactory.decodeResource(resource, drawableRes)
    private val destRect = Rect()

    override fun draw(canvas: Canvas) {
        if (bitmap.isRecycled) {
            return
        }
        if (bitmap.width > 0 && bitmap.height > 0) {
            // A null source rect takes the whole bitmap, so width stretches to the bounds while
            // height stays unscaled.
            canvas.drawBitmap(bitmap, null, destRect, paint)
        }
    }

    override fun getAlpha(): Int {
        return paint.alpha
    }

    override fun getColorFilter(): ColorFilter? {
        return paint.colorFilter
    }

    override fun getOpacity(): Int {
        val alpha = paint.alpha
        // Opacity is judged from the paint alpha: 0 is transparent, 255 opaque only when the
        // bitmap has no alpha and covers the full bounds height, anything else translucent.
        return when (alpha) {
            0 -> PixelFormat.TRANSPARENT
            255 -> if (bitmap.hasAlpha() || bounds.height() > bitmap.height) PixelFormat.TRANSLUCENT else PixelFormat.OPAQUE
            else -> PixelFormat.TRANSLUCENT
        }
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // The bitmap keeps its own height and is drawn from the top of the bounds
        destRect.set(bounds.left, bounds.top, bounds.right, bounds.top + bitmap.height)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun setDither(dither: Boolean) {
        paint.isDither = dither
    }
}
