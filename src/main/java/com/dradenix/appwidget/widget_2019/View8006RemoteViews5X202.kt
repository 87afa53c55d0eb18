/*
 * Adds the shared bottom strip to the 5x2 view by routing the base class's hooks to IView8006x2,
 * passing itself as the RemoteViews.
 */
package com.dradenix.appwidget.widget_2019

import android.content.Context
import com.dradenix.base.WeatherTemperature
import com.dradenix.weatherprovider.data.Detail
import com.dradenix.weatherprovider.data.Weather

class View8006RemoteViews5X202(context: Context?) : View8006RemoteViews5X2(context),
    IView8006x2 {

    override fun getTemperatureString(temperature: WeatherTemperature): String {
        return getTemperature(temperature)
    }

    override fun setBottomData(detail: Detail, weather: Weather) {
        this.updateBottom(weather, this)
    }

    override fun setBottomIntent(packageName: String, context: Context) {
        // The Context-first argument order picks the interface overload rather than this override,
        // so there is no recursion; packageName is not used.
        this.setBottomIntent(context, this)
    }


}
