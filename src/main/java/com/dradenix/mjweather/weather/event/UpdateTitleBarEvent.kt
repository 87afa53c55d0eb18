package com.dradenix.mjweather.weather.event

import com.dradenix.common.area.AreaInfo

/** Posted when a city's weather has been updated, so the weather tab redraws the title bar for it. */
class UpdateTitleBarEvent(@JvmField val info: AreaInfo?)
