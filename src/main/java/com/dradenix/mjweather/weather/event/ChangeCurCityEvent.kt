package com.dradenix.mjweather.weather.event

/** The current city changed; each weather page checks whether it is now the current one. */
class ChangeCurCityEvent
