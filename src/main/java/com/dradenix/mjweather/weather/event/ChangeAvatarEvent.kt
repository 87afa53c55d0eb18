package com.dradenix.mjweather.weather.event

/** The avatar in use changed; isWeatherChangeSuit when the weather chose a new suit for it. */
class ChangeAvatarEvent {
    @JvmField
    var isWeatherChangeSuit: Boolean = false

    fun setWeatherChangeSuit(weatherChangeSuit: Boolean) {
        isWeatherChangeSuit = weatherChangeSuit
    }
}
