/*
 * Fills a weather widget's RemoteViews from the current area's weather. updateView picks one of
 * three states. With valid data it shows city, location marker, AQI, background, icon, temperature
 * and condition text. With no followed cities it shows the empty layout. Otherwise it shows
 * weekday labels and an error text that separates location failure, server failure and no network.
 * Subclasses supply the widget size and hotspot size, and may override the temperature text, AQI
 * visibility and background.
 */
package com.dradenix.appwidget.original

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import com.dradenix.appwidget.R
import com.dradenix.appwidget.WeatherRepeater
import com.dradenix.appwidget.core.EWidgetSize
import com.dradenix.appwidget.core.MJAppWidgetProvider
import com.dradenix.appwidget.hotspot.EHotspotPosition
import com.dradenix.appwidget.service.HotSpotService
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.AqiValueProvider
import com.dradenix.base.WeatherTemperature
import com.dradenix.base.WidgetWeatherDrawable
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.weatherprovider.data.Condition
import com.squareup.picasso.Picasso

internal abstract class BaseView7910RemoteViewsX1(context: Context, layoutId: Int, clz: Class<out MJAppWidgetProvider>) : ViewRemoteViews(context, layoutId, clz) {

    abstract fun getWidgetSize(): EWidgetSize
    open fun getTemperatureString(temperature: WeatherTemperature): CharSequence? {
        return temperature.value.toString() + "\u00b0"
    }

    open fun showAqi(): Boolean {
        return true
    }

    override fun updateBackgraoundLayer(context: Context) {}
    /**
     * Loads the background with Picasso's blocking get(), which Picasso refuses on the main
     * thread, so this must run off it. On any failure the error is logged and the previous
     * background stays.
     */
    open fun setWidgetBackground(condition: Condition) {
        val path = Widget7910BgDrawable().getWeatherDrawable(size = getWidgetSize(), type = condition.mIcon)
        var bg: Bitmap?
        try {
            bg = Picasso.get().load(path).transform(RoundedCornersTransformation(10, 0)).get()
            if (bg != null) {
                setImageViewBitmap(R.id.iv_widget_weather_bg, bg)
            }
        } catch (e: Exception) {
            MJLogger.e("BaseView7910RemoteViewsX1", e)
        }

    }

    /**
     * Example: a 20-character name keeps its first 15 characters plus "...", 18 characters in all.
     * Shorter names pass through unchanged, and the result is never null.
     */
    private fun getCityName(cityName: String): String? {
        var c = cityName
        if (c.length > 15)
            c = c.substring(0, 15) + "..."
        return c
    }

    /**
     * Clears the refresh container before adding a fresh layout, so repeated updates leave one
     * child instead of stacking copies.
     */
    private fun refreshRotate(context: Context) {
        removeAllViews(R.id.rl_refersh)
        val updateViews = RemoteViews(context.packageName, R.layout.refersh_white_rotate_balck)
        addView(R.id.rl_refersh, updateViews)
    }


    /**
     * Indices from getDateIndexInWeek are used directly into the day_week array, so they must fall
     * within that array's bounds.
     */
    private fun updateDate(context: Context) {
        val dayWeek = DateFormatTool.getDateIndexInWeek(3)
        setTextViewText(R.id.tv_third_time, context.resources.getStringArray(R.array.day_week)[dayWeek])
        val dayDayWeek = DateFormatTool.getDateIndexInWeek(2)
        setTextViewText(R.id.tv_second_time, context.resources.getStringArray(R.array.day_week)[dayDayWeek])
    }

