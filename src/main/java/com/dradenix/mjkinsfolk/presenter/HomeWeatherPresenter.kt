/*
 * Renders one home-list card for the bound Weather: condition and temperature, wind, air quality,
 * city name and the most severe alert badge. bind() reads the presenter's mData and stops early
 * when it or its detail is null, which leaves the views as they were. The wind and air views share
 * one size listener that can only lower a shared base text size, so both texts end at the same,
 * smallest reported size. The city label's left margin comes from the measured width of the
 * weather text, so the label sits after that text.
 */
package com.dradenix.mjkinsfolk.presenter

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.AutoResizeTextView
import com.dradenix.base.AlertBGColor
import com.dradenix.base.MJPresenter
import com.dradenix.mjkinsfolk.R
import com.dradenix.preferences.units.UNIT_SPEED
import com.dradenix.preferences.units.UNIT_TEMP
import com.dradenix.tool.DeviceTool
import com.dradenix.weatherprovider.data.AlertList
import com.dradenix.weatherprovider.data.Weather

class HomeWeatherPresenter(context: Context) : AbsKinsfolkHomePresenter<MJPresenter.ICallback, Weather>(context, null) {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView = mLayoutInflater.inflate(R.layout.kinsfolk_home_rv_item_weather, parent, false)
        return WeatherViewHolder(itemView)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder) {
        (holder as WeatherViewHolder).bind()
    }


    /**
     * 找到最严重的预警
     *
     * @param alertList 预警列表
     * @return 最严重的预警
     */
    private fun findMostSevereAlert(alertList: AlertList?): AlertList.Alert? {
        if (alertList?.mAlert == null || alertList.mAlert.size == 0) {
            return null
        }
        // Each alert's mLevel is overwritten with the second value that AlertBGColor.getAlertBg
        // writes for its type id, so this also changes the list that was passed in. The first
        // alert seeds the result, and later ones replace it only with a strictly higher level, so
        // ties keep the earliest: levels 2, 4, 4 return the alert at index 1.
        var ret: AlertList.Alert? = null
        val size: Int = alertList.mAlert.size
        for (i in 0 until size) {
            val alert: AlertList.Alert = alertList.mAlert[i]
            var data: IntArray = IntArray(3)
            AlertBGColor.getAlertBg(alert.mAlertTypeId, data)
            alert.mLevel = data[1]
            if (i == 0 || ret!!.mLevel < alert.mLevel) {
                ret = alert
            }
        }
        return ret
    }

    /**
     * 格式化气温
     *
     * @param temperature 温度
     * @return 格式化后的温度字符串
     */
    private fun formatTemperature(temperature: Int): String {
        // Converts the Int to Double and formats it in the temperature unit currently selected in
        // UNIT_TEMP.
        return UNIT_TEMP.getValueStringByCurrentUnitTemp(
            temperature.toDouble(),
            true
        )
    }

    inner class WeatherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val weatherTextView: TextView = itemView.findViewById<TextView>(R.id.tv_weather)
        private val addressTextView: TextView = itemView.findViewById<TextView>(R.id.tv_address)
        private val warningTextView: TextView = itemView.findViewById<TextView>(R.id.tv_warning)
        private val windTextView: AutoResizeTextView = itemView.findViewById<AutoResizeTextView>(R.id.tv_wind)
        private val airTextView: AutoResizeTextView = itemView.findViewById<AutoResizeTextView>(R.id.tv_air)
        /**
         * Smallest text size seen so far for wind and air, in pixels, starting from the wind
         * view's initial size; it only ever decreases and is kept across binds of this holder.
         */
        private var baseTextSize: Float = windTextView.textSize

        init {
            // One listener serves both views: when either reports a size below baseTextSize, both
            // are set to it, so wind and air always share a size. Example: with a base of 42px,
            // air reports 36, both become 36 and the base becomes 36; a later report of 40 is
            // ignored.
            val listener: AutoResizeTextView.OnSizeChangeListener = object : AutoResizeTextView.OnSizeChangeListener {
                override fun onSizeChange(size: Int) {
                    val newSize: Float = size.toFloat()
                    if (newSize < baseTextSize) {
                        windTextView.superSetTextSize(TypedValue.COMPLEX_UNIT_PX, newSize)
                        airTextView.superSetTextSize(TypedValue.COMPLEX_UNIT_PX, newSize)
                        baseTextSize = newSize
                    }
                }
            }
            windTextView.setOnSizeChangeListener(listener)
            airTextView.setOnSizeChangeListener(listener)
        }


        fun bind() {
            if (mData == null) {
                return
            }
            val weather: Weather = mData!!
            if (weather.mDetail == null) {
                return
            }
            // 这里第一行的天气与温度的连起来组建
            var weatherWidth = 0
            if (weather.mDetail.mCondition != null) {
                val condition = weather.mDetail.mCondition
                val weatherString =
                    condition.mCondition + " " + formatTemperature(condition.mTemperature)
                weatherTextView.text = weatherString
                // Width of the first line in pixels, used below to offset the city label; it stays
                // 0 when there is no condition.
                weatherWidth = weatherTextView.paint.measureText(weatherString).toInt()
                // 这里判断下风的方向速度有无
                if (condition.mWindLevel == -1 || condition.mWindSpeeds == -1.0) {
                    // A wind level of -1 or a speed of -1.0 means there is no wind data, and
                    // either one hides the wind view.
                    windTextView.visibility = View.GONE
                } else {
                    windTextView.visibility = View.VISIBLE
                    val windString =
                        condition.mWindDir + " " + UNIT_SPEED.getWindDescription(
                            condition.mWindLevel.toString(),
                            condition.mWindSpeeds
                        )
                    windTextView.text = windString
                    // Resets the size to the shared base after the text changes, so a reused view
                    // shows the smallest size reached so far.
                    windTextView.superSetTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize)
                }
            }
            // air
            if (weather.mDetail.mAqi != null) {
                // Air is written only when mAqi exists; otherwise the view keeps its previous text
                // and visibility.
                val airString = weather.mDetail.mAqi.mValue
                    .toString() + " " + weather.mDetail.mAqi.mDescription
                airTextView.text = airString
                airTextView.superSetTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize)
            }
            val name: String? = weather.mDetail.mCityName
            if (name == null || name.isEmpty()) {
                addressTextView.visibility = View.GONE
            } else {
                addressTextView.text = name
                addressTextView.visibility = View.VISIBLE
            }
            val alert = findMostSevereAlert(weather.mDetail.mAlertList)
            if (alert != null) {
                // Levels 1 to 5 each pick a text color and a matching rounded background. Any
                // other level leaves the badge's previous styling but still shows the text.
                when (alert.mLevel) {
                    1 -> {
                        warningTextView.setTextColor(DeviceTool.getColorById(R.color.c_51a0ff))
                        warningTextView.setBackgroundResource(R.drawable.bg_51a0ff_round_corner)
                    }
                    2 -> {
                        warningTextView.setTextColor(DeviceTool.getColorById(R.color.c_ffcc24))
                        warningTextView.setBackgroundResource(R.drawable.bg_ffcc24_round_corner)
                    }
                    3 -> {
                        warningTextView.setTextColor(DeviceTool.getColorById(R.color.c_ff9124))
                        warningTextView.setBackgroundResource(R.drawable.bg_ff9124_round_corner)
                    }
                    4 -> {
                        warningTextView.setTextColor(DeviceTool.getColorById(R.color.c_ff5155))
                        warningTextView.setBackgroundResource(R.drawable.bg_ff5155_round_corner)
                    }
                    5 -> {
                        warningTextView.setTextColor(DeviceTool.getColorById(R.color.c_666666))
                        warningTextView.setBackgroundResource(R.drawable.bg_black_5_round_corner)
                    }
                }
                warningTextView.text = alert.mIconDesc
                warningTextView.visibility = View.VISIBLE
            } else {
                warningTextView.visibility = View.GONE
            }
            // Places the address after the first line: 25dp plus the measured weather width.
            // Example: at density 2 with a 180px weather string, leftMargin = 50 + 180 = 230px.
            if (addressTextView.visibility == View.VISIBLE) {
                val lp: ViewGroup.LayoutParams = addressTextView.layoutParams
                (lp as FrameLayout.LayoutParams).leftMargin =
                    DeviceTool.dp2px(25f) + weatherWidth
            }
        }
    }

}
