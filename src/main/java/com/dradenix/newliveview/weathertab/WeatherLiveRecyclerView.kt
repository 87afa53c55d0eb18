/*
 * Lets this horizontal list scroll inside a parent that also scrolls, by deciding on each gesture
 * whether the parent may intercept touches. Every event first goes through the normal RecyclerView
 * dispatch. The gesture's start point and direction then decide what the parent is told. It is
 * blocked on down and whenever sideways travel wins. It is released when vertical travel wins or
 * the gesture ends.
 */
package com.dradenix.newliveview.weathertab

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.scrollview.HorizontalScrollableView
import kotlin.math.abs

class WeatherLiveRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle), HorizontalScrollableView {

    private var downX = 0f
    private var downY = 0f
    /**
     * Set to true once a gesture is judged horizontal, and cleared again on down, up and cancel.
     */
    private var isHorizontalScrolling = false
    private val touchSlop: Int

    init {
        isNestedScrollingEnabled = false
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
    }

    private fun setParentDisallowIntercept(disallow: Boolean) {
        parent?.requestDisallowInterceptTouchEvent(disallow)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The normal dispatch runs before any checks, so the list always gets the event, whatever
        // the parent is told afterwards.
        val dispatchTouchEvent = super.dispatchTouchEvent(ev)
        // Once the gesture is latched as horizontal, later moves skip the checks, so the parent
        // stays blocked until up or cancel.
        if (ev?.action == MotionEvent.ACTION_MOVE && isHorizontalScrolling) {
            return dispatchTouchEvent
        }

        ev?.apply {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    downY = ev.y
                    downX = ev.x
                    // Reset on every new gesture and keep the parent from intercepting until the direction is known
                    isHorizontalScrolling = false
                    setParentDisallowIntercept(true)
                }
                MotionEvent.ACTION_MOVE -> {
                    val absMoveYTouchSlop = abs(ev.y - downY)
                    val absMoveXTouchSlop = abs(ev.x - downX)
                    when {
                        // Both distances are measured from the down point. With a slop of 8 px, dx
                        // 20 and dy 5 latches horizontal, and dx 3 and dy 15 releases the parent.
                        // With dx 6 and dy 6, neither branch runs and the parent stays blocked.
                        absMoveXTouchSlop > touchSlop && absMoveXTouchSlop > absMoveYTouchSlop -> {
                            isHorizontalScrolling = true
                            setParentDisallowIntercept(true)
                        }
                        absMoveYTouchSlop > touchSlop && absMoveYTouchSlop > absMoveXTouchSlop -> {
                            setParentDisallowIntercept(false)
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    isHorizontalScrolling = false
                    setParentDisallowIntercept(false)
                }
            }
        }
        return dispatchTouchEvent
    }
}
