/*
 * Finds, among the area's forecast days, the one on today's day of year in the weather's own time
 * zone. It then hands the weather and that day to NewMoonPhaseControl, which builds the moon view
 * inside this control's view.
 */
package com.dradenix.mjstargaze.viewcontrol

import android.content.Context
import android.view.View
import com.dradenix.common.area.AreaInfo
import com.dradenix.mjstargaze.R
import com.dradenix.mjstargaze.presenter.NewMoonPhaseControl
import com.dradenix.viewcontrol.MJViewControl
import com.dradenix.weatherprovider.data.ForecastDayList
import com.dradenix.weatherprovider.provider.WeatherProvider
import java.util.Calendar

/** Tonight's moon of the area: phase, rise and set, from the area's weather. */
class StarMoonViewControl(context: Context) : MJViewControl<AreaInfo>(context) {

    override fun getResLayoutId(): Int = R.layout.view_star_moon

    override fun onCreatedView(view: View) {
    }

    override fun onBindViewData(data: AreaInfo) {
        val weather = WeatherProvider.getInstance().getWeather(data)
        var today: ForecastDayList.ForecastDay? = null
        val days = weather?.mDetail?.mForecastDayList?.mForecastDay
        if (days != null) {
            // Using the weather's time zone makes "today" the area's local day rather than the
            // device's.
            val calendar = Calendar.getInstance(weather.mDetail.timeZone)
            val now = calendar.get(Calendar.DAY_OF_YEAR)
            for (day in days) {
                // The same calendar is reused for each forecast day, so only its day of year is
                // compared against now.
                calendar.timeInMillis = day.mPredictDate
                if (calendar.get(Calendar.DAY_OF_YEAR) == now) {
                    today = day
                    break
                }
            }
        }
        // Also runs when no day matched or there is no weather; today is then null.
        NewMoonPhaseControl().createMoonPhaseView(weather, today, view)
    }
}
