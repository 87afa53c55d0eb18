/*
 * Lets a ViewPager page horizontally inside a parent that also scrolls by steering whether the
 * parent may intercept. dispatchTouchEvent tracks each gesture from its own down point and
 * decides, once movement passes the touch slop, whether to keep blocking the parent or hand the
 * gesture back. onInterceptTouchEvent keeps a separate down point and claims moving gestures from
 * the pager's children. The horizontalDragging flag is set in dispatch and read in both methods,
 * so a gesture already judged horizontal skips further checks until up or cancel.
 */
package com.dradenix.mjpersonalmodule.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.viewpager.widget.ViewPager
import com.dradenix.scrollview.HorizontalScrollableView
import kotlin.math.abs

/**
 * 生活指数 ViewPager。
 *
 * 明显的横向滑动时禁止父容器拦截事件，明显的纵向滑动时把事件交还父容器。
 */
class WeatherIndexViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs), HorizontalScrollableView {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var horizontalDragging = false
    private var interceptDownX = 0f
    private var interceptDownY = 0f

    private fun requestParentDisallowIntercept(disallow: Boolean) {
        parent?.requestDisallowInterceptTouchEvent(disallow)
    }

    // 按下时先禁止父容器拦截；横向滑动超过 touchSlop 后保持禁止，
    // 纵向滑动超过 touchSlop 时交还父容器；抬起或取消时恢复。
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // super runs first, so onInterceptTouchEvent has already seen this event before the parent
        // rules below change.
        val consumed = super.dispatchTouchEvent(ev)
        // Once a drag is judged horizontal, later moves skip the checks, so drifting vertically
        // cannot return the gesture to the parent.
        if (ev?.action == MotionEvent.ACTION_MOVE && horizontalDragging) return consumed
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                horizontalDragging = false
                requestParentDisallowIntercept(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val deltaY = abs(ev.y - downY)
                val deltaX = abs(ev.x - downX)
                when {
                    // With a slop of 8, a move of dx 20 and dy 5 counts as horizontal; dx 5 and dy
                    // 20 releases the parent; dx 6 and dy 4 changes nothing.
                    deltaX > touchSlop && deltaX > deltaY -> {
                        horizontalDragging = true
                        requestParentDisallowIntercept(true)
                    }
                    deltaY > touchSlop && deltaY > deltaX -> requestParentDisallowIntercept(false)
                }
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // Resetting here makes the next gesture start undecided, with the parent allowed
                // to intercept again.
                horizontalDragging = false
                requestParentDisallowIntercept(false)
            }
        }
        return consumed
    }

    // 横向拖动中，或任一方向移动超过 touchSlop 时，由 ViewPager 拦截事件。
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // super is called on every event so ViewPager's own drag tracking stays current even when
        // its result is overridden.
        val intercepted = super.onInterceptTouchEvent(ev)
        if (ev?.action == MotionEvent.ACTION_MOVE && horizontalDragging) return true
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                interceptDownX = ev.x
                interceptDownY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                val deltaX = abs(ev.x - interceptDownX)
                val deltaY = abs(ev.y - interceptDownY)
                // Movement past the slop on either axis, vertical included, takes the gesture from
                // the children; whether the parent takes it instead is decided in
                // dispatchTouchEvent.
                if (deltaX > touchSlop || deltaY > touchSlop) {
                    return true
                }
            }
        }
        return intercepted
    }
}
