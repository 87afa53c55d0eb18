/*
 * Reuses one CountryData object for every update. setFirstPage and setSearch only change flags and
 * notify no one, so call them before setData. setData records failure and spots, then publishes.
 */
package com.dradenix.redleaves.data

import androidx.lifecycle.MutableLiveData
import com.dradenix.http.redleaves.entity.RLSearchResponse

class CountryLiveData : MutableLiveData<CountryData>() {

    private val mCountryData by lazy { CountryData() }

    fun setData(result: RLSearchResponse?, failure: Boolean) {
        mCountryData.setFailure(failure)
        mCountryData.setSpots(result?.attractions)
        this.value = mCountryData
    }

    fun setFirstPage(firstPage: Boolean) {
        mCountryData.setMIsFirstPage(firstPage)
    }

    fun setSearch(isSearch: Boolean) {
        mCountryData.setSearch(isSearch)
    }
}
