/*
 * Controls a flipper card whose view is built in code by directCreateView rather than inflated.
 * Data binding and exposure checks are forwarded to that WeatherFlipperView, and both are skipped
 * silently when the current view is not one.
 */
package com.dradenix.mjweather.weather.control

import android.content.Context
import android.view.View

import com.dradenix.mjweather.weather.entity.FlipperCard
import com.dradenix.mjweather.weather.view.WeatherFlipperView

import moji.com.mjweather.R

class WeatherFlipperViewControl(context: Context) : MJWhetherViewControl<FlipperCard>(context) {

    override fun getResLayoutId() = R.layout.homepage_weather_item_flipper

    override fun onCreatedView(view: View?) {}

    override fun onBindViewData(flipper: FlipperCard) {
        (view as? WeatherFlipperView)?.setData(flipper)
    }

    override fun directCreateView(context: Context): View {
        return WeatherFlipperView(context)
    }

    override fun onBindView(view: View) {}

    /**
     * 交由卡片View处理曝光事件
     * @param tabHeight 底部Tab的高度
     */
    fun eventShow(listView: View?, tabHeight: Float) {
        (view as? WeatherFlipperView)?.run {
            // Inside run this resolves to the view's own eventShow, not this controller's.
            eventShow(listView, tabHeight)
        }
    }

}
