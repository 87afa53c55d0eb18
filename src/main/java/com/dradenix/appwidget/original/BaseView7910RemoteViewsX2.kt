/*
 * Fills a weather widget's RemoteViews from the current area's weather, or shows one of several
 * placeholder or error states when that data is unusable. updateView is the entry point. It resets
 * the refresh spinner, fills the weather fields, and through setBottomData reads up to three life
 * index entries. It then wires the click targets in setHotspotAction. The index URLs gathered in
 * urlList are shared state between setBottomData and setBottomIntent, so the data must be filled
 * before the hotspots are wired.
 */
package com.dradenix.appwidget.original

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.RemoteViews

import androidx.core.content.ContextCompat

import com.dradenix.api.APIManager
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
import com.dradenix.iapi.IIndexUrlApi
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.weatherprovider.data.Detail
import com.dradenix.weatherprovider.data.Weather
import com.dradenix.weatherprovider.provider.WeatherProvider
import com.squareup.picasso.Picasso

/**
 * Subclasses supply getWidgetSize, which picks the background drawable. They may also override
 * showAqi, getTemperatureString, setBackGround and setBottomData to change parts of the layout.
 */
abstract class BaseView7910RemoteViewsX2(context: Context, layoutId: Int, clz: Class<out MJAppWidgetProvider>) : ViewRemoteViews(context, layoutId, clz) {

    /**
     * Maps an index code (DRESS_CODE, RUN_CODE or FISH_CODE) to the URL that urlApi builds for it.
     * Entries are only put, never removed, so a URL from an earlier update stays until the same
     * code arrives again.
     */
    private val urlList = SparseArray<String>()

