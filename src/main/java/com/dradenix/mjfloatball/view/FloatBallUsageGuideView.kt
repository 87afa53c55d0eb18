/*
 * A full-screen overlay window that shows the float ball usage guide and takes itself down on the
 * first user interaction. show adds it to the WindowManager using match-parent params of the float
 * window type, and remove detaches it. Any exception from either call is swallowed. While
 * attached, the view listens for FloatBallGuideRemoveEvent on the Bus and for the
 * close-system-dialogs broadcast. Both are registered in onAttachedToWindow and undone in
 * onDetachedFromWindow. Any key event, a finger lift or a cancelled touch also removes it.
 */
package com.dradenix.mjfloatball.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.FrameLayout
import com.dradenix.bus.Bus
import com.dradenix.mjfloatball.R
import com.dradenix.mjfloatball.data.FloatBallGuideRemoveEvent
import com.dradenix.mjfloatball.util.FloatBallHelper
import com.dradenix.tool.AppDelegate
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FloatBallUsageGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val windowManager =
        AppDelegate.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager

    init {
        // Inflates the guide layout directly into this FrameLayout.
        LayoutInflater.from(AppDelegate.getAppContext()).inflate(R.layout.layout_float_ball_guide, this)
    }

    private val layoutParams = WindowManager.LayoutParams(
        WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.MATCH_PARENT,
        FloatBallHelper.floatLayoutParamsType(),
        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
        PixelFormat.TRANSLUCENT
    ).apply {
        gravity = Gravity.START or Gravity.TOP
        x = 0
        y = 0
    }
    private val systemDialogFilter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)

    // Removes the guide when system dialogs are closed by the home key.
    private val homeReceiver = object : BroadcastReceiver() {
        val SYSTEM_DIALOG_REASON_KEY = "reason"
        val SYSTEM_DIALOG_REASON_HOME_KEY = "homekey"
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            val intentSysType = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY)
            // Removes the guide only when the reason extra is present and equals the home-key
            // reason; any other reason is ignored.
            if (action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS && intentSysType != null) {
                if (intentSysType == SYSTEM_DIALOG_REASON_HOME_KEY) {
                    remove()
                }
            }
        }
    }

    private fun registerHomeReceiver() {
        kotlin.runCatching {
            AppDelegate.getAppContext().registerReceiver(homeReceiver, systemDialogFilter)
        }
    }

    private fun unregisterHomeReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // runCatching swallows.
        kotlin.runCatching {
            AppDelegate.getAppContext().unregisterReceiver(homeReceiver)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Any key event removes the guide, and the event is still dispatched afterwards.
        remove()
        return super.dispatchKeyEvent(event)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Action 1 is ACTION_UP, so removal happens when the finger lifts or the gesture is
        // cancelled, not on the first touch.
        if (ev != null && (1 == ev.action || MotionEvent.ACTION_CANCEL == ev.action)) {
            remove()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering only while attached keeps each show/remove cycle paired with exactly one
        // register and unregister.
        Bus.getInstance().register(this)
        registerHomeReceiver()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Bus.getInstance().unRegister(this)
        unregisterHomeReceiver()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFloatBallGuideRemove(event: FloatBallGuideRemoveEvent) {
        remove()
    }

    fun remove() {
        kotlin.runCatching {
            // Several triggers can fire for one interaction. removeView throws once the view is
            // already detached, and runCatching turns those later calls into no-ops.
            windowManager.removeView(this)
        }
    }

    fun show() {
        kotlin.runCatching {
            // If addView throws, for example because the view is already added, the exception is
            // swallowed and nothing is shown.
            windowManager.addView(this, layoutParams)
        }
    }

    companion object
}
