/*
 * Draws an animated circular gauge: a faint full ring, a 264-degree track arc open at the bottom,
 * a short inner arc inside that opening, a white progress arc, and the value as large centred
 * text. onSizeChanged sets up the rectangles and the gradient that the draw pass reads, so nothing
 * is drawn until the view has a size. setFishInfo stores the value, and start runs a one-second
 * accelerating animation. Each update grows the progress sweep from zero toward the value's share
 * of 264 degrees and redraws. Detaching from the window cancels the animation.
 */
package com.dradenix.mjfishing.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import com.dradenix.tool.DeviceTool

class FishingRingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr),
    ValueAnimator.AnimatorUpdateListener {

    /**
     * Current progress sweep in degrees. It is rewritten on each animation frame, read by onDraw,
     * and stays 0 until the animator runs.
     */
    private var mSweepAngle: Float = 0f
    /**
     * Shown as text and scaled onto the track, where 100 maps to the full 264-degree track.
     */
    private var mFishInfo: Int = 0
    private val mOuterPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mTrackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mInnerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mProgressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mRectReal = RectF()
    private val mRectProgress = RectF()
    private val mRectInner = RectF()
    private val mLinePath = Path()
    private val mRectDot = RectF()

    /**
     * Produces a fraction from 0 to 1 over ANIMATOR_DURATION ms, and this view is its only update
     * listener.
     */
    private val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
        .setDuration(ANIMATOR_DURATION)

    init {
        mOuterPaint.setDither(true)
        mOuterPaint.style = Paint.Style.STROKE
        mOuterPaint.strokeWidth = DeviceTool.dp2px(9f).toFloat()
        mTrackPaint.setDither(true)
        mTrackPaint.style = Paint.Style.STROKE
        mTrackPaint.strokeWidth = DeviceTool.dp2px(4f).toFloat()
        mTrackPaint.strokeCap = Paint.Cap.ROUND
        // The 0x66 alpha makes the track translucent white, while the -0x1 used for the progress
        // paint is opaque white.
        mTrackPaint.color = 0x66FFFFFF
        mInnerPaint.setDither(true)
        mInnerPaint.style = Paint.Style.STROKE
        mInnerPaint.strokeWidth = DeviceTool.dp2px(2f).toFloat()
        mInnerPaint.strokeCap = Paint.Cap.ROUND
        mInnerPaint.color = 0x66FFFFFF
        mProgressPaint.setDither(true)
        mProgressPaint.style = Paint.Style.STROKE
        mProgressPaint.strokeWidth = DeviceTool.dp2px(4f).toFloat()
        mProgressPaint.strokeCap = Paint.Cap.ROUND
        mProgressPaint.color = -0x1
        animator.interpolator = AccelerateInterpolator()
        animator.addUpdateListener(this)
    }

    fun cancel() {
        if (animator.isStarted) {
            animator.cancel()
        }
    }

    /**
     * Ignored while the animation is already running; after cancel, a new start replays from 0, so
     * the sweep restarts from empty.
     */
    fun start() {
        if (!animator.isStarted) {
            animator.start()
        }
    }

    /**
     * Does not invalidate, so the new value appears only on the next animation frame or redraw;
     * call start afterwards to animate it.
     */
    fun setFishInfo(mFishInfo: Int) {
        this.mFishInfo = mFishInfo
    }

    override fun onAnimationUpdate(valueAnimator: ValueAnimator?) {
        val rotate = valueAnimator?.animatedValue as Float
        // For example, a value of 50 at fraction 0.5 gives 50 / 100 * 264 * 0.5 = 66 degrees, and
        // at fraction 1 it gives 132.
        mSweepAngle = mFishInfo / 100f * 264f * rotate
        postInvalidateOnAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancel()
    }

    override fun onDraw(canvas: Canvas) {
        // The rectangles are only filled in onSizeChanged, so a zero-size view skips drawing
        // entirely.
        if (width > 0 && height > 0) {
            canvas.drawArc(mRectReal, 0f, 360f, false, mOuterPaint)
            // Angles run clockwise from 3 o'clock, so starting at 138 and sweeping 264 ends at
            // 402, which is 42 degrees. That leaves a 96-degree gap centred on the bottom at 90.
            canvas.drawArc(mRectProgress, 138f, 264f, false, mTrackPaint)
            // The span from 48 to 132 degrees is centred on 90, which places this arc inside the
            // track's bottom gap.
            canvas.drawArc(mRectInner, 48f, 84f, false, mInnerPaint)
            // Drawn after the track so it lies on top of it, starting at the same 138 degrees.
            canvas.drawArc(mRectProgress, 138f, mSweepAngle, false, mProgressPaint)
            mTextPaint.textSize = DeviceTool.dp2px(58f).toFloat()
            mTextPaint.color = 0xffffffff.toInt()
            // width / 2 is integer division, so an odd width shifts the text half a pixel to the
            // left.
            val x = width / 2 - mTextPaint.measureText(mFishInfo.toString()) / 2
            val fontMetrics = mTextPaint.fontMetricsInt
            // Centres the glyph box vertically; with top -50, bottom 14 and height 200, y = (200 -
            // 14 + (-50)) / 2 - (-50) = 118.
            val y = (height - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top
            canvas.drawText(mFishInfo.toString(), x, y.toFloat(), mTextPaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val colors = intArrayOf(0x00FFFFFF, 0x19FFFFFF)
        // Keeps the gradient transparent until the ring's stroke band begins, then ramps to faint
        // white at the edge; for example, height 200 and a 9 px stroke put the start at 1 - 9 /
        // 100 = 0.91.
        val positions =
            floatArrayOf(1f - mOuterPaint.strokeWidth / (height / 2), 1f)
        mOuterPaint.shader = RadialGradient(
            width / 2f,
            height / 2f,
            height / 2f,
            colors,
            positions,
            Shader.TileMode.CLAMP
        )
        // The ring's bounding square has side equal to height and is centred horizontally, and
        // insetting by half the stroke keeps the stroke inside the view. For example, width 400,
        // height 200 and stroke 9 give left = 400 / 2 - 200 / 2 + 4.5 = 104.5.
        mRectReal.left = width / 2 - height / 2 + mOuterPaint.strokeWidth / 2
        mRectReal.top = mOuterPaint.strokeWidth / 2
        mRectReal.right = width / 2 + height / 2 - mOuterPaint.strokeWidth / 2
        mRectReal.bottom = height - mOuterPaint.strokeWidth / 2
        // Offsets the track so its inner edge meets the outer stroke's inner edge, which keeps the
        // thinner track within the ring's band.
        mRectProgress.left =
            mRectReal.left + mOuterPaint.strokeWidth / 2 - mTrackPaint.strokeWidth / 2
        mRectProgress.top =
            mRectReal.top + mOuterPaint.strokeWidth / 2 - mTrackPaint.strokeWidth / 2
        mRectProgress.right =
            mRectReal.right - mOuterPaint.strokeWidth / 2 + mTrackPaint.strokeWidth / 2
        mRectProgress.bottom =
            mRectReal.bottom - mOuterPaint.strokeWidth / 2 + mTrackPaint.strokeWidth / 2
        // Applies the same inner-edge alignment to the thinner inner arc.
        mRectInner.left =
            mRectReal.left + mOuterPaint.strokeWidth / 2 - mInnerPaint.strokeWidth / 2
        mRectInner.top =
            mRectReal.top + mOuterPaint.strokeWidth / 2 - mInnerPaint.strokeWidth / 2
        mRectInner.right =
            mRectReal.right - mOuterPaint.strokeWidth / 2 + mInnerPaint.strokeWidth / 2
        mRectInner.bottom =
            mRectReal.bottom - mOuterPaint.strokeWidth / 2 + mInnerPaint.strokeWidth / 2
        val lineStartX: Float = (width / 2f - height / 2f) - DeviceTool.dp2px(13f)
        val lineEndX: Float = height / 2f
        mLinePath.moveTo(lineStartX, lineEndX)
        mLinePath.lineTo(mRectProgress.right - mTrackPaint.strokeWidth / 2, height / 2f)
        val dotRadius = DeviceTool.dp2px(2f)
        mRectDot.set(
            lineStartX - (dotRadius * 2).toFloat(), lineEndX - dotRadius.toFloat(),
            lineStartX, lineEndX + dotRadius.toFloat()
        )
    }

    companion object {
        private const val ANIMATOR_DURATION = 1000L
    }
}
