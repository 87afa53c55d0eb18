package com.dradenix.mjweather.shorttimedetail

/**
 * Told when the short-time page's parts have loaded: the map (RadarMapFragment) and the weather
 * panel.
 */
interface PageLoadStatus {
    fun onMapViewLoadSuccess()

    fun onWeatherViewLoadSuccess()
}
