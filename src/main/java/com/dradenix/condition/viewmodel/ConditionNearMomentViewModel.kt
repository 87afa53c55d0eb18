/*
 * Loads pages of nearby moments over HTTP and publishes them through LiveData for a screen to
 * observe. initLocationInfo fills in the city id and coordinates that every request sends, so it
 * should run before refresh or loadMore. Otherwise the zero defaults are sent. Each successful
 * response replaces the shared page cursor that the next request passes on.
 */
package com.dradenix.condition.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.condition.model.ConditionNearMomentModel
import com.dradenix.http.snsforum.ConditionNearLiveViewRequest
import com.dradenix.http.snsforum.entity.ConditionLiveResult
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback
import com.dradenix.tool.AppDelegate

class ConditionNearMomentViewModel : ViewModel() {

    companion object

    val mData = MutableLiveData<ConditionNearMomentModel>()
    /**
     * Stays 0 when there is no current area.
     */
    private var cityId: Long = 0L
    val mCityRankStatus = MutableLiveData<Boolean>()
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    /**
     * Holds the cursor from the last successful response. It is empty before the first one, and
     * also when the server returns no cursor.
     */
    private var mPageCursor: String = ""
    val mShowNearMoment = MutableLiveData<Boolean>()

    fun refresh() {
        requestMoments(true)
    }

    fun loadMore() {
        requestMoments(false)
    }

    fun initLocationInfo() {
        val currentArea = MJAreaManager.getCurrentArea()
        currentArea?.let {
            cityId = it.cityId.toLong()
        }
        // Posts false when there is no current area.
        mCityRankStatus.postValue(currentArea?.isLocation ?: false)
        // When no stored location comes back, the coordinates keep their previous values.
        HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION)?.let {
            latitude = it.latitude
            longitude = it.longitude
        }
    }

    /**
     * The fourth argument is 0 for a refresh and 1 for a further page. The value 20 and the stored
     * cursor are sent on every call.
     */
    private fun requestMoments(isRefresh: Boolean) = ConditionNearLiveViewRequest(cityId, latitude, longitude, if (isRefresh) 0 else 1, 20, mPageCursor)
            .execute(object : MJHttpCallback<ConditionLiveResult>() {

                override fun onSuccess(result: ConditionLiveResult?) {
                    if (result != null && result.OK()) {
                        mPageCursor = result.page_cursor ?: ""
                        // The model carries isRefresh, so observers know which kind of request
                        // produced the list.
                        mData.postValue(ConditionNearMomentModel(isRefresh, result.list, result.top_bean, result.hasMore()))
                        mShowNearMoment.postValue(true)
                    } else {
                        // A non-OK result posts nothing to mData and keeps the old cursor.
                        mShowNearMoment.postValue(false)
                    }
                }

                override fun onFailed(e: MJException) {
                    // Unlike a non-OK result, a failure still posts a model with no list and
                    // hasMore false. This way mData observers also learn that the request ended.
                    mData.postValue(ConditionNearMomentModel(isRefresh, null, null, false))
                    mShowNearMoment.postValue(false)
                }
            })
}
