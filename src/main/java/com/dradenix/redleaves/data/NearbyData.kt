package com.dradenix.redleaves.data

import com.dradenix.http.redleaves.entity.Spot

/** The spots near a place, as NearbyLiveData fills it. */
class NearbyData {
    var failure = false
    var showEmpty = false
    var spots: List<Spot>? = null
    var onLyInner = false
    var firstPage = false
    var outer = false
    var noOuterData = false
    var hasMore = false
}
