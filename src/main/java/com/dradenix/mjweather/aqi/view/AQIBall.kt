/*
 * Draws a white disc with a grey ring, and on the ring a coloured arc whose length grows with an
 * AQI value and is centred on the lower-right point at 53.427 degrees. onSizeChanged computes the
 * geometry, updateAQI sets the colour and sweep, and onDraw combines them with three animated
 * properties. startAppearAnim pops a small dot at the arc's centre and then grows the arc from
 * zero. startRainAnim snaps those running animations to their end and spins the ring one full
 * turn, in a direction set by its flag.
 */
package com.dradenix.mjweather.aqi.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.Keep
import androidx.core.view.animation.PathInterpolatorCompat
import moji.com.mjweather.R
import kotlin.math.cos
import kotlin.math.sin

class AQIBall @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var outerRadius = 0f
    private var ringRadius = 0f
    private var smallBallRadius = 0f

    // 色环角度
    var ringRotate = 0f
        @Keep set(value) {
            field = value
            invalidate()
        }

    // 右下角小球尺寸0-1
    var rightBottomBallScale = 0F
        /**
         * Same reflective setter pattern as ringRotate; 0 hides the dot entirely.
         */
        @Keep set(value) {
            field = value
            invalidate()
        }

    // 角度比例0-1
    var arcAngleRatio = 0f
        /**
         * Multiplies aqiScale, so 0 hides the arc and 1 shows the full AQI sweep.
         */
        @Keep set(value) {
            field = value
            invalidate()
        }

    private val center = PointF()
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val ballPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val anglePoint = PointF()
    private val rightBottomBallCenter = PointF()
    private val ringBounds = RectF()
    private val debugPaint = Paint()
    /**
     * Degrees of arc sweep at full arcAngleRatio; it stays 1 until updateAQI runs.
     */
    private var aqiScale = 1f
    private val rightBottomBallAnim = ObjectAnimator.ofFloat(this, "rightBottomBallScale", 0F, 1f)
        .apply {
            // The path overshoots: the scale reaches 1.33 at half time and 0.83 at three quarters,
            // then settles at 1, giving a 267 ms pop.
            interpolator = PathInterpolatorCompat.create(Path().apply {
                moveTo(0f, 0f)
                // 0% -> 133%
                lineTo(0.5f, 1.3333334f)
                // 133% -> 83%
                lineTo(0.75f, 0.8333333f)
                // 83% -> 100%
                lineTo(1f, 1f)
            })
            duration = 267
            startDelay = 0
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    // Hides the arc so that it regrows from nothing with angleAnim.
                    arcAngleRatio = 0f
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // The dot vanishes once its pop ends, so afterwards only the arc marks that
                    // spot.
                    rightBottomBallScale = 0f
                }

                override fun onAnimationCancel(animation: Animator?) {
                    rightBottomBallScale = 0f
                }
            })
        }

    private val angleAnim = ObjectAnimator.ofFloat(this, "arcAngleRatio", 0f, 1f).apply {
        // Starts 167 ms in, while the dot is still popping; a control y above 1 lets the sweep
        // overshoot full before settling.
        interpolator = PathInterpolatorCompat.create(0.798f, 1.746f, 0.25f, 0.937f)
        duration = 600
        startDelay = 167
    }

    /**
     * Spins the ring from 0 to 370 degrees by 86.7% of 500 ms, then back to 360; since 360 equals
     * 0 on the circle, the arc stops where it began. Built on first use.
     */
    private val rainAnim: ObjectAnimator by lazy {
        ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofKeyframe("ringRotate",
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.8666667f, 370f).apply {
                    // A keyframe's interpolator shapes the interval that leads up to that
                    // keyframe.
                    interpolator = PathInterpolatorCompat.create(0.167f, 0.334f, 0.2f, 1f)
                },
                Keyframe.ofFloat(1f, 360f).apply {
                    interpolator = PathInterpolatorCompat.create(0.167f, 0f, 0.99f, -0.98f)
                }
            )
        ).apply {
            startDelay = 200
            duration = 500
        }

    }
    /**
     * Mirror of rainAnim: turns from 360 through -10 to 0 over 533 ms, so the arc again stops
     * where it began but turns the other way.
     */
    private val noRainAnim: ObjectAnimator by lazy {
        ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofKeyframe("ringRotate",
                Keyframe.ofFloat(0f, 360f),
                Keyframe.ofFloat(0.875f, -10f).apply {
                    interpolator = PathInterpolatorCompat.create(0.167f, 0.334f, 0.2f, 1f)
                },
                Keyframe.ofFloat(1f, 0f).apply {
                    interpolator = PathInterpolatorCompat.create(0.291f, 1.417f, 0.99f, 4.831f)
                }
            )
        ).apply {
            startDelay = 200
            duration = 533
        }
    }

    init {
        fillPaint.color = Color.WHITE
        outlinePaint.color = Color.parseColor("#EEF1F4")
        outlinePaint.style = Paint.Style.STROKE
        // The outline and the arc share the x5 stroke width at the same radius, so the arc exactly
        // covers the grey ring.
        outlinePaint.strokeWidth = resources.getDimensionPixelOffset(R.dimen.x5).toFloat()
        arcPaint.strokeWidth = resources.getDimensionPixelOffset(R.dimen.x5).toFloat()
        arcPaint.style = Paint.Style.STROKE
        debugPaint.color = Color.RED
        debugPaint.style = Paint.Style.STROKE
        // Round caps extend each end of the arc by half the stroke width beyond the sweep.
        arcPaint.strokeCap = Paint.Cap.ROUND
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawCircle(center.x, center.y, outerRadius, fillPaint)
        canvas.drawCircle(center.x, center.y, ringRadius, outlinePaint)
        if (rightBottomBallScale > 0f) {
            canvas.drawCircle(rightBottomBallCenter.x,
                rightBottomBallCenter.y,
                smallBallRadius * rightBottomBallScale,
                ballPaint)
        }
        if (arcAngleRatio > 0f) {
            // Example: AQI 100 gives aqiScale 64, so at arcAngleRatio 0.5 the arc spans 32
            // degrees.
            val sweepAngle = aqiScale * arcAngleRatio
            // Subtracting half the sweep centres the arc on 53.427 degrees, the dot's position
            // (canvas angles run clockwise from 3 o'clock); ringRotate then swings it around the
            // ring.
            val startAngle = 53.427f - sweepAngle / 2 + ringRotate
            canvas.drawArc(ringBounds, startAngle, sweepAngle, false, arcPaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        center.set(w / 2f, h / 2f)
        // The radius comes from the width alone.
        outerRadius = w / 2f
        ringRadius = outerRadius - resources.getDimensionPixelSize(R.dimen.x9)
        ringBounds.set(center.x - ringRadius,
            center.y - ringRadius,
            center.x + ringRadius,
            center.y + ringRadius)
        // Makes the fully grown dot as wide as the arc stroke.
        smallBallRadius = arcPaint.strokeWidth * 0.5f
        // anglePoint lies on the ring toward the upper left; reflecting it through the centre
        // gives the lower-right point at 53.427 canvas degrees, where the arc is centred.
        val radian = Math.toRadians(53.427f.toDouble()).toFloat()
        anglePoint.x = center.x - ringRadius * cos(radian.toDouble()).toFloat()
        anglePoint.y = center.y - ringRadius * sin(radian.toDouble()).toFloat()
        rightBottomBallCenter.x = anglePoint.x + (center.x - anglePoint.x) * 2
        rightBottomBallCenter.y = anglePoint.y + (center.y - anglePoint.y) * 2
    }

    fun startAppearAnim() {
        rightBottomBallAnim.start()
        angleAnim.start()
    }

    fun startRainAnim(rain: Boolean) {
        // end() jumps a running animator to its final value and fires onAnimationEnd, so the arc
        // is left at full sweep and the dot hidden before the spin.
        if (angleAnim.isRunning) angleAnim.end()
        if (rightBottomBallAnim.isRunning) rightBottomBallAnim.end()
        if (rain) {
            // Cancelling the opposite spin first leaves just one animator writing ringRotate.
            noRainAnim.cancel()
            rainAnim.start()
        } else {
            rainAnim.cancel()
            noRainAnim.start()
        }
    }

    fun updateAQI(color: Int, aqiValue: Int) {
        ballPaint.color = color
        arcPaint.color = color
        aqiScale = aqiToScale(aqiValue)
        invalidate()
    }

    /**
     * Linear mapping: 0.63 degrees per AQI point plus 1 degree, so AQI 0 gives 1 degree and AQI
     * 500 gives 316 degrees.
     */
    private fun aqiToScale(aqi: Int) = ((63.0f / 100) * aqi) + (100.0f / 100)

    companion object
}
