/*
 * Binds one trip comparison card: the weather of the origin city beside that of the destination
 * city, both read from the crossIndex of an OffSiteTravelAll. For each city it shows a weather
 * icon, high/low temperatures, an AQI badge, humidity and UV, then up to four reminder rows and an
 * advice line. Tapping either city's layout builds an AreaInfo holding only that city id.
 * fetchWeatherAndOpenDetail then makes sure weather for that city is cached, fetching it if
 * needed, before gotoDailyDetail opens the daily detail route. Navigation reads the city name back
 * from the bound TextView, so it depends on onBindViewData having run first.
 */
package com.dradenix.mjtravel.offsite

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.AqiValueProvider
import com.dradenix.base.WeatherDrawable
import com.dradenix.common.area.AreaInfo
import com.dradenix.location.entity.MJLocation
import com.dradenix.mjtravel.R
import com.dradenix.mjtravel.common.OffSiteTravelAll
import com.dradenix.mpc.travel.vo.pb.TravelBag
import com.dradenix.preferences.units.UNIT_TEMP
import com.dradenix.router.MJRouter
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import com.dradenix.viewcontrol.MJViewControl
import com.dradenix.weatherprovider.data.Weather
import com.dradenix.weatherprovider.provider.WeatherProvider
import com.dradenix.weatherprovider.update.Result
import com.dradenix.weatherprovider.update.WeatherUpdateListener
import com.dradenix.weatherprovider.update.WeatherUpdater

/**
 * The base view control takes its layout, layout params and data binding from the overrides below.
 */
class OffSitePart2PKCity(context: Context) : MJViewControl<OffSiteTravelAll>(context) {
    override fun getResLayoutId(): Int = R.layout.offsite_part2_pk_city

    override fun onCreatedView(view: View) {

    }

    /**
     * Opens the "weather/dailyDetail" route with today set to 1. An empty name view means the name
     * was never bound, so the tap does nothing.
     */
    fun gotoDailyDetail(cityId: Int, tvCiytName: TextView) {
        if (tvCiytName.text.isNotEmpty()) {
            MJRouter.getInstance()
                .build("weather/dailyDetail")
                .withInt("city_id", cityId)
                .withString("city_name", tvCiytName.text.toString())
                .withInt("today", 1)
                .start()
        }
    }

