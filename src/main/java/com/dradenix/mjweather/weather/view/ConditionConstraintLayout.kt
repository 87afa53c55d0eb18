/*
 * Keeps this layout's top margin equal to the scene height minus the title bar height and half of
 * a dimension resource. While it is attached to a FragmentActivity, one shared observer watches
 * both size LiveData sources and recomputes the margin on either change. Detaching removes that
 * observer from both sources again.
 */
package com.dradenix.mjweather.weather.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.dradenix.mjweather.weather.WeatherSizeHelper
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import moji.com.mjweather.R

class ConditionConstraintLayout @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {
    private fun updateTopMargin() {
        val titleBarHeight = WeatherSizeHelper.getTitleBarHeight()
        val sceneHeight = WeatherSizeHelper.getSceneHeight()

        MJLogger.i("ConditionConstraintLayout", "onPaddingTopChange $titleBarHeight")
        // Example: scene 1000, title bar 200, dimension 134 gives 1000 - 200 - 67 = 733; toInt
        // then truncates any fraction.
        val targetMarginTop = sceneHeight - titleBarHeight - DeviceTool.getDeminVal(R.dimen.x134).div(2F)
        // 只有上边距变化时才重新设置布局参数
        val lp1 = layoutParams as ViewGroup.MarginLayoutParams
        // Reassigning layoutParams asks for a new layout, so it is skipped when the margin already
        // matches.
        if (lp1.topMargin != targetMarginTop.toInt()) {
            lp1.topMargin = targetMarginTop.toInt()
            layoutParams = lp1
        }
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as? FragmentActivity)?.let {
            WeatherSizeHelper.getTitleBarHeightLiveData().observe(it, sizeChangeObserver)
            WeatherSizeHelper.getSceneHeightChangeLiveData().observe(it, sizeChangeObserver)
        }
    }

    // The field is set during construction, before any attach, so it is ready when
    // onAttachedToWindow uses it.
    private val sizeChangeObserver = object : Observer<Any> {
        override fun onChanged(o: Any?) {
            updateTopMargin()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        WeatherSizeHelper.getTitleBarHeightLiveData().removeObserver(sizeChangeObserver)
        WeatherSizeHelper.getSceneHeightChangeLiveData().removeObserver(sizeChangeObserver)
    }
}
