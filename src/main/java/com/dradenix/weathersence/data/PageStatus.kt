/*
 * Mutable per-page state: a texture id and whether a weather background exists.
 */
package com.dradenix.weathersence.data

class PageStatus (
        var textureId: Int = 0,
        var hasWeatherBg: Boolean = false
)
