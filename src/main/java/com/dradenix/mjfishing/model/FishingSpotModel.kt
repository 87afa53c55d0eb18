/*
 * Fetches the fishing spot list, the details of one spot, and sends spot error reports, publishing
 * each result to its own LiveData with null for any failure. The spot list is paged by pageCursor:
 * a request with pagePast 0 clears it, and each successful page stores the cursor it returns so
 * the next page can continue from there.
 */
package com.dradenix.mjfishing.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradenix.http.fishing.FishingPlaceDetailRequest
import com.dradenix.http.fishing.FishingSpotErrorRequest
import com.dradenix.http.fishing.FishingSpotListRequest
import com.dradenix.http.fishing.entity.FishingPlaceDetailResp
import com.dradenix.http.fishing.entity.FishlingSpotList
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.entity.MJBaseRespRc

class FishingSpotModel : ViewModel(){
    /**
     * Cursor from the last successful list page; empty before the first page and after a reset.
     */
    private var pageCursor = ""

    /*钓场列表*/
    val mData = MutableLiveData<FishlingSpotList>()
    val fishingPlaceDetail = MutableLiveData<FishingPlaceDetailResp>()
    /**
     * Holds "success" for an accepted report and null otherwise, so observers can tell only those
     * two outcomes apart.
     */
    val fishingSpotError = MutableLiveData<String>()
    /*反馈钓场错误*/
    fun fishingSpotErrorReport(id : Long, type : Int, description : String, contact : String){
        FishingSpotErrorRequest(id, type, description, contact).execute(object : MJBaseHttpCallback<MJBaseRespRc>(){
            override fun onSuccess(t: MJBaseRespRc?) {
                if (t != null && t.OK()) {
                    fishingSpotError.value = "success"
                }else{
                    fishingSpotError.value = null
                }
            }

            override fun onFailed(error: MJException) {
                fishingSpotError.value = null
            }
        })
    }
    /*钓场列表*/
    fun getFishingSpotList(city_id : Long, pagePast : Int, is_location: Int, longitude: Double, latitude: Double){
        // pagePast 0 starts the list over; any other value continues from the stored cursor.
        if (pagePast == 0){
            pageCursor = ""
        }
        FishingSpotListRequest(city_id, pagePast,PAGE_LENGTH,pageCursor, is_location, longitude, latitude).execute(object : MJBaseHttpCallback<FishlingSpotList>(){
            override fun onSuccess(t: FishlingSpotList?) {
                if (t != null && t.OK()){
                    // A missing cursor in the response is stored as an empty string.
                    pageCursor = t.page_cursor ?: ""
                    mData.value = t
                }else{
                    // A failed page publishes null but keeps pageCursor, so a retry with the same
                    // pagePast reuses it.
                    mData.value = null
                }
            }
            override fun onFailed(error: MJException) {
                mData.value = null
            }
        })
    }
    /*钓场详情*/
    fun getFishingPlaceDetail(id : Long, is_location: Int, longitude: Double, latitude: Double){
        FishingPlaceDetailRequest(id, is_location, longitude, latitude).execute(object : MJBaseHttpCallback<FishingPlaceDetailResp>(){
            override fun onSuccess(t: FishingPlaceDetailResp?) {
                // Only an OK response is published; a null or non-OK response publishes null.
                if (t != null && t.OK()){
                    fishingPlaceDetail.value = t
                }else{
                    fishingPlaceDetail.value = null
                }
            }
            override fun onFailed(error: MJException) {
                fishingPlaceDetail.value = null
            }
        })
    }

    companion object {
        /**
         * Page size sent with every spot-list request.
         */
        const val PAGE_LENGTH = 20
    }
}
