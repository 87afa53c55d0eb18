/*
 * Publishes nearby-spot state for both the inner and the outer searches. One NearbyData instance
 * is mutated and posted again on each update, so observers always receive the same object with its
 * flags overwritten.
 */
package com.dradenix.redleaves.data

import androidx.lifecycle.MutableLiveData
import com.dradenix.http.redleaves.entity.RLSearchResponse

class NearbyLiveData : MutableLiveData<NearbyData>() {

    private val nearbyData: NearbyData by lazy { NearbyData() }

    fun setNearbyInner(result: RLSearchResponse?, isFailure: Boolean) {
        nearbyData.failure = isFailure
        // A null attractions list shows the empty state but keeps the previous spots. An empty,
        // non-null list clears it.
        if (result?.attractions == null) {
            nearbyData.showEmpty = true
        } else {
            nearbyData.showEmpty = false
            nearbyData.spots = result.attractions
        }
        value = nearbyData
    }

    fun setNearbyOuter(result: RLSearchResponse?, isFromInner: Boolean, isFirstPage: Boolean, isFailed: Boolean) {
        if (isFromInner) {//国内没数据的情况
            // If the outer search returns nothing after an inner miss, the result is reported
            // through the inner empty state, keeping the failure flag.
            if (!result?.attractions.isNullOrEmpty()) {
                nearbyData.onLyInner = true
            } else {
                setNearbyInner(null, isFailed)
                return
            }
        }
        nearbyData.firstPage = isFirstPage
        nearbyData.outer = true
        if (result?.attractions.isNullOrEmpty()) {
            nearbyData.noOuterData = true
            nearbyData.spots = null
        } else {
            nearbyData.noOuterData = false
            nearbyData.spots = result?.attractions
            // Elvis binds tighter than >=, so a missing list counts as size 0. For example, 20
            // spots sets hasMore to true and 19 sets it to false.
            nearbyData.hasMore = result?.attractions?.size ?: 0 >= LeafRepository.PAGE_NO
        }
        value = nearbyData
    }
}
