/*
 * A full-screen dialog anchored to the bottom, with a transparent background and a dismissal that
 * can be delayed. dismiss() first emits on mDismissData so observers can start their own closing
 * effects. It then either closes at once or posts the real dismissal DISMISS_DELAY ms later on the
 * main looper, depending on mDelayDismiss.
 */
package com.dradenix.mjpluspanel

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.MutableLiveData
import com.dradenix.tool.DeviceTool

class PlusPanelDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    val mDismissData = MutableLiveData<Unit>()
    var mDelayDismiss = true
    private val handler = Handler(Looper.getMainLooper())
    private val dismissRunnable = object : Runnable {
        override fun run() {
            dismissImmediately()
        }
    }

    /**
     * Calls Dialog's own dismiss, skipping the notification and the delay.
     */
    private fun dismissImmediately() {
        super.dismiss()
    }

    override fun dismiss() {
        // LiveData.setValue requires the main thread, so dismiss must be called there.
        mDismissData.value = Unit
        // A repeated dismiss call restarts the 420 ms wait instead of queueing several dismissals.
        handler.removeCallbacks(dismissRunnable)
        if (mDelayDismiss) {
            handler.postDelayed(dismissRunnable, DISMISS_DELAY)
        } else {
            dismissImmediately()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            setWindowAnimations(R.style.PlusPanelDialog)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            DeviceTool.setTransparentStatusBar(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops any pending delayed dismissal once the window is gone.
        handler.removeCallbacks(dismissRunnable)
    }

    // 内容视图铺满整个窗口
    override fun setContentView(view: View) {
        super.setContentView(view, WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    companion object {
        const val DISMISS_DELAY = 420L
    }
}
