/*
 * A ValueAnimator over Int widths bound to one view. Each frame writes the animated value into the
 * view's layoutParams.width, skipping unchanged values, so the parent lays the view out again.
 * Collapse and expand runs differ only in duration and easing curve, and both record their target
 * in endValue.
 */
package com.dradenix.mjweather.weather.view

import android.animation.ValueAnimator
import android.graphics.Path
import android.view.View
import android.view.animation.Interpolator
import androidx.core.view.animation.PathInterpolatorCompat

class MainConditionViewAnimator(private val mView: View) : ValueAnimator() {
    companion object

    /**
     * This easing curve reaches 1 early, dips to 0.964 and overshoots to 1.038 before settling on
     * 1, giving a collapse a small bounce at its end.
     */
    private val mCollapseInterpolator: Interpolator by lazy {
        val path = Path().apply {
            moveTo(0f,0f)
            cubicTo(0.166000f, 0.000000f, 0.200000f, 1.000000f, 0.684000f, 1.000000f)
            lineTo(0.763000f, 0.964000f)
            lineTo(0.921000f, 1.038000f)
            lineTo(1f, 1f)
        }
        PathInterpolatorCompat.create(path)
    }
    private val expandInterpolator: Interpolator =
        PathInterpolatorCompat.create(0.17f,0.34f,0.2f,0.1f)

    init {
        addUpdateListener {
            // Non-Int values and a view without layout params are skipped.
            val width = (it?.animatedValue) as? Int?:return@addUpdateListener
            val params = mView.layoutParams?:return@addUpdateListener
            if (params.width!=width) {
                params.width = width
                mView.layoutParams = params
            }
        }
    }

    /**
     * Target of the last started animation; updateRainState compares it with the new target to
     * decide whether to redirect.
     */
    var endValue = 0
        private set

    fun startCollapseAnim(from: Int, to: Int) {
        setIntValues(from, to)
        duration = 633L
        interpolator = mCollapseInterpolator
        start()
        this.endValue = to
    }

    @JvmOverloads
    fun startExpandAnim(from: Int, to: Int, du: Long = 700L) {
        setIntValues(from, to)
        duration = du
        interpolator = expandInterpolator
        start()
        this.endValue = to
    }

}
