package moji.com.mjweatherservicebase.list

import com.dradenix.http.rapeflowers.RapeFlowersSpotResp

/**
 * What the spot list shows next: a page (data) and whether it lies inside the city, or why there
 * is none: an empty or failed first page, or a failed later page (intercept).
 */
class RFlowersSpot {
    var data: RapeFlowersSpotResp? = null
    var isInner = true
    var isEmpty = false
    var isFailure = false
    var intercept = false
}
