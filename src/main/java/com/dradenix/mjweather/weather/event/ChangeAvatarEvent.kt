package com.dradenix.mjweather.weather.event

/** The avatar was changed; isWeatherChangeSuit marks a change to the weather outfit just downloaded. */
class ChangeAvatarEvent {
    @JvmField
    var isWeatherChangeSuit = false

    fun setWeatherChangeSuit(weatherChangeSuit: Boolean) {
        isWeatherChangeSuit = weatherChangeSuit
    }
}
