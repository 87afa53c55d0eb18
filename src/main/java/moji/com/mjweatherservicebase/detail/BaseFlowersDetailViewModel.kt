package moji.com.mjweatherservicebase.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** A flower spot's detail and whether the user subscribes to it, loaded by the subclass. */
abstract class BaseFlowersDetailViewModel : ViewModel() {

    val mDetailLiveData = MutableLiveData<DetailData>()
    val mSubStatusLiveData = MutableLiveData<Boolean>()

    abstract fun loadDetailData(spotId: Long)

    abstract fun reloadSubStatus(spotId: Long)
}
