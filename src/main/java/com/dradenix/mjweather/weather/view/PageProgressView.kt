/*
 * Draws three white dots, at the left edge, the centre and the right edge of the view, and fades
 * each one through the same alpha cycle, offset in time so the fade runs across them.
 * onFinishInflate builds one repeating animator per dot. Each update writes the animated alpha
 * into that dot's Paint and invalidates, and onDraw paints the circles with whatever alpha the
 * paints hold at that moment. The animators exist only after inflation, so for a view built in
 * code, startAnimation does nothing; stopAnimation cancels all three animators and blanks the
 * dots.
 */
package com.dradenix.mjweather.weather.view

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.dradenix.tool.DeviceTool
import moji.com.mjweather.R

/**
 * 三个圆点依次渐显渐隐的加载进度
 */
class PageProgressView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Keyframe positions are written as frame numbers out of TOTAL_FRAME and divided by it to get
     * a fraction of the TOTAL_DURATION cycle, so frame 8 sits at 8/45 of 2000 ms, about 356 ms.
     */
    companion object {
        const val TOTAL_FRAME = 45F
        const val TOTAL_DURATION = 2000L
    }

    private var centerAnimator: ValueAnimator? = null
    private var leftAnimator: ValueAnimator? = null
    private var rightAnimator: ValueAnimator? = null
    /**
     * Half of the x5 dimension; the outer dots are inset by this radius so they stay inside the
     * view edges.
     */
    private val dotRadius = DeviceTool.getDeminVal(R.dimen.x5) / 2F
    private val leftPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val centerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rightPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * The animator has no target object, so the "alpha" values reach the dot only through the
     * update listener, which copies them into the given paint.
     */
    private fun createAnimator(paint: Paint, startTime: Long, vararg frame: Keyframe): ValueAnimator {
        return ObjectAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofKeyframe("alpha", *frame))
                .apply {
                    this.repeatCount = ValueAnimator.INFINITE
                    this.duration = PageProgressView.TOTAL_DURATION
                    this.addUpdateListener {
                        // The cast holds because every keyframe passed in is built with
                        // Keyframe.ofInt.
                        paint.alpha = it.animatedValue as Int
                        invalidate()
                    }
                    // A start delay is applied only before the first cycle and not on repeats, so
                    // the dots keep a fixed offset from each other.
                    this.startDelay = startTime
                }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // All dots sit on the vertical centre; the outer ones are placed one radius in from each
        // side.
        canvas.drawCircle(dotRadius, height / 2F, dotRadius, leftPaint)
        canvas.drawCircle(width / 2F, height / 2F, dotRadius, centerPaint)
        canvas.drawCircle(width - dotRadius, height / 2F, dotRadius, rightPaint)
    }

    @SuppressLint("Recycle")
    override fun onFinishInflate() {
        super.onFinishInflate()

        leftPaint.color = Color.WHITE
        centerPaint.color = Color.WHITE
        rightPaint.color = Color.WHITE
        //透明
        val keyFrameTransparent = Keyframe.ofInt(0F, 0)
        //完全显示
        val keyFrameVisible = Keyframe.ofInt(8F / PageProgressView.TOTAL_FRAME, 255)
        //渐灭
        val keyFrameFadeProgress = Keyframe.ofInt(16F / PageProgressView.TOTAL_FRAME, 0)
        //保持渐灭完成状态
        val keyFrameDim = Keyframe.ofInt(24F / PageProgressView.TOTAL_FRAME, 0)
        //复原
        val keyFrameRecovery = Keyframe.ofInt(32F / PageProgressView.TOTAL_FRAME, 255)
        //透明
        val keyFrameFade = Keyframe.ofInt(40F / PageProgressView.TOTAL_FRAME, 0)

        // Each dot runs the same curve: fade in to 255 by frame 8, out by 16, stay dark until 24,
        // back to 255 by 32 and out again by 40, with all three sharing the same Keyframe
        // instances.
        leftAnimator = createAnimator(leftPaint, 0, keyFrameTransparent, keyFrameVisible,
                keyFrameFadeProgress, keyFrameDim, keyFrameRecovery, keyFrameFade)
        // Delay is 2000 / (45 / 4) = 177.7 ms, truncated to 177 ms, which is four frames after the
        // left dot.
        centerAnimator = createAnimator(centerPaint, (TOTAL_DURATION / (TOTAL_FRAME / 4F)).toLong(),
                keyFrameTransparent, keyFrameVisible, keyFrameFadeProgress, keyFrameDim, keyFrameRecovery, keyFrameFade)
        // Delay is 2000 / (45 / 9) = 400 ms, which is nine frames after the left dot.
        rightAnimator = createAnimator(rightPaint, (TOTAL_DURATION / (TOTAL_FRAME / 9F)).toLong(),
                keyFrameTransparent, keyFrameVisible, keyFrameFadeProgress, keyFrameDim, keyFrameRecovery, keyFrameFade)
        // Alphas of 0 to 2 out of 255 leave the dots practically invisible until the animators
        // start writing values.
        leftPaint.alpha = 0
        centerPaint.alpha = 1
        rightPaint.alpha = 2
    }

    fun startAnimation() {
        leftAnimator?.start()
        centerAnimator?.start()
        rightAnimator?.start()
    }

    /**
     * Resets every paint to fully transparent and redraws, so the dots vanish at once instead of
     * staying at whatever alpha the cancel left them on.
     */
    fun stopAnimation(){
        leftAnimator?.cancel()
        centerAnimator?.cancel()
        rightAnimator?.cancel()
        leftPaint.alpha = 0
        centerPaint.alpha = 0
        rightPaint.alpha = 0
        invalidate()
    }


}
