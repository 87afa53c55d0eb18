/*
 * Fills its bounds with one colour and rounds only the corners whose RADIUS_* bit is set in
 * radiusConnerType. onBoundsChange splits the bounds into four corner squares of side cornerSize,
 * clamped to the bounds, plus a centre rectangle. draw fills the centre, the four edge strips
 * between the squares, and each corner either as a plain square or as the matching quarter of a
 * full round rectangle. radiusPixel sets both the square size and the full radius, while
 * radiusProgress only scales the radius drawn inside those squares. Alpha is kept in the top byte
 * of the colour rather than on the paint.
 */
package com.dradenix.mjweather.weather.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import com.dradenix.tool.DeviceTool

/**
 * 圆角背景图：大小可修改，可以设置单侧圆角
 */
class RoundConnerBgDrawable : Drawable() {
    /**
     * Side of each corner square; kept at twice radiusPixel so that a full-radius arc fits inside
     * its square.
     */
    private var cornerSize = DeviceTool.dp2px(16F)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var color = 0x5C162234
    /**
     * Radius actually drawn, equal to radiusPixel times radiusProgress.
     */
    private var cornerRadius: Float = DeviceTool.dp2px(8F).toFloat()
    private val topLeftMask = RADIUS_TOP_LEFT
    private val topRightMask = RADIUS_TOP_RIGHT
    private val bottomLeftMask = RADIUS_BOTTOM_LEFT
    private val bottomRightMask = RADIUS_BOTTOM_RIGHT
    /**
     * Float copy of the bounds, used as the outline of the round rectangle that each rounded
     * corner is cut from.
     */
    private val bounds = RectF()
    private val topLeftRect = Rect()
    private val topRightRect = Rect()
    private val bottomLeftRect = Rect()
    private val bottomRightRect = Rect()
    private val centerRect = Rect()

    /**
     * This also resizes the corner squares and recomputes the rectangles used by draw from the
     * current bounds.
     */
    var radiusPixel: Float = DeviceTool.dp2px(8.toFloat()).toFloat()
        set(value) {
            field = value
            // Reads the field just set, so a value of 12.5 px gives a cornerSize of 25.
            cornerSize = (radiusPixel * 2).toInt()
            cornerRadius = value * radiusProgress
            // The squares are rebuilt here because they depend on cornerSize; radiusProgress
            // changes skip this step because they leave the squares unchanged.
            onBoundsChange(getBounds())
            invalidateSelf()
        }

    @FloatRange(from = 0.0, to = 1.0)
    var radiusProgress: Float = 1F
        set(value) {
            field = value
            // For example, radiusPixel 16 with progress 0.5 draws an 8 px radius inside the same
            // 32 px squares.
            cornerRadius = radiusPixel * value
            invalidateSelf()
        }

    /**
     * 圆角位置，RADIUS_* 的按位组合
     */
    var radiusConnerType: Int = RADIUS_TOP_LEFT
        set(value) {
            field = value
            this.invalidateSelf()
        }

    /**
     * Invalidates only when the colour actually changes; setAlpha also goes through here.
     */
    fun setColor(@ColorInt color: Int) {
        if (color != this.color) {
            this.color = color
            invalidateSelf()
        }
    }

