/*
 * Moves and pulses this layout depending on a rain flag. With rain it shifts up by a
 * dimension-based offset and plays a shrink-then-overshoot scale pulse. Without rain it returns to
 * zero translation, with its own timing and pulse. One translation animator is reused and
 * restarted from the current translationY, so a reversal mid-flight carries on from where the view
 * is. The two lazily built scale pulses cancel each other.
 */
package com.dradenix.mjweather.weather.view

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.animation.Interpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.animation.PathInterpolatorCompat
import com.dradenix.tool.DeviceTool
import moji.com.mjweather.R

class MainAQILayout @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {
    // Negative because Android's y axis points down, so this moves the layout up.
    private val translationOffset = -DeviceTool.getDeminVal(R.dimen.x72)
    //有雨上升
    private val upInterpolator = createUpInterpolator()
    //无雨下降
    private val downInterpolator = createDownInterpolator()

    // Keyframe fractions over 467 ms: scale drops to 0.86 by about 100 ms, overshoots to 1.02 by
    // about 400 ms and settles at 1. The start delay matches the rain translation delay, so the
    // pulse begins with the move.
    private val rainScaleAnim: ObjectAnimator by lazy {
        val keyframe0 = Keyframe.ofFloat(0F, 1F)
        val keyframe1 = Keyframe.ofFloat(0.21428572F, 0.86F)
        keyframe1.interpolator = PathInterpolatorCompat.create(0.167F, 0.334F, 0.2F, 1F)
        val keyframe2 = Keyframe.ofFloat(0.85714287F, 1.02F)
        keyframe2.interpolator = PathInterpolatorCompat.create(0.167F, 0.334F, 0.2F, 1F)
        val keyframe3 = Keyframe.ofFloat(1F, 1F)
        keyframe3.interpolator = PathInterpolatorCompat.create(0.167F, 0.125F, 0.99F, 0.753F)

        val scaleXKeyframes = PropertyValuesHolder.ofKeyframe("scaleX", keyframe0, keyframe1, keyframe2, keyframe3)

        val scaleYKeyframes = PropertyValuesHolder.ofKeyframe("scaleY", keyframe0, keyframe1, keyframe2, keyframe3)

        val scaleKeyframeAnimator = ObjectAnimator.ofPropertyValuesHolder(this, scaleXKeyframes, scaleYKeyframes)
        scaleKeyframeAnimator.startDelay = RAIN_TRANSLATION_DELAY
        scaleKeyframeAnimator.duration = 467L
        scaleKeyframeAnimator
    }

    // Same keyframes as the rain pulse; only the last segment's curve and the start delay differ.
    private val noRainScaleAnim: ObjectAnimator by lazy {
        val keyframe0 = Keyframe.ofFloat(0F, 1F)
        val keyframe1 = Keyframe.ofFloat(0.21428572F, 0.86F)
        keyframe1.interpolator = PathInterpolatorCompat.create(0.167F, 0.334F, 0.2F, 1F)
        val keyframe2 = Keyframe.ofFloat(0.85714287F, 1.02F)
        keyframe2.interpolator = PathInterpolatorCompat.create(0.167F, 0.334F, 0.2F, 1F)
        val keyframe3 = Keyframe.ofFloat(1F, 1F)
        keyframe3.interpolator = PathInterpolatorCompat.create(0.167F, 0.501F, 0.99F, -0.99F)

        val scaleXKeyframes = PropertyValuesHolder.ofKeyframe("scaleX", keyframe0, keyframe1, keyframe2, keyframe3)

        val scaleYKeyframes = PropertyValuesHolder.ofKeyframe("scaleY", keyframe0, keyframe1, keyframe2, keyframe3)

        val scaleKeyframeAnimator = ObjectAnimator.ofPropertyValuesHolder(this, scaleXKeyframes, scaleYKeyframes)
        scaleKeyframeAnimator.startDelay = NO_RAIN_TRANSLATION_DELAY
        scaleKeyframeAnimator.duration = 467L
        scaleKeyframeAnimator
    }
    // Built with a single value; setFloatValues in startAnim replaces the start and end values
    // before each start.
    private val translationAnim = ObjectAnimator.ofFloat(this, "translationY", 0f)

    /**
     * @param rain 是否有雨
     * @param showAnim 是否播放动画
     */
    fun startAnim(rain: Boolean, showAnim: Boolean) {
        if (rain) {
            //有雨，往上走
            if (showAnim || translationAnim.isRunning) {
                translationAnim.setFloatValues(translationY, translationOffset)
                translationAnim.duration = RAIN_TRANSLATION_DURATION
                translationAnim.startDelay = RAIN_TRANSLATION_DELAY
                translationAnim.interpolator = upInterpolator
                translationAnim.start()
            } else {
                // With no animation and no running move, the layout jumps straight to the raised
                // position.
                translationY = translationOffset
            }
            // Stops the opposite pulse so only one animator drives scale at a time.
            noRainScaleAnim.cancel()
            // A rain pulse already in progress is left to finish rather than restarted.
            if (!rainScaleAnim.isRunning) {
                if (showAnim) {
                    rainScaleAnim.start()
                } else {
                    rainScaleAnim.cancel()
                    // Scale is reset because a cancelled pulse may have stopped partway.
                    scaleX = 1F
                    scaleY = 1F
                }
            }

        } else {
            //无雨，往下走
            if (showAnim || translationAnim.isRunning) {
                translationAnim.setFloatValues(translationY, 0F)
                translationAnim.duration = NO_RAIN_TRANSLATION_DURATION
                translationAnim.startDelay = NO_RAIN_TRANSLATION_DELAY
                translationAnim.interpolator = downInterpolator
                translationAnim.start()
            } else {
                translationY = 0F
            }
            rainScaleAnim.cancel()
            if (!noRainScaleAnim.isRunning) {
                if (showAnim) {
                    noRainScaleAnim.start()
                } else {
                    noRainScaleAnim.cancel()
                    scaleX = 1F
                    scaleY = 1F
                }
            }
        }
    }

    companion object {
        /**
         * Durations and delays are in milliseconds.
         */
        const val RAIN_TRANSLATION_DURATION = 400L
        const val RAIN_TRANSLATION_DELAY = 167L

        const val NO_RAIN_TRANSLATION_DURATION = 500L
        const val NO_RAIN_TRANSLATION_DELAY = 200L

        /**
         * 由起止速度和影响百分比换算出三次贝塞尔曲线的两个控制点
         */
        private fun createInterpolator(startVelocity: Float, startInfluence: Float, endVelocity: Float, endInfluence: Float): Interpolator {
            // Example for createUpInterpolator: average 252.92, x1 0.1667, y1 = 2 × 0.1667 =
            // 0.3334, x2 0.2, y2 1. This is the curve the scale keyframes use.
            val averageVelocity = (startVelocity + endVelocity) / 2f
            val x1 = startInfluence / 100f
            val x2 = 1f - endInfluence / 100f

            return PathInterpolatorCompat.create(x1, startVelocity / averageVelocity * x1, x2, 1f - endVelocity / averageVelocity * x2)
        }

        fun createDownInterpolator(): Interpolator {
            // End velocity 0 makes y2 exactly 1. The start influence of 0.01 makes x1 0.0001, so
            // the curve starts almost vertically.
            return createInterpolator(50.693f, 0.01F, 0F, 100F)
        }

        fun createUpInterpolator(): Interpolator {
            return createInterpolator(505.84F, 16.67f, 0F, 80F)
        }
    }
}
