/*
 * Implements the weather-correction interface. It looks up a city's weather and hands feedback
 * storage to WeatherCorrectModel. showBottomFeed walks the weather detail down to its confirm
 * info. When confirmation is flagged, it shows the correction popup, limited by a stored day of
 * the year. Each feedback method builds a new WeatherCorrectModel on the app context on every
 * call.
 */
package com.dradenix.mjweathercorrect.impl

import android.view.View
import com.dradenix.common.area.AreaInfo
import com.dradenix.entity.ShortFeed
import com.dradenix.iapi.correct.IWeatherCorrectModel
import com.dradenix.mjweathercorrect.CorrectWeatherHelper
import com.dradenix.mjweathercorrect.model.WeatherCorrectModel
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.tool.AppDelegate
import com.dradenix.weatherprovider.provider.WeatherProvider
import java.util.Calendar

class IWeatherCorrectModelImpl:IWeatherCorrectModel{
    override fun showBottomFeed(view: View, cityID: Int, isLocation: Boolean) {
        val info = AreaInfo()
        info.cityId = cityID
        info.isLocation = isLocation
        val weatherData = WeatherProvider.getInstance().getWeather(info)
        weatherData?.run {
            mDetail?.run {
                mShortData?.run {
                    confirmInfo?.run {
                        if (confirmInfo.isConfirm == 1) {
                            val processPrefer = ProcessPrefer()
                            val curDayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
                            val lastBottomFeedDay = processPrefer.getLastBottomFeedDay()
                            // Show at most once every 7 days, or again after the year rolls over
                            if (curDayOfYear - lastBottomFeedDay > 7 || curDayOfYear - lastBottomFeedDay < 0) {
                                CorrectWeatherHelper(AppDelegate.getAppContext(), weatherData).showPopWindow(view)
                                // The day is stored only after the popup is shown, so skipped
                                // calls leave the interval running.
                                processPrefer.setBottomFeedDay(curDayOfYear)
                            }
                        }

                    }
                }
            }
        }
    }
    override fun saveLastFeedBackData(data: ShortFeed.Data) {
        WeatherCorrectModel(AppDelegate.getAppContext()).saveLastFeedBackData(data)
    }
    override fun getLastFeedBackData(): ShortFeed.Data? {
        return WeatherCorrectModel(AppDelegate.getAppContext()).getLastFeedBackData()
    }
    override fun isIn15Minute(): Boolean {
        return WeatherCorrectModel(AppDelegate.getAppContext()).isIn15Minute()
    }
}
