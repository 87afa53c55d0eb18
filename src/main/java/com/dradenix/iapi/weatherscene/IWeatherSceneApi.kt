/*
 * Sets the theme in use by id, reads it back, gives the system theme's id, and sets up its event
 * bus.
 */
package com.dradenix.iapi.weatherscene

import com.dradenix.api.IAPI

/** The scene in use. */
interface IWeatherSceneApi : IAPI {
    fun setUsingScene(themeId: String)
    fun getSystemThemeId(): String
    fun getUsingThemeId(): String
    fun setEventBus()
}
