/*
 * An empty class with no fields or methods, usable as a bare marker type.
 */
package com.dradenix.mjweather.weather.event

class WeatherOperationChangeEvent
