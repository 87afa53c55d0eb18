/*
 * Holds a disaster with its list of polygon outlines and matches markers placed at the disaster's
 * point.
 */
package com.dradenix.rainclould.data

import com.mapbox.mapboxsdk.annotations.Marker
import com.mapbox.mapboxsdk.annotations.PolygonOptions
import com.dradenix.http.rainclould.entity.DisasterListResult

class DisasterPolygon(var disaster: DisasterListResult.Disaster, var polygonOptions: ArrayList<PolygonOptions>) 
{
    fun equalsLatLng(marker: Marker?): Boolean
    {
        // Only exact double equality with disaster.lat and disaster.lon counts as a match; a null
        // marker or position gives false.
        return marker != null && marker.position != null && marker.position!!.latitude == disaster.lat && marker.position!!.longitude == disaster.lon
    }
}
