/*
 * Passes paged spot search parameters to a LeafRepository it owns. It exposes that same
 * repository's mCountryLiveData as data, so results of requestData reach data's observers.
 */
package com.dradenix.redleaves.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class LeafCountryViewModel(application: Application) : AndroidViewModel(application) {

    private val mRepository by lazy { LeafRepository() }

    fun requestData(cityId: Int, keyWord: String, lon: Double, lat: Double, page_no : Int, page_size : Int) {
        mRepository.requestCountrySpot(cityId, keyWord, lon, lat, page_no, page_size)
    }

    val data: MutableLiveData<CountryData> by lazy {
        mRepository.mCountryLiveData
    }
}
