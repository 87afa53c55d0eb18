/*
 * Stores, for each city, the time of the last successful live view request in a private preference
 * file. The key is "time_" followed by the city id.
 */
package com.dradenix.newliveview.weathertab

import android.content.Context

import com.dradenix.common.area.AreaInfo
import com.dradenix.preferences.PreferenceNameEnum
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.preferences.core.BasePreferences
import com.dradenix.tool.preferences.core.IPreferKey

class WeatherLiveViewPreference : BasePreferences(AppDelegate.getAppContext()) {

    override fun getFileMode(): Int {
        return Context.MODE_PRIVATE
    }

    override fun getPreferenceName(): String {
        return PreferenceNameEnum.WEATHER_LIVE_VIEW.name
    }

    /**
     * This builds the same key that getLastRequestSuccessTime reads, so a time written here is
     * read back there.
     */
    fun setRequestSuccessTime(info: AreaInfo, time: Long) {
        setLong(object : IPreferKey {
            override fun name(): String {
                return TIME_TAG + info.cityId
            }
        }, time)
    }

    /**
     * Returns 0 when nothing has been stored for the city. For example, city 101 reads the key
     * "time_101".
     */
    fun getLastRequestSuccessTime(info: AreaInfo): Long {
        return getLong(object : IPreferKey {
            override fun name(): String {
                return TIME_TAG + info.cityId
            }
        }, 0L)
    }

    companion object {
        const val TIME_TAG = "time_"
    }

}
