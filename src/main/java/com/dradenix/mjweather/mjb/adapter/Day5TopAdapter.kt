/*
 * Fills the upper row of a five-day forecast strip with a weather animation, weekday, date,
 * daytime condition and high temperature. setForecastDays has to run before binding. It stores the
 * days, settles the time zone, works out midnight of today in that zone and prepares the calendar
 * used for weekday names. While binding, the first bound day at or after that midnight is labelled
 * today, and the other days get a weekday name indexed by Calendar's day of week.
 */
package com.dradenix.mjweather.mjb.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.dradenix.mjweather.mjb.utils.MjbLottieAsset
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.DeviceTool
import com.dradenix.weatherprovider.data.ForecastDayList.ForecastDay
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import moji.com.mjweather.R

class Day5TopAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val mInflater: LayoutInflater = LayoutInflater.from(context)

    val m5DaysList = mutableListOf<ForecastDay>()

    var mRecyclerView: RecyclerView? = null

    //保存item宽度 避免重复计算
    val itemWidth = (DeviceTool.getScreenWidth() - DeviceTool.getDeminVal(R.dimen.x40).toFloat()) / 5
    /**
     * Midnight of today in the chosen zone; it starts at Long.MAX_VALUE so no day can count as
     * today before setForecastDays runs.
     */
    var mTodayStart: Long = Long.MAX_VALUE
    /**
     * Becomes true once a row has taken the today label, so only one row gets it; setForecastDays
     * resets it.
     */
    var mTodayGet: Boolean = false


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.item_day_5_top, parent, false)
        val layoutParams = view.layoutParams
        layoutParams.width = itemWidth.toInt()
        view.layoutParams = layoutParams
        return Day5TopViewHolder(view)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.mRecyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as Day5TopViewHolder).bindData(m5DaysList[position])
    }

    override fun getItemCount(): Int {
        return m5DaysList.size
    }

    var mTimeZone: TimeZone? = null
    var mCalWeek: Calendar? = null

    fun setForecastDays(forecastDayList: List<ForecastDay>, timeZone: TimeZone?) {
        m5DaysList.clear()
        m5DaysList.addAll(forecastDayList)
        // A null zone falls back to the device default, so mTimeZone is non-null once this method
        // has run.
        this.mTimeZone = timeZone ?: TimeZone.getDefault()
        /**
         * 取所选时区当天零点作为今天的起始时间
         */
        val todayCal: Calendar = Calendar.getInstance(this.mTimeZone, DeviceTool.getResources().configuration.locale)
        todayCal.firstDayOfWeek = Calendar.MONDAY
        // Zeroing hour, minute, second and millisecond moves the calendar to today's midnight in
        // that zone, e.g. 15:42 becomes 00:00 of the same date.
        todayCal[Calendar.HOUR_OF_DAY] = 0
        todayCal[Calendar.MINUTE] = 0
        todayCal[Calendar.SECOND] = 0
        todayCal[Calendar.MILLISECOND] = 0
        mTodayStart = todayCal.timeInMillis
        // Reset so the new list can label its first current day as today again.
        mTodayGet = false

        // One calendar is reused for every row by setting its time, instead of creating a Calendar
        // on each bind.
        mCalWeek = Calendar.getInstance(this.mTimeZone, DeviceTool.getResources().configuration.locale)
        notifyDataSetChanged()
    }

    inner class Day5TopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(forecastDay: ForecastDay) {
            val weatherLottie = itemView.findViewById<View>(R.id.mWeatherIconLottie) as LottieAnimationView
            //  星期
            val mTv5DayWeek = itemView.findViewById<TextView>(R.id.mTv5DayWeek)
            //  日期
            val mDay5DayDate = itemView.findViewById<TextView>(R.id.m5DayDate)
            // 天气状况
            val mDay5DayCondition = itemView.findViewById<TextView>(R.id.m5DayCondition)
            // 最高温度
            val mDay5DayTemp = itemView.findViewById<TextView>(R.id.m5DayTemp)


            // The day's icon code picks both the white image asset folder and the animation file,
            // so the two always match.
            weatherLottie.setImageAssetsFolder(MjbLottieAsset.getWeatherLottieWhiteAsset(forecastDay.mIconDay))
            weatherLottie.setAnimation(MjbLottieAsset.getWeatherLottieWhiteFileName(forecastDay.mIconDay))
            // A repeat count of 1 plays the animation once and then restarts it from the beginning
            // one more time.
            weatherLottie.repeatCount = 1
            weatherLottie.repeatMode = LottieDrawable.RESTART
            weatherLottie.playAnimation()

            // The month/day text is formatted in the same zone used for the today calculation, so
            // date and weekday agree.
            DateFormatTool.setTimeZone(mTimeZone, "MM/dd")
            val day5DayDate = DateFormatTool.format(Date(forecastDay.mPredictDate), "MM/dd")

            mCalWeek?.timeInMillis = forecastDay.mPredictDate
            // A day counts as today if it falls at or after midnight and no earlier row has taken
            // the label; days before midnight fall through to a weekday name.
            if (forecastDay.mPredictDate >= mTodayStart && !mTodayGet) {
                mTodayGet = true
                mTv5DayWeek.setText(R.string.today)
            } else {
                // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives a
                // 0-based index into week_array, e.g. Wednesday is 4 and gives index 3; a null
                // calendar gives index 0.
                val dwotw = (mCalWeek?.get(Calendar.DAY_OF_WEEK) ?: 1) - 1
                mTv5DayWeek.text = DeviceTool.getResources().getStringArray(R.array.week_array)[dwotw]
            }
            mDay5DayDate.text = day5DayDate
            mDay5DayCondition.text = forecastDay.mConditionDay
            mDay5DayTemp.text = "${forecastDay.mTemperatureHigh}°"
        }
    }

}
