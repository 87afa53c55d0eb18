package com.dradenix.ski.viewmodel

import com.dradenix.http.ski.SkiSpotResp

/** The state of the resort list: the last page, and whether it is inside the city, empty, failed or stopped. */
class SkiSpot {
    var data: SkiSpotResp? = null
    var isInner = false
    var intercept = false
    var isEmpty = false
    var isFailure = false
}
