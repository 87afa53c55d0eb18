/*
 * Implements IWeatherSceneApi by delegating theme reads and writes to a new WeatherScenePreference
 * on each call. setEventBus posts a SceneSwitchEvent on the default EventBus.
 */
package com.dradenix.weathersence.data.impl

import com.dradenix.base.event.SceneSwitchEvent
import com.dradenix.iapi.weatherscene.IWeatherSceneApi
import com.dradenix.weathersence.data.WeatherScenePreference
import org.greenrobot.eventbus.EventBus

class IWeatherSceneApiImpl: IWeatherSceneApi{
    override fun setUsingScene(themeId: String) {
        WeatherScenePreference().setUsingScene(themeId )
    }

    override fun getSystemThemeId(): String {
       return WeatherScenePreference().getSystemThemeId()
    }

    override fun getUsingThemeId(): String {
      return  WeatherScenePreference().getUsingThemeId()
    }

    override fun setEventBus() {
       EventBus.getDefault().post(SceneSwitchEvent())
    }
}