    /**
     * Clipping to the corner square and then drawing the whole rounded rectangle leaves only that
     * corner's curved part visible.
     */
    private fun drawCorner(canvas: Canvas, rect: Rect) {
        val saveCount = canvas.save()
        canvas.clipRect(rect)
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)
        canvas.restoreToCount(saveCount)
    }

    override fun draw(canvas: Canvas) {
        paint.color = color

        // Bit test: a radiusConnerType of 0x005 rounds the top-left and bottom-left corners and
        // leaves the other two square.
        if (radiusConnerType and topLeftMask == topLeftMask) {
            drawCorner(canvas, topLeftRect)
        } else {
            // The clamped right and bottom equal topLeftRect's own edges, because onBoundsChange
            // clamped them the same way, so this fills exactly the square.
            canvas.drawRect(topLeftRect.left.toFloat(),
                    topLeftRect.top.toFloat(),
                    clampCoordinate(topLeftRect.left, topLeftRect.right, topLeftRect.left + cornerSize).toFloat(),
                    clampCoordinate(topLeftRect.top, topLeftRect.bottom, topLeftRect.top + cornerSize).toFloat(),
                    paint)
        }

        if (radiusConnerType and topRightMask == topRightMask) {
            drawCorner(canvas, topRightRect)
        } else {
            canvas.drawRect(clampCoordinate(topRightRect.left, topRightRect.right, topRightRect.right - cornerSize).toFloat(),
                    topRightRect.top.toFloat(),
                    topRightRect.right.toFloat(),
                    clampCoordinate(topRightRect.top, topRightRect.bottom, topRightRect.top + cornerSize).toFloat(), paint)
        }

        if (radiusConnerType and bottomLeftMask == bottomLeftMask) {
            drawCorner(canvas, bottomLeftRect)
        } else {
            canvas.drawRect(bottomLeftRect.left.toFloat(),
                    clampCoordinate(bottomLeftRect.top, bottomLeftRect.bottom, bottomLeftRect.bottom - cornerSize).toFloat(),
                    clampCoordinate(bottomLeftRect.left, bottomLeftRect.right, bottomLeftRect.left + cornerSize).toFloat(),
                    bottomLeftRect.bottom.toFloat(),
                    paint)
        }

        if (radiusConnerType and bottomRightMask == bottomRightMask) {
            drawCorner(canvas, bottomRightRect)
        } else {
            canvas.drawRect(clampCoordinate(bottomRightRect.left, bottomRightRect.right, bottomRightRect.right - cornerSize).toFloat(),
                    clampCoordinate(bottomRightRect.top, bottomRightRect.bottom, bottomRightRect.bottom - cornerSize).toFloat(),
                    bottomRightRect.right.toFloat(),
                    bottomRightRect.bottom.toFloat(),
                    paint)
        }

        // With bounds 0,0,200,100 and cornerSize 32, the centre is 32,32,168,68. The strips are
        // 32,0,168,32 on top, 0,32,32,68 on the left, 32,68,168,100 on the bottom and
        // 168,32,200,68 on the right, which tiles the area between the corners.
        canvas.drawRect(centerRect, paint)
        canvas.drawRect(topLeftRect.right.toFloat(), topLeftRect.top.toFloat(),
                topRightRect.left.toFloat(), centerRect.top.toFloat(), paint)
        canvas.drawRect(topLeftRect.left.toFloat(), topLeftRect.bottom.toFloat(),
                topLeftRect.right.toFloat(), bottomLeftRect.top.toFloat(), paint)
        canvas.drawRect(bottomLeftRect.right.toFloat(), centerRect.bottom.toFloat(),
                bottomRightRect.left.toFloat(), bottomRightRect.bottom.toFloat(), paint)
        canvas.drawRect(topRightRect.left.toFloat(), topRightRect.bottom.toFloat(),
                bottomRightRect.right.toFloat(), bottomRightRect.top.toFloat(), paint)
    }

    override fun setAlpha(alpha: Int) {
        // Below Lollipop, alpha requests are ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return
        }

        // Masking keeps only the low byte, so values above 255 wrap around instead of spilling
        // into the colour bits.
        val alphaByte = alpha and 0xFF

        if (alphaByte == color ushr 24) {
            return
        }

        // Shifting left and then unsigned right by 8 clears the old alpha byte, so 0x5C162234 with
        // alpha 0x80 becomes 0x80162234.
        setColor(color.shl(8).ushr(8) or (alphaByte shl 24))
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // A null filter clears any earlier filter on the paint.
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun getAlpha(): Int {
        // Alpha is the colour's top byte, which is 0x5C (92) for the default colour.
        return color ushr 24
    }


    override fun getColorFilter(): ColorFilter? {
        return null
    }

    /**
     * Clamps value into min..max; for example, min 0, max 20 and value 32 give 20, so a corner
     * square never extends past bounds narrower than cornerSize.
     */
    private fun clampCoordinate(min: Int, max: Int, value: Int): Int {
        if (value < min) {
            return min
        }
        return Math.min(max, value)
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        if (bounds == null) {
            return
        }
        this.bounds.set(bounds.left.toFloat(), bounds.top.toFloat(), bounds.right.toFloat(), bounds.bottom.toFloat())

        // Each corner edge is clamped into the bounds, so on a 20 px wide drawable with cornerSize
        // 32, the left and right squares both span the full width and overlap.
        val topLeftRight = clampCoordinate(bounds.left, bounds.right, bounds.left + cornerSize)
        val topLeftBottom = clampCoordinate(bounds.top, bounds.bottom, bounds.top + cornerSize)

        topLeftRect.set(bounds.left, bounds.top,
                topLeftRight, topLeftBottom)

        val topRightLeft = clampCoordinate(bounds.left, bounds.right, bounds.right - cornerSize)
        val topRightBottom = clampCoordinate(bounds.top, bounds.bottom, bounds.top + cornerSize)
        topRightRect.set(topRightLeft, bounds.top, bounds.right, topRightBottom)

        val bottomLeftLeft = clampCoordinate(bounds.left, bounds.right, bounds.left + cornerSize)
        val bottomLeftTop = clampCoordinate(bounds.top, bounds.bottom, bounds.bottom - cornerSize)
        bottomLeftRect.set(bounds.left, bottomLeftTop, bottomLeftLeft, bounds.bottom)

        val bottomRightLeft = clampCoordinate(bounds.left, bounds.right, bounds.right - cornerSize)
        val bottomRightTop = clampCoordinate(bounds.top, bounds.bottom, bounds.bottom - cornerSize)
        bottomRightRect.set(bottomRightLeft, bottomRightTop, bounds.right, bounds.bottom)


        // The centre spans between the inner edges of the corner squares.
        val left = clampCoordinate(bounds.left, bounds.right, bounds.left + cornerSize)
        val top = clampCoordinate(bounds.top, bounds.bottom, bounds.top + cornerSize)
        val right = clampCoordinate(bounds.left, bounds.right, bounds.right - cornerSize)
        val bottom = clampCoordinate(bounds.top, bounds.bottom, bounds.bottom - cornerSize)
        centerRect.set(left, top, right, bottom)
        invalidateSelf()
    }

    /**
     * Single-bit flags, combined with or to select several rounded corners at once.
     */
    companion object {
        //左上
        const val RADIUS_TOP_LEFT = 0x001
        //右上
        const val RADIUS_TOP_RIGHT = 0x002
        //左下
        const val RADIUS_BOTTOM_LEFT = 0x004
        //右下
        const val RADIUS_BOTTOM_RIGHT = 0x008
    }
}
