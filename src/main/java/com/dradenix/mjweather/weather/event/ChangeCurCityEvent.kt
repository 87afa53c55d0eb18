package com.dradenix.mjweather.weather.event

/** The current city changed: the page of that city refreshes its avatar window. */
class ChangeCurCityEvent
