/*
 * Pairs a row title and display value with a type code; the companion lists the codes.
 */
package com.dradenix.condition.model

data class ConditionWeatherData(
    val type: Int,
    val title: String,
    val value: String
) {
    /**
     * Codes run 1 to 7, but weather2list only emits visibility, UV, pressure and AQI.
     */
    companion object {
        const val TYPE_WIND:Int=1
        const val TYPE_HUMIDITY:Int=2
        const val TYPE_VISIBILITY:Int=3
        const val TYPE_UV:Int=4
        const val TYPE_PRESSURE:Int=5
        const val TYPE_AQI:Int=6
        const val TYPE_MOON:Int=7
    }
}
