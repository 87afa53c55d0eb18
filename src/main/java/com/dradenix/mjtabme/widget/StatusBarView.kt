/*
 * A blank view that sets its own height to the status bar height when attached to a window. It
 * reads the window insets on Android P and later, and a device-wide value on older releases.
 */
package com.dradenix.mjtabme.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger

class StatusBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            // Below KitKat the view keeps the height given in its layout.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return
            }
            val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                DeviceTool.getMaxStatusHeight(rootWindowInsets)
            } else {
                DeviceTool.getStatusBarHeight()
            }
            MJLogger.d("StatusBarView", "attached: $statusHeight")
            val layoutParams: ViewGroup.LayoutParams = layoutParams
            layoutParams.height = statusHeight
            // Reassigning the params requests a new layout with the new height.
            setLayoutParams(layoutParams)
        }

}
