package com.dradenix.mjweather.weather.index

/**
 * Told by [IndexLoginHelper] when a sign-in started from an index card has finished.
 */
interface IndexLoginResultCallback {
    fun onLoginResult()
}
