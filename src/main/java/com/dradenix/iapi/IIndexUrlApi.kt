package com.dradenix.iapi

import com.dradenix.api.IAPI
import com.dradenix.weatherprovider.data.Weather

/** Builds the address of a weather index's page for a city's weather. */
interface IIndexUrlApi : IAPI {
    fun getIndexUrl(weather: Weather, url: String?): String?
}
