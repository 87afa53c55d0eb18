package com.dradenix.rainclould.data

import com.dradenix.http.rainclould.entity.DisasterListResult
import com.dradenix.location.geo.MJLatLonPoint

/** The district boundary rings found for one disaster. */
data class DistrictSearchResult(val boundaries: List<List<MJLatLonPoint>>, val disaster: DisasterListResult.Disaster)
