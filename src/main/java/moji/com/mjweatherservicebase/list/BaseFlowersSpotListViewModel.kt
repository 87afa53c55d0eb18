package moji.com.mjweatherservicebase.list

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dradenix.http.rapeflowers.RapeFlowersSpotResp
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback
import com.dradenix.requestcore.MJToEntityRequest

/**
 * Pages through the spots of a list. Near a place the spots inside its city come first (inner),
 * then those around it; each kind keeps its own cursor. Every answer mutates and republishes one
 * RFlowersSpot.
 */
abstract class BaseFlowersSpotListViewModel(application: Application) : AndroidViewModel(application) {

    val mLiveData by lazy { MutableLiveData<RFlowersSpot>() }
    private val data = RFlowersSpot()
    private var vip = false
    private var lat = -11111.0
    private var lon = -11111.0
    private var innerCursor = ""
    private var outerCursor = ""
    private var loadedAny = false

    fun setVipState(isVip: Boolean) {
        vip = isVip
    }

    fun setCityInfo(lat: Double, lon: Double) {
        this.lat = lat
        this.lon = lon
    }

    /** The request for one page; range 1 is inside the city, 2 around it. */
    protected abstract fun spotRequest(nearby: Boolean, vip: Boolean, areaId: Long, lon: Double, lat: Double,
                                       range: Int, cursor: String): MJToEntityRequest<RapeFlowersSpotResp>

    fun request(nearby: Boolean, areaId: Long, inner: Boolean, needReset: Boolean) {
        if (needReset) {
            innerCursor = ""
            outerCursor = ""
            loadedAny = false
        }
        val firstPage = !loadedAny
        val range = if (!nearby || inner) 1 else 2
        val cursor = if (range == 1) innerCursor else outerCursor
        spotRequest(nearby, vip, areaId, lon, lat, range, cursor).execute(object : MJHttpCallback<RapeFlowersSpotResp>() {
            override fun onSuccess(result: RapeFlowersSpotResp?) {
                data.isFailure = false
                data.intercept = false
                data.isEmpty = false
                data.isInner = range == 1
                if (range == 1) innerCursor = result?.page_cursor ?: "" else outerCursor = result?.page_cursor ?: ""
                if (firstPage && nearby && range == 1 && result?.list.isNullOrEmpty()) {
                    // Nothing inside the city: the list starts with the spots around it.
                    request(nearby, areaId, false, false)
                    return
                }
                if (firstPage && result?.list.isNullOrEmpty()) {
                    data.isEmpty = true
                    data.data = null
                } else {
                    loadedAny = true
                    data.data = result
                }
                mLiveData.value = data
            }

            override fun onFailed(e: MJException?) {
                data.data = null
                data.isEmpty = false
                data.isFailure = firstPage
                data.intercept = !firstPage
                mLiveData.value = data
            }
        })
    }
}
