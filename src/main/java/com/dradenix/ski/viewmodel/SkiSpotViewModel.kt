/*
 * Loads paged ski spot lists and publishes them through mLiveData, either nearby through
 * SkiNearbyRequest (inner or outer) or by region through SkiRegionRequest. request() picks the
 * branch from its flags and can reset first. nearCursor and regionCursor carry the page position
 * between calls, and an empty cursor marks a first load. headerAdded records whether a header row
 * has been put into the nearby list, so it is added only once. Every response changes and reposts
 * the same SkiSpot instance, so its flags stay set until reset().
 */
package com.dradenix.ski.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dradenix.http.ski.SkiNearbyRequest
import com.dradenix.http.ski.SkiRegionRequest
import com.dradenix.http.ski.SkiSpotResp
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback
import com.dradenix.tool.log.MJLogger

class SkiSpotViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Passed as the first argument of every request and changed only through setVipState.
     */
    private var vip = false
    /**
     * Shared by the inner and outer paths and cleared only by reset(), so once any path adds a
     * header the other paths add none.
     */
    private var headerAdded = false
    /**
     * Shared by requestInner and requestOuter; requestInner treats an empty value as the first
     * load.
     */
    private var nearCursor = ""
    private var regionCursor = ""
    /**
     * One instance that is changed and reposted, so observers see fields left over from earlier
     * responses unless reset() clears them.
     */
    private val data by lazy { SkiSpot() }
    /**
     * Nearby requests read these fields rather than taking parameters, so setCityInfo must run
     * first; until then both hold -11111.0.
     */
    private var cityLat: Double = -11111.0
    private var cityLon: Double = -11111.0
    val mLiveData by lazy { MutableLiveData<SkiSpot>() }

    /**
     * 注意处理cursors
     */
    fun request(nearby: Boolean, cityId: Long, inner: Boolean, needReset: Boolean) {
        MJLogger.d("SkiSpotViewModel", "request: $inner")
        // Resetting clears both cursors and all flags, so the branch below starts again from its
        // first page.
        if (needReset) {
            reset()
        }
        if (nearby) {
            MJLogger.d("SkiSpotViewModel", "request in or out:$inner ")
            if (inner) {
                requestInner(cityId, cityLon, cityLat)
            } else {
                // This path always passes false, so the type 7 first-page branch in requestOuter
                // is never reached from here.
                requestOuter(cityId, cityLon, cityLat, false)
            }
        } else {
            requestRegion(cityId)
        }
    }

    fun requestOuter(cityId: Long, lon: Double, lat: Double, isFirstPage: Boolean) {
        MJLogger.d("SkiSpotViewModel", "requestOuter: $isFirstPage")
        // Clears the flags left by an earlier response before this one sets them again.
        data.isInner = false
        data.intercept = false
        SkiNearbyRequest(vip, 2, cityId, lon, lat, 2, nearCursor).execute(object : MJHttpCallback<SkiSpotResp>() {
            override fun onSuccess(t: SkiSpotResp?) {
                if (t != null && t.OK()) {
                    // First-page handling returns early. An empty list only sets isEmpty;
                    // otherwise a type 7 header row is put in front of the results and the first
                    // real row loses its divider.
                    if (isFirstPage) {
                        if (t.list.isEmpty()) {
                            data.isEmpty = true
                            mLiveData.value = data
                        } else {
                            nearCursor = t.page_cursor
                            headerAdded = true
                            t.list[0].noDivider = true
                            val listBean = SkiSpotResp.ListBean()
                            listBean.type = 7
                            t.list.add(0, listBean)
                            data.isInner = true
                            data.data = t
                            mLiveData.value = data
                        }
                        return
                    }
                    // On later pages a type 4 header is added only if no earlier page added one.
                    // For example, an inner first page whose distance_type is not 2 leaves
                    // headerAdded false, so the first outer page gets the header and later outer
                    // pages do not.
                    if (!headerAdded) {
                        if (!t.list.isNullOrEmpty()) {
                            t.list[0].noDivider = true
                            val listBean = SkiSpotResp.ListBean()
                            listBean.type = 4
                            t.list.add(0, listBean)
                        }
                    }
                    // The cursor moves forward and headerAdded becomes true even when this page
                    // came back empty.
                    nearCursor = t.page_cursor
                    headerAdded = true
                    data.data = t
                    mLiveData.value = data
                } else {
                    // A null or non-OK response takes the same path as a network failure.
                    onFailed(null)
                }
            }

            // A failure on the first page sets isFailure. A failure on a later page sets intercept
            // and clears data.data instead, so observers can tell the two apart.
            override fun onFailed(e: MJException?) {
                if (isFirstPage) {
                    data.isFailure = true
                    mLiveData.value = data
                    return
                }
                data.intercept = true
                data.data = null
                mLiveData.value = data
            }
        })
    }

    private fun requestInner(cityId: Long, lon: Double, lat: Double) {
        // Worked out before the request is sent and captured by the callback, so the response is
        // judged by the cursor state at send time.
        val loaded = !TextUtils.isEmpty(nearCursor)
        MJLogger.d("SkiSpotViewModel", "requestInner: $loaded")
        data.intercept = false
        SkiNearbyRequest(vip, 2, cityId, lon, lat, 1, nearCursor).execute(object : MJHttpCallback<SkiSpotResp>() {
            override fun onSuccess(t: SkiSpotResp?) {
                if (!loaded) {
                    if (t != null && t.OK()) {
                        if (!t.list.isNullOrEmpty()) {
                            nearCursor = t.page_cursor
                            // When distance_type is 2, a type 7 header is added, isInner becomes
                            // false and headerAdded is set. Otherwise a type 1 header is added,
                            // isInner is true and headerAdded stays false.
                            if (t.distance_type == 2) {
                                headerAdded = true
                                t.list[0].noDivider = true
                                val listBean = SkiSpotResp.ListBean()
                                listBean.type = 7
                                t.list.add(0, listBean)
                                data.isInner = false
                                data.data = t
                                mLiveData.value = data
                                return
                            }
                            t.list[0].noDivider = true
                            val listBean = SkiSpotResp.ListBean()
                            listBean.type = 1
                            t.list.add(0, listBean)
                            data.isInner = true
                            data.data = t
                            mLiveData.value = data
                            return
                        }
                        // An empty first page only sets isEmpty on the shared object, and the
                        // cursor stays empty.
                        this@SkiSpotViewModel.data.isEmpty = true
                        this@SkiSpotViewModel.mLiveData.value = this@SkiSpotViewModel.data
                        return
                    }
                    onFailed(null)
                    return
                }
                // Later inner pages get no header row; they only move the cursor forward and mark
                // the result as inner.
                if (t != null && t.OK()) {
                    nearCursor = t.page_cursor
                    data.isInner = true
                    data.data = t
                    mLiveData.value = data
                } else {
                    onFailed(null)
                }
            }

            override fun onFailed(e: MJException?) {
                if (!loaded) {
                    data.isFailure = true
                    mLiveData.value = data
                    return
                }
                // A later-page failure keeps isInner true and signals the failure through
                // intercept with no data.
                data.isInner = true
                data.data = null
                data.intercept = true
                mLiveData.value = data
            }
        })
    }

    private fun requestRegion(cityId: Long) {
        MJLogger.d("SkiSpotViewModel", "requestRegion:")
        // An empty regionCursor marks the first region page, in the same way requestInner uses
        // nearCursor.
        val loaded = !TextUtils.isEmpty(regionCursor)
        data.intercept = false
        SkiRegionRequest(vip, cityId, regionCursor).execute(object : MJHttpCallback<SkiSpotResp>() {
            override fun onSuccess(t: SkiSpotResp?) {
                if (t != null && t.OK()) {
                    // Only a non-empty page moves regionCursor forward.
                    if (!t.list.isNullOrEmpty()) {
                        regionCursor = t.page_cursor
                        this@SkiSpotViewModel.data.data = t
                        mLiveData.value = this@SkiSpotViewModel.data
                        return
                    }
                    // On an empty page, isEmpty is set only for a first load. A later empty page
                    // reposts the object with data.data still holding the previous response.
                    if (!loaded) {
                        data.isEmpty = true
                    }
                    mLiveData.value = this@SkiSpotViewModel.data
                } else {
                    onFailed(null)
                }
            }

            override fun onFailed(e: MJException?) {
                if (!loaded) {
                    data.isFailure = true
                    mLiveData.value = data
                    return
                }
                data.intercept = true
                data.data = null
                mLiveData.value = data
            }
        })
    }

    fun setVipState(open: Boolean) {
        vip = open
    }

    /**
     * Clears all paging state without posting anything. vip and the city coordinates are kept.
     */
    fun reset() {
        data.isEmpty = false
        data.isFailure = false
        data.isInner = false
        data.data = null
        nearCursor = ""
        headerAdded = false
        data.intercept = false
        regionCursor = ""
    }

    fun setCityInfo(lat: Double, lon: Double) {
        cityLat = lat
        cityLon = lon
    }

    companion object {
        const val TAG = "SkiViewModel"
        const val TYPE_INNER = 1
        const val TYPE_OUTER = 2
    }
}
