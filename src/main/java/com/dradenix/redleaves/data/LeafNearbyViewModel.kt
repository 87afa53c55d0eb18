/*
 * Routes nearby requests to one of two repository loads by distance type. It exposes the
 * repository's mNearbyLiveData as data.
 */
package com.dradenix.redleaves.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class LeafNearbyViewModel(application: Application) : AndroidViewModel(application) {

    private val mRepository by lazy { LeafRepository() }

    fun request(cityId: Int, lon: Double, lat: Double, distance_type: Int) {
        // Only type 1 chooses the inner request. Any other value, such as 0, 2 or a negative, goes
        // to the outer request with false.
        if (distance_type == 1) {
            mRepository.requestNearbyInner(cityId, lon, lat)
        } else {
            mRepository.requestNearbyOuter(cityId, lon, lat,false)
        }
    }

    val data: MutableLiveData<NearbyData> by lazy {
        mRepository.mNearbyLiveData
    }
}
