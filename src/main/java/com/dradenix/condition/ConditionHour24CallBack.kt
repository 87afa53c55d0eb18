/*
 * Connects a 24-hour forecast curve inside a horizontal scroll view to its data and to the labels
 * around it. Scroll and touch events from the scroll view go to the curve. The curve pulls the
 * stored forecast hours and data time through the listener overrides, and pushes back high/low
 * text and layout sizes. updateWeather must run before getData returns anything but an empty list.
 * The last scroll offsets are kept so captureBitmap can redraw the curve at the position the user
 * left it. Readiness reported by the curve is passed on to the registered listener, switching
 * threads when needed.
 */
package com.dradenix.condition

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.text.format.DateFormat
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dradenix.base.MJPresenter
import com.dradenix.base.curve.Day15Hour24HorizontalScrollView
import com.dradenix.base.curve.Hour24BaseView
import com.dradenix.dispatcher.MJDispatchers
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.weatherprovider.data.ForecastHourList

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.TimeZone

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ConditionHour24CallBack(parent: ConstraintLayout) : MJPresenter.ICallback, Day15Hour24HorizontalScrollView.OnScrollListener,
        Day15Hour24HorizontalScrollView.OnTouchStateChangeListener, Hour24BaseView.Hour24BaseViewListener {
    private val scrollView = parent.findViewById<Day15Hour24HorizontalScrollView>(R.id.wc_weather_horizontal_scroll)
    private val hour24View = parent.findViewById<Hour24BaseView>(R.id.wc_weather_hour24)
    private val hiTemp = parent.findViewById<TextView>(R.id.wc_24_hi_temp)
    private val lowTemp = parent.findViewById<TextView>(R.id.wc_24_low_temp)
    private val sunriseView = parent.findViewById<TextView>(R.id.wc_hour24_sunrise)
    private val sunsetView = parent.findViewById<TextView>(R.id.wc_hour24_sunset)

    private val timeFormat: SimpleDateFormat
    /**
     * Last horizontal offsets from onScrollChanged, replayed into the curve by captureBitmap.
     */
    private var scrollX: Int = 0
    private var previousScrollX: Int = 0
    private var dataTime: Long = 0
    private var listener: ConditionHour24Listener? = null
    private var forecastHours: List<ForecastHourList.ForecastHour>? = null

    init {
        scrollView.setOnScrollListener(this)
        scrollView.setOnTouchStateChangeListener(this)
        // If the system query throws, the 24-hour pattern is used.
        val systemHours = try {
            DateFormat.is24HourFormat(scrollView.context)
        } catch (e: Exception) {
            MJLogger.e(TAG, e)
            true
        }
        // For a time of 18:05 the labels read "18:05" in 24-hour mode or "6:05" otherwise, since
        // the pattern has no AM/PM marker.
        timeFormat = if (systemHours) {
            SimpleDateFormat("HH:mm", scrollView.context.resources.configuration.locale)
        } else {
            SimpleDateFormat("h:mm", scrollView.context.resources.configuration.locale)
        }
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_LIVEDETAIL_24HOURS_SW)
    }

    /**
     * Only the horizontal offsets are used; the vertical values and the last argument are ignored.
     */
    override fun onScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int, useless: Byte) {
        hour24View.onScrollChanged(scrollX, oldScrollX)
        this.scrollX = scrollX
        this.previousScrollX = oldScrollX
    }

    override fun onTouchStart() {
        hour24View.onTouchStart()
    }

    override fun onTouchDone() {
        hour24View.onTouchDone()
    }

    override fun scrollTo(x: Int, y: Int) {
        scrollView.smoothScrollTo(x, y)
    }

    fun updateWeather(timeZone: TimeZone, sunrise: Long, sunset: Long, hourList: List<ForecastHourList.ForecastHour>, datatime: Long) {
        forecastHours = hourList
        hour24View.setWeatherData(timeZone, sunrise, sunset, this)
        // The zone must be set before showSunTimes, so sunrise and sunset are formatted in the
        // location's time rather than the device's.
        timeFormat.timeZone = timeZone
        dataTime = datatime
        showSunTimes(sunrise, sunset)
    }

    /**
     * Draws only the curve view into a bitmap the size of the scroll view's visible area, after
     * reapplying the stored scroll offsets so the curve matches the last position. It must run
     * after layout: a zero measured width or height makes Bitmap.createBitmap throw. The scroll
     * bar is switched off during the draw and back on afterwards.
     */
    fun captureBitmap(): Bitmap {
        scrollView.isHorizontalScrollBarEnabled = false
        hour24View.onScrollChanged(scrollX, previousScrollX)
        val width = scrollView.measuredWidth
        val scrollViewBm = Bitmap.createBitmap(width,
                scrollView.measuredHeight, Bitmap.Config.ARGB_8888)
        val scrollViewcanvas = Canvas(scrollViewBm)
        hour24View.draw(scrollViewcanvas)
        scrollView.isHorizontalScrollBarEnabled = true
        return scrollViewBm
    }

    fun updateConfiguration() {
        hour24View.updateConfigure()
    }

    fun setListener(listener: ConditionHour24Listener) {
        this.listener = listener
    }

    private fun showSunTimes(sunRise: Long, sunSet: Long) {
        // Both times must be positive; a zero or negative value hides both labels. INVISIBLE keeps
        // their space in the layout.
        if (sunRise > 0 && sunSet > 0) {
            sunriseView.visibility = View.VISIBLE
            sunsetView.visibility = View.VISIBLE
            sunriseView.text = timeFormat.format(sunRise)
            sunsetView.text = timeFormat.format(sunSet)
        } else {
            MJLogger.w(TAG, "sunRise or sunSet time not available hide view")
            sunriseView.visibility = View.INVISIBLE
            sunsetView.visibility = View.INVISIBLE
        }
    }

    override fun setTemp(high: String, low: String) {
        lowTemp.text = low
        hiTemp.text = high
    }

    /**
     * Nothing changes if hiTemp has no layout params yet. Example: with tempPosMargin 100 px on a
     * 2x-density screen, 12 dp is 24 px, giving a 76 px bottom margin. The cast assumes the label
     * sits directly in a ConstraintLayout.
     */
    override fun setPosition(tempPosMargin: Int, hasAQI: Boolean, hasWind: Boolean, viewHeight: Int) {
        val layoutParams = hiTemp.layoutParams
        if (layoutParams != null) {
            (layoutParams as ConstraintLayout.LayoutParams).bottomMargin = tempPosMargin - DeviceTool.dp2px(12f)
            hiTemp.layoutParams = layoutParams
            val curLayoutParams = hour24View.layoutParams
            curLayoutParams.height = viewHeight
            hour24View.layoutParams = curLayoutParams
            // The relayout is posted so it runs after the current pass instead of inside it.
            hiTemp.post { hiTemp.requestLayout() }
        }
    }

    /**
     * Null entries are dropped, and each remaining hour is copied into a new Hour24Data, so the
     * curve never holds the forecast objects themselves.
     */
    override fun getData(): List<Hour24BaseView.Hour24Data> {
        if (forecastHours != null && !forecastHours!!.isEmpty()) {
            val data = ArrayList<Hour24BaseView.Hour24Data>()
            forecastHours!!.filterNotNull().forEach { data.add(Hour24BaseView.Hour24Data(it.mTemperature, it.mIcon, it.mCondition, it.mPredictTime)) }
            return data
        }
        return emptyList()
    }

    override fun getDataTime() = dataTime

    fun isCalculateReady() = hour24View.isCalculateReady()

    override fun onCalculateReady() {
        // The curve may report readiness off the main looper; in that case the listener is called
        // through a coroutine on MJDispatchers.UI.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener?.onCalculateReady()
        } else {
            GlobalScope.launch(MJDispatchers.UI) { listener?.onCalculateReady() }
        }
    }

    override fun onEvent(left: Boolean) {
        listener?.onEvent(left)
    }

    interface ConditionHour24Listener {
        fun onCalculateReady()
        fun onEvent(left: Boolean)
    }

    companion object {
        const val TAG = "ConditionHour24CallBack"
    }
}
