/*
 * A RecyclerView for the life-index content that never intercepts touch events, so child views
 * always get the gestures the parent passes down.
 */
package com.dradenix.mjpersonalmodule.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * 生活指数内容滚动容器。
 *
 * 不拦截触摸事件。
 */
class WeatherIndexRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(
    context,
    attrs,
    defStyleAttr
) {

    /**
     * Returning false here only stops stealing from children; touches that reach this view itself
     * are still handled by RecyclerView.
     */
    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        return false
    }
}
