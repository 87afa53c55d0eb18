/*
 * Renders the fishing home header: it inflates a layout holding a wave graphic and a weather
 * strip, and fills that strip from one day of a fishing response. setData picks the day by index
 * and walks a fixed sequence of sections: temperature, pressure, wind, humidity, sunrise/sunset
 * and tide. Each section either adds one entry to all three parallel lists (values, names, icons)
 * or adds nothing. An anonymous adapter then serves those lists to WeatherDataView by shared
 * index. Tapping the tide entry opens a detail activity with the day's date, weekday, city and
 * area.
 */
package com.dradenix.mjfishing.view

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.dradenix.WaveView
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.fishing.entity.FishingHomeResp
import com.dradenix.mjfishing.R
import com.dradenix.mjfishing.utils.Utils
import com.dradenix.mjuiview.weatherdataview.WeatherDataView
import com.dradenix.mjuiview.weatherdataview.adapter.WeatherDataViewAdapter
import com.dradenix.preferences.units.UNIT_PRESSURE
import com.dradenix.preferences.units.UNIT_SPEED
import com.dradenix.preferences.units.UNIT_TEMP
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import java.text.SimpleDateFormat
import java.util.Calendar

class FishingHomeTopView(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    /**
     * The layout is attached to this view, so findViewById can find the wave view and the weather
     * strip on this object.
     */
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_fishing_index, this, true)
        setWaveColors(view);
    }

    private fun setWaveColors(view: View) {
        val waveView: WaveView = findViewById(R.id.mWaveView)
        waveView.setColor(
            0xffa8d3ff.toInt(), 0xff72b7ff.toInt(),
            0xff6eb7ff.toInt(),0xb26eb7ff.toInt()
        )
    }

    /**
     * weekDay is a 0-based index into the week_array resource. Any value outside 0..6 gives an
     * empty string rather than an exception.
     */
    fun getWeekByInteger(weekDay: Int): String {
        val weeks = context.resources.getStringArray(R.array.week_array)
        return if (weekDay in 0..6) {
            weeks[weekDay]
        } else {
            ""
        }
    }

    /**
     * resp and pos are force-unwrapped, so both must be non-null and pos must be a valid index
     * into resp.daily. Each call builds new lists and replaces the adapter. The adapter closures
     * capture this call's weatherData and resp.
     */
    fun setData(resp: FishingHomeResp?, pos: Int?) {
        var weatherData = resp!!.daily.get(pos!!);
        //展示的数据，天气类型
        val weatherTypeNames = ArrayList<String>()
        //天气数据值
        val weatherDatas = ArrayList<String>()
        //天气类型图标
        val weatherTypeIcons = ArrayList<Int>()
        //天气
        val tempLow = weatherData.tempLow
        // The temperature entry needs both low and high. Values are shown as low°/high° in the
        // user's current temperature unit.
        if (tempLow.isNullOrEmpty()) {
        } else {
            val tempHigh = weatherData.tempHigh
            if (tempHigh.isNullOrEmpty()) {
            } else {
                weatherDatas.add("" + UNIT_TEMP.getValueStringByCurrentUnitTemp(tempLow.toDouble(), false) + ("°/" + UNIT_TEMP.getValueStringByCurrentUnitTemp(
                    tempHigh.toDouble(), false) + "°"))
                weatherTypeIcons.add(R.drawable.fish_icon_weather_1)
                val weatherDay = weatherData.weatherDay
                if (weatherDay.isNullOrEmpty()) {
                    weatherTypeNames.add("天气")
                } else {
                    weatherTypeNames.add(weatherData.weatherDay)
                }
            }
        }
        //气压
        val mslp = weatherData.mslp
        if (mslp.isNullOrEmpty()) {

        } else {
            // A pressure of zero or less is treated as missing and adds no entry.
            if (mslp.toDouble() > 0) {
                weatherDatas.add(
                    UNIT_PRESSURE.getValueStringByCurrentUnitPressure(
                        mslp.toDouble(),
                        true
                    )
                )
                weatherTypeIcons.add(R.drawable.fish_icon_weather_2)
                weatherTypeNames.add("气压")
            }
        }

        //风向风力
        var windDir = ""

        val windDescriptionDay =
            UNIT_SPEED.getWindDescriptionNoSymbol(weatherData.windLevelDay, weatherData.wspdDay.toDouble())
        val windDescriptionNight =
            UNIT_SPEED.getWindDescriptionNoSymbol(weatherData.windLevelNight, weatherData.wspdNight.toDouble())
        var windDescription:String? = ""
        // Day and night texts are joined with "转" only when both exist and differ. Otherwise
        // whichever one exists is used. For example, day "3" and night "5" give "3转5", while day
        // "3" and night "3" give just "3".
        if (!windDescriptionDay.isNullOrEmpty() && !windDescriptionNight.isNullOrEmpty() && windDescriptionDay != windDescriptionNight) {
            windDescription =
                windDescriptionDay + "转" + windDescriptionNight
        } else if (!TextUtils.isEmpty(windDescriptionDay)) {
            windDescription = windDescriptionDay
        } else if (!TextUtils.isEmpty(windDescriptionNight)) {
            windDescription = windDescriptionNight
        }
        if (windDescription.isNullOrEmpty()) {
        } else {
            // A purely numeric description at or below zero is shown as the word "微风". Any other
            // description gets the current speed unit symbol appended.
            if (Utils.isNumber(windDescription) && windDescription?.toDouble()!! <= 0) {
                windDescription = "微风"
            } else {
                windDescription += UNIT_SPEED.getCurrentUnitSpeedSymbol()
            }
        }
        // When the wind is shown as "微风", the generic label "风向风力" replaces the direction text.
        // The direction strings use the same day/night joining rule as the wind speed above.
        if (windDescription == "微风") {
            windDir = "风向风力"
        } else {
            val dayWindDescription = weatherData.windDirDay
            val nightWindDescription = weatherData.windDirNight
            if (!dayWindDescription.isNullOrEmpty() && !nightWindDescription.isNullOrEmpty() && dayWindDescription != nightWindDescription) {
                windDir =
                    dayWindDescription + "转" + nightWindDescription
            } else if (!dayWindDescription.isNullOrEmpty()) {
                windDir = dayWindDescription
            } else if (!nightWindDescription.isNullOrEmpty()) {
                windDir = nightWindDescription
            }
        }

        //风力为负数时不展示
        if (!windDescriptionDay.isNullOrEmpty() && Utils.isNumber(windDescriptionDay)&& windDescriptionDay.toDouble() < 0 || !windDescriptionNight.isNullOrEmpty() && Utils.isNumber(windDescriptionNight)&& windDescriptionNight.toDouble() < 0) {
            windDescription = null
        }
        if (windDescription.isNullOrEmpty()) {
        } else {
            weatherDatas.add(windDescription!!)
            weatherTypeIcons.add(R.drawable.fish_icon_weather_3)
            weatherTypeNames.add(windDir)
        }
        //湿度
        var windRh = weatherData.humidityDay
        if (windRh.isNullOrEmpty()) {
        } else {
            // Humidity is shown as the raw text plus "%", and only when it parses to a value above
            // zero.
            if (windRh.toDouble() > 0) {
                weatherDatas.add(weatherData.humidityDay + "%")
                weatherTypeIcons.add(R.drawable.fish_icon_weather_4)
                weatherTypeNames.add("湿度")
            }
        }
        //日出日，落
        if (weatherData.sunRise.isNullOrEmpty()) {
        } else {
            if (weatherData.sunDown.isNullOrEmpty()) {
            } else {
                // substring(11, 16) takes characters 11 to 15, which is the HH:mm part of text
                // shaped like yyyy-MM-dd HH:mm:ss. Both strings must be at least 16 characters
                // long, or substring throws.
                weatherDatas.add(weatherData.sunRise.substring(11, 16) + "/" + weatherData.sunDown.substring(11, 16))
                weatherTypeIcons.add(R.drawable.fish_icon_weather_5)
                weatherTypeNames.add("日出日落")
            }
        }
        //汐潮
        if (weatherData.isShowTide) {
            // The tide entry shows a prompt instead of a value. Its name "潮汐" is also what
            // onItemClick matches on, so the two strings must stay identical.
            weatherDatas.add("点击查看")
            weatherTypeIcons.add(R.drawable.fish_icon_weather_6)
            weatherTypeNames.add("潮汐")
        }

        val weatherDataView = findViewById<WeatherDataView>(R.id.weatherDataView)
        weatherDataView.setAdapter(object : WeatherDataViewAdapter() {
            override fun getSize(): Int {
                return weatherDatas.size
            }

            override fun getValue(index: Int, type: Int): String {
                return weatherDatas[index]
            }
            override fun getName(index: Int, type: Int): String {
                return weatherTypeNames[index]
            }
            override fun getIconType(index: Int, type: Int): Int {
                // Every entry reports icon type 2, whatever its index.
                return 2;
            }
            override fun getIconRes(index: Int, type: Int): Int {
                return weatherTypeIcons[index]
            }
            override fun onItemClick(index: Int, type: Int) {
                if (weatherTypeNames[index] == "潮汐") {
                    if (com.dradenix.tool.Utils.canClick()) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_TTIDE_CK)
                        // The target activity is named by its full class name string, so this
                        // string must match that class exactly.
                        val name = ComponentName(context, "com.dradenix.mjweather.dailydetail.TideDetailActivity")
                        val intent = Intent()
                        intent.component = name
                        val dateStr = SimpleDateFormat("yyyy-MM-dd")
                        // predictDate is multiplied by 1000 to turn seconds into milliseconds
                        // before formatting as yyyy-MM-dd.
                        intent.putExtra("date", Utils.getDate(dateStr, weatherData.predictDate*1000))
                        intent.putExtra("city", resp.cityInfo.mCurrentCityName)
                        intent.putExtra("week", getWeekByInteger(getDayOfWeekIndex(weatherData.predictDate*1000)))
                        intent.putExtra("time", weatherData.predictDate*1000)
                        // A located city passes the area from MJAreaManager. Any other city gets a
                        // fresh AreaInfo whose id is the district id when it is above -1, and the
                        // city id otherwise.
                        if (resp.cityInfo.mCurrentIsLocation) {
                            intent.putExtra("areaInfo", MJAreaManager.getLocationArea())
                        } else {
                            val areaInfo = AreaInfo();
                            if (resp.cityInfo.mCurrentDistrictId > -1) {
                                areaInfo.cityId = resp.cityInfo.mCurrentDistrictId.toInt();
                            } else {
                                areaInfo.cityId = resp.cityInfo.mCurrentCityId.toInt();
                            }
                            areaInfo.cityName = resp.cityInfo.mCurrentCityName;
                            areaInfo.isLocation = false;
                            intent.putExtra("areaInfo", areaInfo)
                        }

                        // The context is not guaranteed to be an Activity, and Android requires
                        // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    }
                }
            }

        })
    }


    /**
     * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Subtracting 1 gives 0..6, with
     * Sunday as 0, to match getWeekByInteger.
     */
    private fun getDayOfWeekIndex(time: Long): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time;
        return calendar[Calendar.DAY_OF_WEEK] - 1;
    }
}
