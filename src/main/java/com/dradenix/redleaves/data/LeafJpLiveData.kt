/*
 * Merges separately loaded leaf and map results into one reused LeafJpData. It publishes only
 * after both setters have run since the last reset; a null argument still counts as arrived.
 */
package com.dradenix.redleaves.data

import androidx.lifecycle.MutableLiveData
import com.dradenix.http.redleaves.entity.JpMapResult
import com.dradenix.http.redleaves.entity.LeafResult

class LeafJpLiveData : MutableLiveData<LeafJpData>() {

    private val mData by lazy { LeafJpData() }
    private var hasMapData = false
    private var hasLeafData = false

    private fun publishIfReady() {
        if (hasLeafData && hasMapData) {
            this.value = mData
        }
    }

    /**
     * Clears the data without publishing. Call it before a new pair of loads; otherwise the first
     * setter publishes at once beside the old other half.
     */
    fun reset() {
        hasMapData = false
        hasLeafData = false
        mData.setMapData(null)
        mData.setLeafData(null)
    }

    fun setLeafData(data: LeafResult?) {
        mData.setLeafData(data)
        hasLeafData = true
        publishIfReady()
    }

    fun setMapData(data: JpMapResult?) {
        mData.setMapData(data)
        hasMapData = true
        publishIfReady()
    }
}
