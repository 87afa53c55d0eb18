package com.dradenix.mjweather.weather.event

import com.dradenix.common.area.AreaInfo

/** A home-screen widget switched the city: the weather tab makes it the current city. */
class WidgetChangeCityEvent(@JvmField val mInfo: AreaInfo?)
