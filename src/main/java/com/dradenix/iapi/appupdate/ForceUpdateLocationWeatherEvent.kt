package com.dradenix.iapi.appupdate

/** The location city's name rule changed, so its weather is fetched again. */
class ForceUpdateLocationWeatherEvent
