/*
 * Draws a dashed circular dome clipped to the part above a horizon line, with a sun or moon bitmap
 * placed on it according to a progress value. sunAnim is the only entry point: it decodes the
 * bitmap, sets one of three state flags and, for progress strictly between 0 and 1, starts a
 * ValueAnimator that walks the point along the circle. The animator's listener writes
 * movePointX/movePointY and invalidates. onDraw reads the flags to choose between a
 * progress-filled arc with a moving bitmap, a resting bitmap at one end, or the bare dome.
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

class MoonPhaseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr){
    /**
     * clipLeft and clipRight are the x positions of the two resting ends, and also the left and
     * right edges of the clip used while animating.
     */
    private var clipLeft = 0
    private var clipRight = 0
    /**
     * horizonY is the bottom edge of every clip, so only the cap of the circle above it is drawn;
     * endY is set equal to it.
     */
    private var horizonY = 0
    /**
     * Current anchor of the bitmap, written by the animator; movePointX is also the right edge of
     * the progress-fill clip.
     */
    private var movePointX = 0
    private var movePointY = 0
    private var endY = 0
    /**
     * The centre lies below horizonY (80dp against 53dp), so only the top of this 74dp circle is
     * visible.
     */
    private var circlePointX = 0
    private var circlePointY = 0
    private var radius = 0
    /**
     * sunAnim sets exactly one of these three flags to true on each call; before the first call
     * all are false and onDraw draws only the dome.
     */
    private var atStart = false
    private var atEnd = false
    private var animating = false
    private var moveAnimator: ValueAnimator? = null

    /**
     * bitmapHeight holds the full height at rest, so the bitmap sits on its anchor, but half the
     * height while animating, so the bitmap is centred on it.
     */
    private var bitmapHalfWidth = 0
    private var bitmapHeight = 0

    private var outlinePaint: Paint? = null
    private var bgPaint: Paint? = null
    private var progressFillPaint: Paint? = null
    private var progressStrokePaint: Paint? = null
    private var borderPaint: Paint? = null

    private var bitmap: Bitmap? = null
    private var arcBounds: RectF? = null

    init {
        initialize()
    }

    @SuppressLint("useChinaStyleVersion")
    private fun initialize() {
        outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        outlinePaint!!.style = Paint.Style.STROKE
        outlinePaint!!.strokeWidth = 2f
        outlinePaint!!.color = Color.parseColor("#C4C7CC")
        // Dash and gap lengths are raw pixels, not dp.
        val dashPathEffect = DashPathEffect(floatArrayOf(10f, 10f, 10f, 10f), 0f)
        outlinePaint!!.pathEffect = dashPathEffect

        bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        bgPaint!!.style = Paint.Style.FILL
        bgPaint!!.color = Color.parseColor("#EFF6FF")

        progressStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        progressStrokePaint!!.style = Paint.Style.STROKE
        progressStrokePaint!!.color = Color.parseColor("#69A2FD")

        progressFillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        progressFillPaint!!.style = Paint.Style.FILL
        progressFillPaint!!.color = Color.parseColor("#D6E6FF")

        borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        borderPaint!!.style = Paint.Style.STROKE
        borderPaint!!.strokeWidth = DeviceTool.dp2px(0.3f).toFloat()
        borderPaint!!.color = Color.parseColor("#C4C7CC")

        // All geometry is fixed in dp at construction and does not depend on the measured view
        // size.
        clipLeft = DeviceTool.dp2px(8f)
        horizonY = DeviceTool.dp2px(53f)
        clipRight = DeviceTool.dp2px(150f)
        endY = horizonY
        movePointX = clipLeft
        movePointY = endY
        radius = DeviceTool.dp2px(74f)
        circlePointX = DeviceTool.dp2px(78f)
        circlePointY = DeviceTool.dp2px(80f)
        // The square circumscribing the circle, needed by drawArc.
        arcBounds = RectF((circlePointX - radius).toFloat(), (circlePointY - radius).toFloat(),
                (circlePointX + radius).toFloat(), (circlePointY + radius).toFloat())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (animating) {
            canvas.save()
            canvas.clipRect(clipLeft.toFloat(), 0f, clipRight.toFloat(), horizonY.toFloat(), Region.Op.INTERSECT)
            // Angles run clockwise from the positive x axis with y pointing down, so 200° to 340°
            // passes over 270°, the top; as a pie wedge it is then trimmed by the clip to the
            // visible cap.
            canvas.drawArc(arcBounds!!, 200f, 140f, true, bgPaint!!)
            canvas.drawArc(arcBounds!!, 200f, 140f, true, outlinePaint!!)
            // This intersects with the previous clip, so the progress fill covers only the part
            // left of the moving point and grows as it moves right.
            canvas.clipRect(clipLeft.toFloat(), 0f, movePointX.toFloat(), horizonY.toFloat(), Region.Op.INTERSECT)
            canvas.drawArc(arcBounds!!, 200f, 140f, true, progressFillPaint!!)
            // useCenter is false, so only the curve is stroked, without radii to the centre.
            canvas.drawArc(arcBounds!!, 200f, 140f, false, progressStrokePaint!!)
            canvas.restore()
            // Drawn after restore so the bitmap is not cut by the clips.
            canvas.drawBitmap(bitmap!!, (movePointX - bitmapHalfWidth).toFloat(), (movePointY - bitmapHeight).toFloat(), null)
        } else {
            if (atStart || atEnd) {
                canvas.save()
                canvas.clipRect(0f, 0f, width.toFloat(), horizonY.toFloat(), Region.Op.INTERSECT)
                canvas.drawCircle(circlePointX.toFloat(), circlePointY.toFloat(), radius.toFloat(), bgPaint!!)
                canvas.drawCircle(circlePointX.toFloat(), circlePointY.toFloat(), radius.toFloat(), outlinePaint!!)
                canvas.restore()
                if (atStart) {
                    canvas.drawBitmap(bitmap!!, (clipLeft - bitmapHalfWidth).toFloat(), (horizonY - bitmapHeight).toFloat(), null)
                } else {
                    canvas.drawBitmap(bitmap!!, (clipRight - bitmapHalfWidth).toFloat(), (endY - bitmapHeight).toFloat(), null)
                }
            } else {
                canvas.save()
                canvas.clipRect(0f, 0f, width.toFloat(), horizonY.toFloat(), Region.Op.INTERSECT)
                canvas.drawCircle(circlePointX.toFloat(), circlePointY.toFloat(), radius.toFloat(), bgPaint!!)
                canvas.drawCircle(circlePointX.toFloat(), circlePointY.toFloat(), radius.toFloat(), outlinePaint!!)
                canvas.restore()
            }
        }
    }

    /**
     * 根据progress计算太阳或月亮在圆上的位置
     */
    fun sunAnim(progress: Float, @DrawableRes imgRes: Int, isMoon: Boolean) {
        // Cancelling stops an earlier listener from continuing to move the point after a new call.
        moveAnimator?.cancel()
        // Exact float comparison: only precisely 0 or 1 select the resting states.
        if (progress == 0f) {
            bitmap = BitmapFactory.decodeResource(resources, imgRes)
            bitmapHalfWidth = bitmap!!.width / 2
            bitmapHeight = bitmap!!.height
            atStart = true
            atEnd = false
            animating = false
            invalidate()
        } else if (progress == 1f) {
            bitmap = BitmapFactory.decodeResource(resources, imgRes)
            bitmapHalfWidth = bitmap!!.width / 2
            bitmapHeight = bitmap!!.height
            atStart = false
            atEnd = true
            animating = false
            // onDraw draws the atEnd bitmap at clipRight/endY directly; these values keep the
            // anchor consistent with it.
            movePointX = clipRight
            movePointY = endY
            invalidate()
        } else {
            bitmap = BitmapFactory.decodeResource(resources, imgRes)
            bitmapHalfWidth = bitmap!!.width / 2
            bitmapHeight = bitmap!!.height / 2
            atStart = false
            atEnd = false
            animating = true
            // The point travels from 208° to 333°, a 125° span, over 3 seconds.
            val animator = ValueAnimator.ofFloat(208f, 333f)
            animator.duration = 3000
            animator.addUpdateListener { animation ->
                val animatedDegrees = animation.animatedValue as Float
                // Updates stop once the angle passes 208 + 125 × progress, although the animator
                // keeps running. For example, progress 0.5 freezes at about 270.5°, near the top:
                // x ≈ 78dp, y ≈ 80 − 74 = 6dp.
                if (animatedDegrees - 208 <= 125 * progress) {
                    // Degrees are converted to radians with 3.14/180; since y points down, sin is
                    // negative here and the point lies above the centre.
                    movePointX = circlePointX + (radius * cos(animatedDegrees * 3.14 / 180)).toInt()
                    movePointY = circlePointY + (radius * sin(animatedDegrees * 3.14 / 180)).toInt()
                    invalidate()
                }
            }
            // Linear interpolation gives a constant angular speed.
            animator.interpolator = LinearInterpolator()
            moveAnimator = animator
            animator.start()
        }
    }
}
