/*
 * Forwards area requests to a LeafRepository it owns and exposes that repository's mCnLeafLiveData
 * as data. Observers of data therefore see what requestData loads.
 */
package com.dradenix.redleaves.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import com.dradenix.common.area.AreaInfo

class CnLeafViewModel(application: Application) : AndroidViewModel(application) {

    private val mRepository by lazy { LeafRepository() }

    fun requestData(info: AreaInfo) {
        mRepository.requestCnLeafData(info)
    }

    val data: MediatorLiveData<LeafData> by lazy {
        mRepository.mCnLeafLiveData
    }
}