    /**
     * The card fills the parent's width and wraps its height. It gets a 5dp bottom margin and 10dp
     * side margins, each converted by DeviceTool and truncated to whole pixels.
     */
    override fun onGenerateLayoutParams(view: View?): ViewGroup.LayoutParams {
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = DeviceTool.dp2px(5f).toInt()
            leftMargin = DeviceTool.dp2px(10f).toInt()
            rightMargin = DeviceTool.dp2px(10f).toInt()
        }
        return lp
    }
    /**
     * Either navigates at once when weather is already cached, or starts an update and navigates
     * only after a non-empty result. Every failure path shows the same toast instead of
     * navigating.
     */
    private fun fetchWeatherAndOpenDetail(area: AreaInfo, nameView: TextView) {

        // Sets the location flag on the new AreaInfo when its city id equals the current location
        // area's. A null location area leaves the flag untouched.
        MJAreaManager.getLocationArea()?.let {
            if (it.cityId == area.cityId) {
              area.isLocation=true
            }
        }
        val cachedWeather = WeatherProvider.getInstance().getWeather(area)

        if (cachedWeather == null) {
            // The update runs asynchronously. nameView is read again inside the callback, so it
            // shows whatever name is bound when the result arrives.
            WeatherUpdater().updateWeather(area, object : WeatherUpdateListener {
                override fun onSuccess(weathers: List<Weather>?, result: Result?) {
                    // A success callback with a null or empty list counts as a failure.
                    if (!weathers.isNullOrEmpty()) {
                        gotoDailyDetail(area.cityId, nameView)
                    } else {
                        ToastTool.showToast("请求天气失败")
                    }
                }

                override fun onFailure(infos: List<AreaInfo>?, result: Result?) {
                    ToastTool.showToast("请求天气失败")
                }

                // Location callbacks are not used here.
                override fun onLocated(info: AreaInfo?, location: MJLocation?) {

                }
            })
        } else {
            gotoDailyDetail(area.cityId, nameView)
        }
    }

    /**
     * Only element 0 of the local and destination lists is read. Both lists must be non-empty, or
     * indexing throws IndexOutOfBoundsException.
     */
    override fun onBindViewData(offsiteTravelAll: OffSiteTravelAll) {
        val localList = offsiteTravelAll.crossIndex.getLocalList()
        val toList = offsiteTravelAll.crossIndex.getDestList()
        val ofriginInfo = offsiteTravelAll.crossIndex.getLocalInfo()
        val destInfo = offsiteTravelAll.crossIndex.getDestInfo()
        view.findViewById<ImageView>(R.id.ivStartCityIcon).setImageResource(
            WeatherDrawable.getWeatherIconResourceId(
                localList[0].icon,
                true
            )
        )
        view.findViewById<ImageView>(R.id.ivEndCityIcon).setImageResource(
            WeatherDrawable.getWeatherIconResourceId(
                toList[0].icon,
                true
            )
        )
        view.findViewById<TextView>(R.id.tvStartCityName).setText(offsiteTravelAll.localCityName)
        view.findViewById<TextView>(R.id.tvEndCityName).setText(offsiteTravelAll.toCityName)
        // On screens up to 720 px wide, the destination name is limited to 5 ems. Wider screens
        // allow 6.
        if (DeviceTool.getScreenWidth() <= 720)
            view.findViewById<TextView>(R.id.tvEndCityName).setEms(5)
        else
            view.findViewById<TextView>(R.id.tvEndCityName).setEms(6)
        // Each line shows "high°/low°" in the current temperature unit. For example, high 30 and
        // low 22 in a unit that keeps them unchanged gives "30°/22°". The field name hight is used
        // as it stands.
        view.findViewById<TextView>(R.id.tvStartCityTem).setText("${formatTemperature(localList[0].hight)}°/${formatTemperature(localList[0].low)}°")
        view.findViewById<TextView>(R.id.tvEndCityTem).setText("${formatTemperature(toList[0].hight)}°/${formatTemperature(toList[0].low)}°")
        // An AQI of exactly 0 counts as missing, and the badge is hidden. Otherwise the badge
        // shows the level description, a space and the integer AQI, on a background chosen by
        // aqiLevel.
        if (ofriginInfo.aqi.toDouble() == 0.0) {
            view.findViewById<TextView>(R.id.tvStartCityAQI).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.tvStartCityAQI).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tvStartCityAQI).setText(
                DeviceTool.getStringById(
                    AqiValueProvider.getIndexDescription(
                        ofriginInfo.aqiLevel
                    )
                ) + " " + ofriginInfo.aqi.toInt()
            )
            view.findViewById<TextView>(R.id.tvStartCityAQI).setBackgroundResource(AqiValueProvider.getAQIDrawableRound(ofriginInfo.aqiLevel))
        }
        // The destination badge follows the same rule, with destInfo in place of the origin's
        // data.
        if (destInfo.aqi.toDouble() == 0.0) {
            view.findViewById<TextView>(R.id.tvEndCityAQI).visibility = View.GONE
        } else {

            view.findViewById<TextView>(R.id.tvEndCityAQI).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tvEndCityAQI).setText(
                DeviceTool.getStringById(
                    AqiValueProvider.getIndexDescription(
                        destInfo.aqiLevel
                    )
                ) + " " + destInfo.aqi.toInt()
            )
            view.findViewById<TextView>(R.id.tvEndCityAQI).setBackgroundResource(AqiValueProvider.getAQIDrawableRound(destInfo.aqiLevel))
        }
        // Humidity comes from the dity field and is shown as an integer percentage. No check hides
        // this row.
        view.findViewById<TextView>(R.id.tvStartCityHumidity).setText("湿度 ${ofriginInfo.dity.toInt()}%")
        view.findViewById<TextView>(R.id.tvEndCityHumidity).setText("湿度 ${destInfo.dity.toInt()}%")
        // The UV row is hidden when uvi is null or empty. Otherwise the raw string is shown after
        // its label.
        if (ofriginInfo.uvi.isNullOrEmpty()) {
            view.findViewById<TextView>(R.id.tvStartCityUV).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.tvStartCityUV).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tvStartCityUV).setText("紫外线指数 ${ofriginInfo.uvi}")
        }
        if (destInfo.uvi.isNullOrEmpty()) {
            view.findViewById<TextView>(R.id.tvEndCityUV).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.tvEndCityUV).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tvEndCityUV).setText("紫外线指数 ${destInfo.uvi}")
        }

        val remindBean = offsiteTravelAll.crossIndex.getRemind()
        // Each of the four reminder rows is shown or hidden on its own, depending on whether its
        // string is null or empty. All four can be hidden at once.
        if (remindBean.tempStr == null || remindBean.tempStr.isEmpty()) {
            view.findViewById<LinearLayout>(R.id.tripRemindLayout1).visibility = View.GONE
        } else {
            view.findViewById<LinearLayout>(R.id.tripRemindLayout1).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tvTripRemind1).setText(remindBean.tempStr)
        }
        //  湿度
        if (remindBean.dityStr == null || remindBean.dityStr.isEmpty()) {
            view.findViewById<LinearLayout>(R.id.tripRemindLayout2).visibility = View.GONE
        } else {
            view.findViewById<LinearLayout>(R.id.tripRemindLayout2).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tvTripRemind2).setText(remindBean.dityStr)
        }
        //  紫外线
        if (remindBean.uviStr == null || remindBean.uviStr.isEmpty()) {
            view.findViewById<LinearLayout>(R.id.tripRemindLayout3).visibility = View.GONE
        } else {
            view.findViewById<LinearLayout>(R.id.tripRemindLayout3).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tvTripRemind3).setText(remindBean.uviStr)
        }
        //  空气质量
        if (remindBean.aqiStr == null || remindBean.aqiStr.isEmpty()) {
            view.findViewById<LinearLayout>(R.id.tripRemindLayout4).visibility = View.GONE
        } else {
            view.findViewById<LinearLayout>(R.id.tripRemindLayout4).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tvTripRemind4).setText(remindBean.aqiStr)
        }
        // carryStr is set with no empty check, so the advice view is always bound.
        view.findViewById<TextView>(R.id.tvTripAdvise).setText(remindBean.carryStr)

        // Each tap builds a fresh AreaInfo with only cityId set. The location flag is then added,
        // if it applies, inside fetchWeatherAndOpenDetail.
        view.findViewById<TextView>(R.id.tvStartLayout).setOnClickListener {
            val areaInfo = AreaInfo()
            areaInfo.cityId = offsiteTravelAll.localCityId
            fetchWeatherAndOpenDetail(areaInfo, view.findViewById(R.id.tvStartCityName))

        }
        // Same flow as the start city, using toCityId and the destination name view.
        view.findViewById<TextView>(R.id.tvEndLayout).setOnClickListener {
            val areaInfo = AreaInfo()
            areaInfo.cityId = offsiteTravelAll.toCityId
            fetchWeatherAndOpenDetail(areaInfo, view.findViewById(R.id.tvEndCityName))
        }
    }
    /**
     * Widens the integer to Double and lets UNIT_TEMP format it in the user's current temperature
     * unit.
     */
    private fun formatTemperature(temperature: Int): String {
        return UNIT_TEMP.getValueStringByCurrentUnitTemp(temperature.toDouble(), false)
    }
}
