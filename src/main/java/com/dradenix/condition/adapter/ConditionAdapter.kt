/*
 * Exposes a list of condition rows to the weather data view, reading each row's title, value and
 * type straight from the list by position. The row type picks the icon, and only type 7, the moon
 * phase row, gets a trailing arrow and a click action that opens the lunar phase page and logs an
 * event.
 */
package com.dradenix.condition.adapter

import com.dradenix.condition.R
import com.dradenix.condition.model.ConditionWeatherData
import com.dradenix.mjuiview.weatherdataview.adapter.WeatherDataViewAdapter
import com.dradenix.router.MJRouter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager

class ConditionAdapter(private val list: List<ConditionWeatherData>) : WeatherDataViewAdapter() {

    override fun getSize(): Int {
        return list.size
    }

    override fun getItemType(position: Int): Int {
        return list[position].type
    }

    override fun getName(position: Int, itemType: Int): String {
        return list[position].title
    }

    override fun getValue(position: Int, itemType: Int): String {
        return list[position].value
    }

    override fun getIconRes(position: Int, itemType: Int): Int {
        // Types 1 to 7 each have their own icon; any other type, such as 0 or 8, falls back to the
        // wind icon.
        return when (itemType) {
            1 -> R.drawable.wc_icon_wind
            2 -> R.drawable.wc_icon_humidity
            3 -> R.drawable.wc_icon_visibility
            4 -> R.drawable.wc_icon_uv
            5 -> R.drawable.wc_icon_pressure
            6 -> R.drawable.wc_icon_aqi
            7 -> R.drawable.wc_icon_moon_phase
            else -> R.drawable.wc_icon_wind
        }
    }

    override fun getValueRightDrawable(position: Int, itemType: Int): Int {
        // Every type other than 7 returns 0.
        return if (7 == itemType) {
            R.drawable.wc_icon_enter
        } else 0
    }

    override fun getIconType(position: Int, itemType: Int): Int {
        // Every row reports icon type 2, whatever its position or type.
        return 2
    }

    override fun onItemClick(position: Int, itemType: Int) {
        if (7 == itemType) {
            // Clicks on any other type do nothing; this route is opened with open_from set to 1.
            MJRouter.getInstance().build("lunarPhase/main")
                    .withInt("open_from", 1)
                    .start()
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_LIVEDETAIL_MOREMOON_CLICK)
        }
    }
}