    /**
     * Works through the data in a fixed order: spinner, location and city, AQI, icon and
     * background, temperatures, condition text, then the bottom indices. Click targets come last.
     */
    override fun updateView(context: Context, appWidgetId: Int) {
        val worker = WeatherRepeater()
        val areaWeather = worker.currAreaWeather
        // 加载刷新图片
        refreshRotate(context)
        if (checkData(areaWeather)) {
            // 不是空白
            setViewVisibility(R.id.il_first_white_5x2, View.GONE)
            // A null detail returns at once, so setHotspotAction is not reached on that update.
            val detail = areaWeather.mDetail ?: return
            val condition = detail.mCondition
            if (areaWeather.isLocation) {
                setViewVisibility(R.id.iv_widget_location, View.VISIBLE)
            } else {
                setViewVisibility(R.id.iv_widget_location, View.INVISIBLE)
            }
            // When there is a connection, the warning icon and error text are cleared and the city
            // name is shown. When there is none, only the network error is shown and the city
            // label is left as it was.
            if (DeviceTool.isConnected()) {
                setViewVisibility(R.id.iv_city_icon, View.GONE)
                setTextViewText(R.id.tv_city_name, "")
                if (!TextUtils.isEmpty(detail.mCityName)) {
                    setTextViewText(R.id.tv_widget_city_name,
                            getCityName(detail.mCityName))
                }
            } else {
                setViewVisibility(R.id.iv_city_icon, View.VISIBLE)
                setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn)
                setTextViewText(R.id.tv_city_name,
                        context.getString(R.string.widget_network_error))
            }
            // A null condition also returns before the AQI, temperature, index and hotspot steps.
            if (condition == null) {
                return
            }
            updateWeatherTime(AppDelegate.getAppContext(), areaWeather)
            // 空气质量
            val aqi = detail.mAqi
            // The AQI label shows only when the subclass allows it and the description is
            // non-empty. Its text colour and background both come from the AQI level.
            if (showAqi() && aqi != null
                    && !TextUtils.isEmpty(aqi.mDescription)) {
                setViewVisibility(R.id.tv_weather_aqi, View.VISIBLE)
                setTextViewText(R.id.tv_weather_aqi, detail.mAqi.mDescription)
                var color = ContextCompat.getColor(context, AqiValueProvider.getIndexColor(detail.mAqi.mLevel))
                setTextColor(R.id.tv_weather_aqi, color)
                val resID = AqiValueProvider.getWidgetAqiWidget(detail.mAqi.mLevel)
                setInt(R.id.tv_weather_aqi, "setBackgroundResource", resID)
            } else {
                setViewVisibility(R.id.tv_weather_aqi, View.INVISIBLE)
            }
            // For icon code 44, both the background and the weather icon keep their previous
            // images.
            if (condition.mIcon != 44) {
                setBackGround(areaWeather, appWidgetId)
                // dayTime is true when the current time falls between sunrise and sunset. It
                // selects the day or night variant of the icon.
                val dayTime = DateFormatTool.isTimeBetween(condition.mSunRise,
                        condition.mSunSet, System.currentTimeMillis())
                val resid = WidgetWeatherDrawable(condition.mIcon).getWeatherDrawable(dayTime)
                setImageViewResource(R.id.iv_widget_weather, resid)
            }
            // A temperature of exactly -100 leaves the current temperature text unchanged.
            if (condition.mTemperature != -100) {
                val currentTemperature = WeatherTemperature(condition.mTemperature)
                val temperatureStr = getTemperatureString(currentTemperature)
                setTextViewText(R.id.tv_tempture, temperatureStr)
            }
            val forecastList = areaWeather.mDetail.mForecastDayList.mForecastDay
            val currIndex = WeatherProvider.getInstance().
                    getTodayIndex(areaWeather.mDetail.timeZone, forecastList)
            // This guards against a today index at or past the end of the forecast list. When the
            // index is out of range, the range text is left as it was.
            if (currIndex < forecastList.size) {
                val todayForecast = forecastList[currIndex]
                if (todayForecast != null) {
                    val minTemperaturelow = WeatherTemperature(todayForecast
                            .mTemperatureLow)
                    // For example, a low of 3 and a high of 12 produce the range text "3° | 12°".
                    val lowStr = minTemperaturelow.value.toString() + "°"
                    val maxTemperaturelow = WeatherTemperature(
                            todayForecast.mTemperatureHigh)
                    val highStr = maxTemperaturelow.value.toString() + "°"
                    val temperatureRange = "$lowStr | $highStr"
                    setTextViewText(R.id.tv_tempture_range, temperatureRange)
                }
            }
            // The check reads condition.mCondition, while the text is taken again through
            // areaWeather.mDetail. Both paths point at the same condition object.
            if (!TextUtils.isEmpty(condition.mCondition)) {
                setTextViewText(R.id.tv_weather, areaWeather.mDetail.mCondition.mCondition)
            }
            // 底部数据
            setBottomData(detail, areaWeather)
        } else {
            // With no cities at all, only the blank first-use layout is shown. Otherwise the
            // weather layout stays visible and an error message explains why there is no data.
            var negate = worker.cityCount == 0
            if (negate) {
                /** 添加空白的 */
                setViewVisibility(R.id.il_first_white_5x2, View.VISIBLE)
            } else {
                setViewVisibility(R.id.rl_weather_widget, View.VISIBLE)
                setViewVisibility(R.id.il_first_white_5x2, View.GONE)
                // A located area that is online gets the location error. Any other online area
                // gets the server error, and an offline state gets the network error.
                if (DeviceTool.isConnected()) {
                    val currentArea = MJAreaManager.getCurrentArea()
                    if (currentArea != null && currentArea.isLocation) {
                        setViewVisibility(R.id.iv_city_icon, View.VISIBLE)
                        setImageViewResource(R.id.iv_city_icon,
                                R.drawable.widget_warn)
                        setTextViewText(R.id.tv_city_name,
                                context.getString(R.string.location_error))
                    } else {
                        setViewVisibility(R.id.iv_city_icon, View.VISIBLE)
                        setImageViewResource(R.id.iv_city_icon,
                                R.drawable.widget_warn)
                        setTextViewText(R.id.tv_city_name,
                                context.getString(R.string.widget_server_error))
                    }
                } else {
                    setViewVisibility(R.id.iv_city_icon, View.VISIBLE)
                    setImageViewResource(R.id.iv_city_icon,
                            R.drawable.widget_warn)
                    setTextViewText(R.id.tv_city_name,
                            context.getString(R.string.widget_network_error))
                }
            }
        }
        // 设置热点
        setHotspotAction(context)
    }

    /**
     * Subclasses return false to hide the AQI label.
     */
    open fun showAqi(): Boolean {
        return true
    }

    /**
     * Names longer than 15 characters are cut to 15 and given "...". A 20-character name becomes
     * 18 characters.
     */
    private fun getCityName(cityName: String): String {
        return if (cityName.length > 15) {
            cityName.substring(0, 15) + "..."
        } else cityName
    }

    /**
     * 刷新加载图标
     */
    private fun refreshRotate(context: Context) {
        // start anim
        removeAllViews(R.id.rl_refersh)
        // Existing children are removed first because addView appends. Without the removal, each
        // update would stack one more spinner layout into rl_refersh.
        val remoteView = RemoteViews(context.packageName,
                R.layout.refersh_white_rotate_balck)
        addView(R.id.rl_refersh, remoteView)
    }

    abstract fun getWidgetSize(): EWidgetSize

    /**
     * This is the default format, the value followed by a degree sign, for example "21°".
     * Subclasses may change it.
     */
    open fun getTemperatureString(temperature: WeatherTemperature):
            String = temperature.value.toString() + "°"

    /**
     * Picks the background for this widget size and icon, then loads it synchronously through
     * Picasso with rounded corners of radius 10. Any exception is logged, and the previous
     * background image is kept.
     */
    open fun setBackGround(weather: Weather, appWidgetID: Int) {
        try {
            val drawable = Widget7910BgDrawable()
                    .getWeatherDrawable(getWidgetSize(), weather.mDetail.mCondition.mIcon)
            val bitmap = Picasso.get().load(drawable)
                    .transform(RoundedCornersTransformation(10, 0)).get()
            if (bitmap != null) {
                setImageViewBitmap(R.id.iv_widget_weather_bg, bitmap)
            }
        } catch (e: Exception) {
            MJLogger.e(TAG, e)
        }
    }

    /**
     * 底部数据
     *
     * @param detail
     * @param weather
     */
    open fun setBottomData(detail: Detail, weather: Weather) {
        // Returns without changes if there is no index list or no IIndexUrlApi implementation. In
        // that case urlList keeps whatever it held before.
        val urlApi = APIManager.getLocal(IIndexUrlApi::class.java)
        if (detail.mIndexList == null || detail.mIndexList.mIndex == null || urlApi == null) {
            return
        }
        for (weatherIndex in detail.mIndexList.mIndex) {
            // Only the three known codes are used, each bound to its own label (tv_l21, tv_l22 or
            // tv_l23) and URL slot. Other index codes are skipped.
            when (weatherIndex.mCode) {
                DRESS_CODE -> {
                    val dressUrl = urlApi.getIndexUrl(weather, weatherIndex.mUrl)
                    setTextViewText(R.id.tv_l21, weatherIndex.mDescription)
                    urlList.put(DRESS_CODE, dressUrl)
                }
                RUN_CODE -> {
                    val runUrl = urlApi.getIndexUrl(weather, weatherIndex.mUrl)
                    urlList.put(RUN_CODE, runUrl)
                    setTextViewText(R.id.tv_l22, weatherIndex.mDescription)
                }
                FISH_CODE -> {
                    val fishUrl = urlApi.getIndexUrl(weather, weatherIndex.mUrl)
                    setTextViewText(R.id.tv_l23, weatherIndex.mDescription)
                    urlList.put(FISH_CODE, fishUrl)
                }
            }
        }
    }

    /**
     * 生活指数
     *
     * @param packageName
     * @param context
     */
    open fun setBottomIntent(packageName: String, context: Context) {
        // Builds one HotSpotService intent per index hotspot, all with the INDEX_DETAIL action and
        // widget size 52. Click targets are set only when all three URLs are present.
        val dressIntent: Intent
        val runIntent: Intent
        val fishIntent: Intent
        if (urlList == null) {
            return
        }
        dressIntent = Intent(context, HotSpotService::class.java)
        runIntent = Intent(context, HotSpotService::class.java)
        fishIntent = Intent(context, HotSpotService::class.java)
        // If fewer than three index codes have been stored, none of hot_spot_1, hot_spot_2 or
        // hot_spot_3 gets a new click intent.
        if (urlList.size() == 3) {
            dressIntent.action = packageName + EHotspotPosition.INDEX_DETAIL.mActionSuffix
            dressIntent.putExtra("widgetsize", 52)
            dressIntent.putExtra("index_url", urlList?.get(DRESS_CODE))
            runIntent.action = packageName + EHotspotPosition.INDEX_DETAIL.mActionSuffix
            runIntent.putExtra("widgetsize", 52)
            runIntent.putExtra("index_url", urlList?.get(RUN_CODE))
            fishIntent.action = packageName + EHotspotPosition.INDEX_DETAIL.mActionSuffix
            fishIntent.putExtra("widgetsize", 52)
            fishIntent.putExtra("index_url", urlList?.get(FISH_CODE))
            // The three intents share one action and differ only in their extras ("index" 2, 3 and
            // 4) and in the request codes passed here (522, 523 and 524). With
            // FLAG_UPDATE_CURRENT, an update rewrites the extras of a matching PendingIntent.
            dressIntent.putExtra("index", 2)
            val dressSpotPendingIntent = getSupportPendingIntent(context, 522,
                    dressIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            setOnClickPendingIntent(R.id.hot_spot_1, dressSpotPendingIntent)
            runIntent.putExtra("index", 3)
            val runSpotPendingIntent = getSupportPendingIntent(context, 523,
                    runIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            setOnClickPendingIntent(R.id.hot_spot_2, runSpotPendingIntent)
            fishIntent.putExtra("index", 4)
            val fishSpotPendingIntent = getSupportPendingIntent(context, 524,
                    fishIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            setOnClickPendingIntent(R.id.hot_spot_3, fishSpotPendingIntent)
        }
    }

    /**
     * No background layer is drawn for this layout.
     */
    protected override fun updateBackgraoundLayer(context: Context) {}
    /**
     * Wires opening the app on the whole content area and refreshing on the spinner area. Both
     * intents go to HotSpotService with widget size 52, and only their action suffixes differ. It
     * then adds the index hotspots.
     */
    override fun setHotspotAction(context: Context) {
        val packageName = context.packageName
        val openAppIntent = Intent(context, HotSpotService::class.java)
        openAppIntent.action = packageName + EHotspotPosition.OPEN_APP.mActionSuffix
        openAppIntent.putExtra("widgetsize", 52)
        val refreshIntent = Intent(context, HotSpotService::class.java)
        refreshIntent.action = packageName + EHotspotPosition.UPDATE_WEATHER.mActionSuffix
        refreshIntent.putExtra("widgetsize", 52)

        // 打开APP
        val openAppPendingIntent = getSupportPendingIntent(
                context, 52, openAppIntent,
                PendingIntent.FLAG_UPDATE_CURRENT)
        setOnClickPendingIntent(R.id.content_layout, openAppPendingIntent)
        /** 刷新天气 */
        val worker = getSupportPendingIntent(
                context, 52, refreshIntent,
                PendingIntent.FLAG_UPDATE_CURRENT)
        // The refresh intent reuses request code 52 but has its own UPDATE_WEATHER action, unlike
        // the OPEN_APP intent above.
        setOnClickPendingIntent(R.id.rl_refersh, worker)
        // 生活指数
        setBottomIntent(packageName, context)
    }

    /**
     * The three codes are the index codes matched in setBottomData and used as keys in urlList.
     */
    companion object {
        const val TAG = "BaseView7910RemoteViewsX2"
        const val DRESS_CODE = 20
        const val RUN_CODE = 26
        const val FISH_CODE = 28  // 钓鱼
    }
}
