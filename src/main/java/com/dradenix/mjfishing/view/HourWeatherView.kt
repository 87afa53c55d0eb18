/*
 * Hosts an hourly weather curve inside a horizontal scroll view. Each scroll offset is passed to
 * the curve, and a statistics event is logged when scrolling stops. setData hands the hourly list
 * to the curve and, 500 ms later, calls initPopLocation with the scroll view.
 */
package com.dradenix.mjfishing.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.dradenix.http.fishing.entity.FishingHomeResp
import com.dradenix.mjfishing.R
import com.dradenix.scrollview.HorizontalScrollViewMonitor
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import kotlinx.android.synthetic.main.view_hour_weather.view.*

class HourWeatherView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        val inflate = LayoutInflater.from(context).inflate(R.layout.view_hour_weather, this, true)
        (onViewInflated(inflate))
        initEvent()
    }

    private fun initEvent() {
        mScrollView.setOnScrollListener(object : HorizontalScrollViewMonitor.OnScrollListener {
            override fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int) {
                // Only the horizontal offset x is forwarded; y and the old offsets are ignored.
                hourWeatherCurveView.update(x)
            }
        })
        mScrollView.setOnScrollStopListener {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_RAINTREND_SD)
        }
    }


    private fun onViewInflated(view: View?) {}

    fun setData(hourly: List<FishingHomeResp.HourWeatherData>) {
        hourWeatherCurveView.setPopDesc(hourly)

        // Runs 500 ms later on the UI thread, so each setData call schedules its own
        // initPopLocation.
        mScrollView.postDelayed(object : Runnable {
            override fun run() {
                hourWeatherCurveView.initPopLocation(mScrollView)
            }
        }, 500)

    }
}
