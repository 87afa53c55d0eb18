package com.dradenix.mjweather.share

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view that counts up from 0 to the number given by withNumber once start() runs, over the
 * duration set (0 shows the number at once).
 */
class RiseNumberTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var number = 0f
    private var duration = 1000L

    fun withNumber(number: Float): RiseNumberTextView {
        this.number = number
        return this
    }

    fun setDuration(duration: Long): RiseNumberTextView {
        this.duration = duration
        return this
    }

    fun start() {
        if (duration <= 0) {
            text = number.toInt().toString()
            return
        }
        val animator = ValueAnimator.ofFloat(0f, number)
        animator.duration = duration
        animator.addUpdateListener { text = (it.animatedValue as Float).toInt().toString() }
        animator.start()
    }
}