    override fun updateView(context: Context, appWidgetId: Int) {
        val weatherProvider = WeatherRepeater()
        val weatherInfo = weatherProvider.getCurrAreaWeather()
        refreshRotate(context)
        if (checkData(weatherInfo)) {//一级界面，显示天气信息;
            setViewVisibility(R.id.il_first_white, View.GONE)
            // With no detail the method returns early, and the remaining views keep whatever they
            // last showed.
            val detail = weatherInfo.mDetail ?: return
            val condition = detail.mCondition
            if (weatherInfo.isLocation()) {
                setViewVisibility(R.id.iv_widget_location, View.VISIBLE)
            } else {
                setViewVisibility(R.id.iv_widget_location, View.INVISIBLE)
            }
            // When offline, the warning icon and network-error text replace the city label, but
            // the weather fields below are still refreshed.
            if (DeviceTool.isConnected()) {
                setViewVisibility(R.id.iv_city_icon, View.GONE)
                setTextViewText(R.id.tv_city_name, "")
                if (!android.text.TextUtils.isEmpty(getCityName(detail.mCityName))) {
                    setTextViewText(R.id.tv_widget_city_name, getCityName(detail.mCityName))
                }
            } else {
                setViewVisibility(R.id.iv_city_icon, View.VISIBLE)
                setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn)
                setTextViewText(R.id.tv_city_name, context.getString(R.string.widget_network_error))
            }
            // Without a condition, the update time, AQI, icon, temperature and condition text all
            // keep their previous values.
            if (condition == null) {
                return
            }
            updateWeatherTime(AppDelegate.getAppContext(), weatherInfo)
            val aqi = detail.mAqi
            // AQI appears only if the subclass allows it, AQI data exists and its description is
            // non-empty. INVISIBLE rather than GONE keeps the badge's space in the layout.
            if (showAqi() && aqi != null && !android.text.TextUtils.isEmpty(aqi.mDescription)) {
                setViewVisibility(R.id.tv_weather_aqi, View.VISIBLE)
                setTextViewText(R.id.tv_weather_aqi, aqi.mDescription)
                setTextColor(R.id.tv_weather_aqi, ContextCompat.getColor(context, AqiValueProvider.getIndexColor(aqi.mLevel)))
                setInt(R.id.tv_weather_aqi, "setBackgroundResource", AqiValueProvider.getWidgetAqiWidget(aqi.mLevel))
            } else {
                setViewVisibility(R.id.tv_weather_aqi, View.INVISIBLE)
            }
            // For icon code 44, both the background and the weather icon keep their previous
            // images.
            if (condition.mIcon != 44) {
                setWidgetBackground(condition)
                val night = DateFormatTool.isTimeBetween(condition.mSunRise, condition.mSunSet, System.currentTimeMillis())
                setImageViewResource(R.id.iv_widget_weather, WidgetWeatherDrawable(condition.mIcon).getWeatherDrawable(night))
            }
            val temperature = condition.mTemperature
            // A temperature of -100 leaves the previous temperature text in place.
            if (temperature != -100) {
                val string = getTemperatureString(WeatherTemperature(temperature))
                setTextViewText(R.id.tv_tempture, string)
            }
            if (!android.text.TextUtils.isEmpty(condition.mCondition))
                setTextViewText(R.id.tv_widget_weather, condition.mCondition)
        } else if (weatherProvider.getCityCount() == 0) {
            //当没有关注城市时;
            setViewVisibility(R.id.il_first_white_5x2, View.VISIBLE)
        } else {
            //无法定位展示的页面;
            updateDate(context)
            setViewVisibility(R.id.rl_weather_widget, View.VISIBLE)
            setViewVisibility(R.id.il_first_white_5x2, View.GONE)
            // Data exists but is unusable here. While connected, the label blames location when
            // the current area is a located one and the server otherwise; offline, it reports the
            // network.
            if (DeviceTool.isConnected()) {
                val area = MJAreaManager.getCurrentArea()
                if (area != null && area.isLocation) {
                    setViewVisibility(R.id.iv_city_icon, View.VISIBLE)
                    setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn)
                    setTextViewText(R.id.tv_city_name, context.getString(R.string.location_error))
                } else {
                    setViewVisibility(R.id.iv_city_icon, View.VISIBLE)
                    setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn)
                    setTextViewText(R.id.tv_city_name, context.getString(R.string.widget_server_error))
                }
            } else {
                setViewVisibility(R.id.iv_city_icon, View.VISIBLE)
                setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn)
                setTextViewText(R.id.tv_city_name, context.getString(R.string.widget_network_error))
            }
        }
    }

    /**
     * Both intents target HotSpotService and differ only in action suffix. Android therefore
     * treats them as distinct PendingIntents despite sharing request code 41, and
     * FLAG_UPDATE_CURRENT refreshes the widgetsize extra on each call.
     */
    override fun setHotspotAction(context: Context) {
        val packageName = context.packageName
        val intent = Intent(context, HotSpotService::class.java)
        intent.action = packageName + EHotspotPosition.OPEN_APP.mActionSuffix
        intent.putExtra("widgetsize", hotSpotSize)
        val intent2 = Intent(context, HotSpotService::class.java)
        intent2.action = packageName + EHotspotPosition.UPDATE_WEATHER.mActionSuffix
        intent2.putExtra("widgetsize", hotSpotSize)
        setOnClickPendingIntent(R.id.content_layout, getSupportPendingIntent(context, 41, intent, PendingIntent.FLAG_UPDATE_CURRENT))
        setOnClickPendingIntent(R.id.rl_refersh, getSupportPendingIntent(context, 41, intent2, PendingIntent.FLAG_UPDATE_CURRENT))
    }

    /**
     * Sent to HotSpotService as the "widgetsize" extra of both tap intents.
     */
    abstract val hotSpotSize: Int

}
