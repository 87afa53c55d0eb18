package com.dradenix.mjlockscreen.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * Holds the lock-screen card and lets it be dragged sideways. Let go past a third of the width,
 * the scroll listener hears 0 for a drag to the left and 1 for one to the right; short of that the
 * card springs back. A tap without a drag is an ordinary click.
 */
class DragViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var scrollListener: ((Int) -> Unit)? = null
    private var downX = 0f
    private var dragging = false

    fun setScrollListener(listener: (Int) -> Unit) {
        scrollListener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> dragging = abs(ev.x - downX) > touchSlop
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val card = getChildAt(0)
        val dx = ev.x - downX
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (abs(dx) > touchSlop) {
                    dragging = true
                }
                if (dragging) {
                    card?.translationX = dx
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                val cancel = MotionEvent.obtain(ev).apply { action = MotionEvent.ACTION_CANCEL }
                super.onTouchEvent(cancel)
                cancel.recycle()
                if (ev.actionMasked == MotionEvent.ACTION_UP && abs(dx) > width / 3f) {
                    scrollListener?.invoke(if (dx < 0) 0 else 1)
                } else {
                    card?.animate()?.translationX(0f)?.start()
                }
                return true
            }
        }
        super.onTouchEvent(ev)
        return true
    }
}
