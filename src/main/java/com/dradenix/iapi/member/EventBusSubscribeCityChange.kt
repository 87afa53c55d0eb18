package com.dradenix.iapi.member

/**
 * A city of the user's weather-remind subscriptions changed: removedCityId left the list (0 if
 * none did), cityId came in (0 if none did).
 */
class EventBusSubscribeCityChange(
    val removedCityId: Long,
    val cityId: Long,
    val cityName: String?,
    val cityType: Int,
    val lat: Double,
    val lng: Double
) {
    constructor(removedCityId: Long) : this(removedCityId, 0L, null, 0, 0.0, 0.0)

    constructor(cityId: Long, cityName: String?, cityType: Int, lat: Double, lng: Double) :
        this(0L, cityId, cityName, cityType, lat, lng)
}
