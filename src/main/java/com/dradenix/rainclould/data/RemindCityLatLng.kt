/*
 * Pairs a map coordinate with a reminder city id; cityId plays no part in equality.
 */
package com.dradenix.rainclould.data

import com.mapbox.mapboxsdk.geometry.LatLng

class RemindCityLatLng(lat: Double, lng: Double, val cityId: Long) : LatLng(lat, lng) {

    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }
}
