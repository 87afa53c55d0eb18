/*
 * Ties a map marker to the disaster it shows and a changeable type code.
 */
package com.dradenix.rainclould.data

import com.mapbox.mapboxsdk.annotations.Marker
import com.dradenix.http.rainclould.entity.DisasterListResult

class DisasterMarker(var disasterType: Int, val marker: Marker, val disaster: DisasterListResult.Disaster)
