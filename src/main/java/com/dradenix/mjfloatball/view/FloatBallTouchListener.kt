/*
 * Turns a raw touch stream into either a tap or a drag. A gesture that stays within the system
 * touch slop of its down point ends in onClick. Once the gesture leaves the slop, each move
 * reports the pixel delta since the previous event through onMove, and the gesture ends in
 * onRelease. Screen-absolute raw coordinates are used, so the deltas are unaffected by the view
 * itself moving. ACTION_CANCEL ends a gesture the same way as ACTION_UP, and onTouch consumes
 * every event.
 */
package com.dradenix.mjfloatball.view

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.dradenix.tool.AppDelegate
import kotlin.math.abs

class FloatBallTouchListener(
    private val onClick: () -> Unit,
    private val onMove: (Int /* distanceX */, Int /* distanceY */) -> Unit,
    private val onRelease: () -> Unit
) :
    View.OnTouchListener {
    private var downX = 0
    private var downY = 0
    private var lastX = 0
    private var lastY = 0
    /**
     * Slop distance in pixels, scaled for screen density.
     */
    private val touchSlop = ViewConfiguration.get(AppDelegate.getAppContext()).scaledTouchSlop
    private var isClick = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val rowX = event.rawX.toInt()
        val rowY = event.rawY.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> onActionDown(rowX, rowY)
            MotionEvent.ACTION_MOVE -> onActionMove(rowX, rowY)
            MotionEvent.ACTION_UP -> onActionUp()
            MotionEvent.ACTION_CANCEL -> onActionUp()
        }
        return true
    }

    private fun onActionDown(rowX: Int, rowY: Int) {
        downX = rowX
        downY = rowY
        lastX = downX
        lastY = downY
        isClick = true
    }

    private fun onActionMove(rowX: Int, rowY: Int) {
        val differenceX = rowX - downX
        val differenceY = rowY - downY
        // Delta against the previous event: for example, lastX 100 and rowX 107 give 7. lastX is
        // updated even while still within the slop, so travel inside the slop is never reported
        // through onMove.
        val distanceX = rowX - lastX
        val distanceY = rowY - lastY
        // Measured from the down point on either axis. Once exceeded, isClick stays false for the
        // rest of the gesture, and only ACTION_DOWN sets it back.
        if (abs(differenceX) > touchSlop || abs(differenceY) > touchSlop) {
            isClick = false
        }
        lastX = rowX
        lastY = rowY
        if (!isClick) onMove(distanceX, distanceY)
    }

    private fun onActionUp() {
        // An UP with no preceding DOWN finds isClick false and reports onRelease.
        if (isClick) onClick() else onRelease()
    }
}
