/*
 * Supplies default methods that fill and wire the bottom strip of the 8006 widget skin: three
 * forecast slots for the days after today, and three tap hotspots. Implementing classes pass
 * themselves as the RemoteViews, so each method writes straight into the view being built.
 * updateBottom reads the day list from Weather and the today index from WeatherProvider, while
 * setBottomIntent points each hotspot at HotSpotService with its own slot number. getTemperature
 * gives the bare number used for the main temperature text.
 */
package com.dradenix.appwidget.widget_2019

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import com.dradenix.appwidget.R
import com.dradenix.appwidget.hotspot.EHotspotPosition
import com.dradenix.appwidget.intent.MJAppWidgetPendingIntentFactory
import com.dradenix.appwidget.service.HotSpotService
import com.dradenix.base.WeatherDrawable
import com.dradenix.base.WeatherTemperature
import com.dradenix.tool.DateFormatTool
import com.dradenix.weatherprovider.data.ForecastDayList
import com.dradenix.weatherprovider.data.Weather
import com.dradenix.weatherprovider.provider.WeatherProvider

interface IView8006x2 {
    /**
     * Builds three intents to HotSpotService that share one action (package name plus the
     * DAILY_DETAIL suffix) and the widgetsize extra 52. They differ only in the index extra: 2, 3
     * and 4, for hot_spot_1, hot_spot_2 and hot_spot_3.
     */
    fun setBottomIntent(
        context: Context,
        remoteView: RemoteViews
    ) {
        var mIntent: Intent = Intent(
            context,
            HotSpotService::class.java
        )
        var mIntent1: Intent = Intent(
            context,
            HotSpotService::class.java
        )
        var mIntent2: Intent = Intent(
            context,
            HotSpotService::class.java
        )
        var mPreText: String = context.packageName
        mIntent.action = mPreText + EHotspotPosition.DAILY_DETAIL.mActionSuffix
        mIntent.putExtra("widgetsize", 52)
        mIntent1.action = mPreText + EHotspotPosition.DAILY_DETAIL.mActionSuffix
        mIntent1.putExtra("widgetsize", 52)
        mIntent2.action = mPreText + EHotspotPosition.DAILY_DETAIL.mActionSuffix
        mIntent2.putExtra("widgetsize", 52)
        mIntent.putExtra("index", 2)
        // PendingIntent matching ignores extras, so intents this alike need differing request
        // codes to stay separate; here they are 522, 523 and 524.
        var pi: PendingIntent =
            MJAppWidgetPendingIntentFactory.getSupportPendingIntent(
                context, 522, mIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        remoteView.setOnClickPendingIntent(R.id.hot_spot_1, pi)
        mIntent1.putExtra(
            "index",
            3
        )
        val pi3d: PendingIntent =
            MJAppWidgetPendingIntentFactory.getSupportPendingIntent(
                context,
                523, mIntent1,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        remoteView.setOnClickPendingIntent(R.id.hot_spot_2, pi3d)
        mIntent2.putExtra(
            "index",
            4
        )
        val pi7d: PendingIntent =
            MJAppWidgetPendingIntentFactory.getSupportPendingIntent(
                context,
                524, mIntent2,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        remoteView.setOnClickPendingIntent(R.id.hot_spot_3, pi7d)
    }

    /**
     * Fills up to three slots with the days at today index plus 1, 2 and 3. A slot is written only
     * when its index is below the list size; otherwise its views keep whatever the layout or an
     * earlier update set. Example: five days with today at 1 fill all three slots from days 2, 3
     * and 4, while four days fill only the first two. A null or empty list writes nothing.
     */
    fun updateBottom(weather: Weather, remoteView: RemoteViews) {
        var daily: List<ForecastDayList.ForecastDay>? =
            weather.mDetail.mForecastDayList.mForecastDay
        if (daily != null && !daily.isEmpty()) {
            var size: Int = daily.size

            var nextDayIndex: Int = WeatherProvider.getInstance()
                .getTodayIndex(weather) + 1
            if (size > nextDayIndex) {
                //获取第二天的index
                var forecastDayModel: ForecastDayList.ForecastDay = daily[nextDayIndex]
                var temperatureL: WeatherTemperature =
                    WeatherTemperature(forecastDayModel.mTemperatureLow)
                var temperatureH: WeatherTemperature =
                    WeatherTemperature(forecastDayModel.mTemperatureHigh)
                // Shows low over high with degree marks, so a low of 12 and a high of 20 read
                // 12°/20°.
                remoteView.setTextViewText(
                    R.id.tv_l21, temperatureL.value.toString() + "°" + "/" + temperatureH.value + "°"
                )
                var mWeatherDrawable: WeatherDrawable =
                    WeatherDrawable(forecastDayModel.mIconDay)
                // Every slot uses the daytime icon code, and the icon view is made visible only
                // after its image is set.
                remoteView.setImageViewResource(
                    R.id.iv_widget_icon1,
                    mWeatherDrawable.getWeatherDrawable(true)
                )
                // The slot label is the forecast date formatted with the pattern "EE".
                remoteView.setTextViewText(
                    R.id.tv_l11,
                    DateFormatTool.format(forecastDayModel.mPredictDate, "EE")
                )
                remoteView.setViewVisibility(R.id.iv_widget_icon1, View.VISIBLE)
            }


            // Each later slot counts on from the previous index, so the three slots always hold
            // consecutive days.
            var afterNextDayIndex: Int = nextDayIndex + 1
            if (size > afterNextDayIndex) {
                //获取后天的index
                var forecastDayModel: ForecastDayList.ForecastDay = daily[afterNextDayIndex]
                var temperatureL: WeatherTemperature =
                    WeatherTemperature(forecastDayModel.mTemperatureLow)
                var temperatureH: WeatherTemperature =
                    WeatherTemperature(forecastDayModel.mTemperatureHigh)
                remoteView.setTextViewText(
                    R.id.tv_l22,
                    temperatureL.value.toString() + "°" + "/" + temperatureH.value + "°"
                )
                var mWeatherDrawable: WeatherDrawable =
                    WeatherDrawable(forecastDayModel.mIconDay)
                remoteView.setImageViewResource(
                    R.id.iv_widget_icon2,
                    mWeatherDrawable.getWeatherDrawable(true)
                )
                remoteView.setTextViewText(
                    R.id.tv_l12,
                    DateFormatTool.format(forecastDayModel.mPredictDate, "EE")
                )
                remoteView.setViewVisibility(R.id.iv_widget_icon2, View.VISIBLE)
            }

            var preAfterNextDayIndex: Int = afterNextDayIndex + 1
            if (size > preAfterNextDayIndex) {
                //获取大后的index
                var forecastDayModel: ForecastDayList.ForecastDay = daily[preAfterNextDayIndex]
                var temperatureL: WeatherTemperature =
                    WeatherTemperature(forecastDayModel.mTemperatureLow)
                var temperatureH: WeatherTemperature =
                    WeatherTemperature(forecastDayModel.mTemperatureHigh)
                remoteView.setTextViewText(
                    R.id.tv_l23,
                    temperatureL.value.toString() + "°" + "/" + temperatureH.value + "°"
                )
                var mWeatherDrawable: WeatherDrawable =
                    WeatherDrawable(forecastDayModel.mIconDay)
                remoteView.setImageViewResource(
                    R.id.iv_widget_icon3,
                    mWeatherDrawable.getWeatherDrawable(true)
                )
                remoteView.setTextViewText(
                    R.id.tv_l13,
                    DateFormatTool.format(forecastDayModel.mPredictDate, "EE")
                )
                remoteView.setViewVisibility(R.id.iv_widget_icon3, View.VISIBLE)
            }
        }
    }

    /**
     * Returns only the numeric value with no degree sign; the 02 views use it as their
     * getTemperatureString.
     */
    fun getTemperature(temperature: WeatherTemperature): String {
        return temperature.value.toString()
    }
}
