/*
 * Draws a translucent sunrise arc: a dashed circle clipped above a horizon, a faint horizon line,
 * and a sun or moon bitmap that sits at either end or moves along the circle. sunAnim sets the
 * scale, decodes the bitmap and sets one of three state flags. For progress between 0 and 1 it
 * starts a ValueAnimator whose listener moves movePointX/movePointY and invalidates. onDraw cuts a
 * rectangular gap around the anchor out of the outline, sized by the bitmap and scale, so the
 * dashes do not run under the bitmap.
 */
package com.dradenix.sun

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.annotation.DrawableRes
import com.dradenix.tool.DeviceTool
import kotlin.math.cos
import kotlin.math.sin

class SunriseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                           defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private var bitmap: Bitmap? = null
    private var outlinePaint: Paint? = null
    private var fillPaint: Paint? = null
    private var horizonPaint: Paint? = null
    private var atStart = false
    private var atEnd = false
    private var animating = false
    private var clipLeft = 0
    private var clipRight = 0
    private var horizonY = 0
    /**
     * restY equals horizonY; the bitmap rests on it at either end.
     */
    private var restY = 0
    private var movePointX = 0
    private var movePointY = 0
    private var bitmapHalfWidth = 0
    private var bitmapHeight = 0
    private var circlePointX = 0
    private var circlePointY = 0
    /**
     * Centre (74dp, 80dp) lies below horizonY (45dp), so only the circle's top cap shows.
     */
    private var radius = 0
    private var arcBounds: RectF? = null
    /**
     * Scale shrinks the gap cut around the bitmap: 2/3 for the moon, 0.5 otherwise. It multiplies
     * both bitmapHalfWidth and bitmapHeight.
     */
    private var scale = 0f
    private var sunAnimator: ValueAnimator? = null

    init {
        initialize()
    }

    @SuppressLint("useChinaStyleVersion")
    private fun initialize() {
        outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        outlinePaint!!.style = Paint.Style.STROKE
        outlinePaint!!.strokeWidth = 2f
        outlinePaint!!.color = Color.parseColor("#ffffff")
        val dashPathEffect = DashPathEffect(floatArrayOf(10f, 10f, 10f, 10f), 0f)
        outlinePaint!!.pathEffect = dashPathEffect
        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        fillPaint!!.style = Paint.Style.FILL_AND_STROKE
        fillPaint!!.color = Color.parseColor("#32ffffff")
        horizonPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        horizonPaint!!.style = Paint.Style.STROKE
        horizonPaint!!.strokeWidth = DeviceTool.dp2px(0.3f).toFloat()
        horizonPaint!!.color = Color.parseColor("#20ffffff")
        clipLeft = DeviceTool.dp2px(9f)
        horizonY = DeviceTool.dp2px(45f)
        clipRight = DeviceTool.dp2px(139f)
        restY = horizonY
        movePointX = clipLeft
        movePointY = restY
        radius = DeviceTool.dp2px(74f)
        circlePointX = DeviceTool.dp2px(74f)
        circlePointY = DeviceTool.dp2px(80f)
        arcBounds = RectF((circlePointX - radius).toFloat(), (circlePointY - radius).toFloat(),
                (circlePointX + radius).toFloat(), (circlePointY + radius).toFloat())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The reference line sits 0.6dp below the horizon and has a fixed width of 148dp, whatever
        // the view's width.
        val referenceLineY = horizonY + DeviceTool.dp2px(0.6f)
        val width2 = DeviceTool.dp2px(148f)
        canvas.drawLine(0f, referenceLineY.toFloat(), width2.toFloat(), referenceLineY.toFloat(), horizonPaint!!)
        if (animating) {
            canvas.save()
            canvas.clipRect(clipLeft.toFloat(), 0f, clipRight.toFloat(), horizonY.toFloat(), Region.Op.INTERSECT)
            // DIFFERENCE removes a rectangle around the anchor. With a 40×40 bitmap while
            // animating, bitmapHalfWidth and bitmapHeight are both 20, so at scale 0.5 the gap
            // spans ±10px around the point.
            canvas.clipRect(movePointX - bitmapHalfWidth * scale, movePointY - bitmapHeight * scale, movePointX +
                    bitmapHalfWidth * scale, movePointY + bitmapHeight * scale, Region.Op.DIFFERENCE)
            // Only the dashed outline is drawn here; the pie's radii fall below the horizon and
            // are clipped away.
            canvas.drawArc(arcBounds!!, 200f, 140f, true, outlinePaint!!)
            // Intersecting keeps the earlier gap, so the translucent fill also leaves the bitmap
            // area empty and reaches only as far as the moving point.
            canvas.clipRect(clipLeft.toFloat(), 0f, movePointX.toFloat(), horizonY.toFloat(), Region.Op.INTERSECT)
            canvas.drawArc(arcBounds!!, 200f, 140f, true, fillPaint!!)
            canvas.restore()
            // Drawn after restore so the bitmap itself is not clipped.
            canvas.drawBitmap(bitmap!!, (movePointX - bitmapHalfWidth).toFloat(), (movePointY - bitmapHeight).toFloat(), null)
        } else {
            if (atStart || atEnd) {
                canvas.save()
                // The gap is centred on movePointX/movePointY. Progress 0 sets these to the left
                // end and progress 1 to the right end.
                canvas.clipRect(movePointX - bitmapHalfWidth * scale, movePointY - bitmapHeight * scale, movePointX +
                        bitmapHalfWidth * scale, movePointY + bitmapHeight * scale, Region.Op.DIFFERENCE)
                // The order of the two clips does not matter, because both restrict the same saved
                // state.
                canvas.clipRect(0f, 0f, width.toFloat(), horizonY.toFloat(), Region.Op.INTERSECT)
                canvas.drawCircle(circlePointX.toFloat(), circlePointY.toFloat(), radius.toFloat(), outlinePaint!!)
                canvas.restore()
                if (atStart) {
                    // The bitmap's bottom-centre sits on the left end at the horizon, matching the
                    // anchor set by sunAnim for progress 0.
                    canvas.drawBitmap(bitmap!!, (clipLeft - bitmapHalfWidth).toFloat(), (horizonY - bitmapHeight).toFloat(), null)
                } else {
                    canvas.drawBitmap(bitmap!!, (clipRight - bitmapHalfWidth).toFloat(), (restY - bitmapHeight).toFloat(), null)
                }
            } else {
                // Reached only before the first sunAnim call, when all flags are false.
                canvas.save()
                canvas.clipRect(0f, 0f, width.toFloat(), horizonY.toFloat(), Region.Op.INTERSECT)
                canvas.drawCircle(circlePointX.toFloat(), circlePointY.toFloat(), radius.toFloat(), outlinePaint!!)
                canvas.restore()
            }
        }
    }

    /**
     * 根据progress计算太阳或月亮在圆上的位置
     */
    fun sunAnim(progress: Float, @DrawableRes imgRes: Int, isMoon: Boolean) {
        // Cancelling first stops an earlier listener from moving the point after a new call.
        sunAnimator?.cancel()
        sunAnimator = null
        scale = if (isMoon) 2 / 3f else 0.5f
        // Exact comparison: only precisely 0 or 1 are resting states.
        if (progress == 0f) {
            bitmap = BitmapFactory.decodeResource(resources, imgRes)
            bitmapHalfWidth = bitmap!!.width / 2
            bitmapHeight = bitmap!!.height
            atStart = true
            atEnd = false
            animating = false
            // Resetting the anchor keeps the gap in onDraw centred on where the resting bitmap is
            // drawn.
            movePointX = clipLeft
            movePointY = restY
            invalidate()
        } else if (progress == 1f) {
            bitmap = BitmapFactory.decodeResource(resources, imgRes)
            bitmapHalfWidth = bitmap!!.width / 2
            bitmapHeight = bitmap!!.height
            atStart = false
            atEnd = true
            animating = false
            movePointX = clipRight
            movePointY = restY
            invalidate()
        } else {
            bitmap = BitmapFactory.decodeResource(resources, imgRes)
            bitmapHalfWidth = bitmap!!.width / 2
            // Half height during animation centres the bitmap vertically on the moving point, and
            // the gap shrinks with it.
            bitmapHeight = bitmap!!.height / 2
            atStart = false
            atEnd = false
            animating = true
            // The point travels from 210° to 330°, a 120° span symmetric about the top, over 3
            // seconds with linear timing.
            val animator = ValueAnimator.ofFloat(210f, 330f)
            animator.duration = 3000
            animator.addUpdateListener { animation ->
                val animatedDegrees = animation.animatedValue as Float
                // Updates stop at 210 + 120 × progress. For example, progress 0.25 stops at 240°:
                // x ≈ 74 − 37 = 37dp, y ≈ 80 − 64 = 16dp.
                if (animatedDegrees - 210 <= 120 * progress) {
                    // Degrees become radians via 3.14/180; because y points down, angles in this
                    // range place the point above the centre.
                    movePointX = circlePointX + (radius * cos(animatedDegrees * 3.14 / 180)).toInt()
                    movePointY = circlePointY + (radius * sin(animatedDegrees * 3.14 / 180)).toInt()
                    invalidate()
                }
            }
            animator.interpolator = LinearInterpolator()
            animator.start()
            sunAnimator = animator
        }
    }


}
