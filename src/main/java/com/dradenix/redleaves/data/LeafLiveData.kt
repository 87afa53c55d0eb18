/*
 * Gathers activity pictures, leaf results and city lists into one reused LeafData. It publishes
 * once all three have arrived, or at once when setLeafData is forced. The flags are never cleared,
 * so after the first full set each of these setters publishes again. Banner, share and sub-picture
 * values are only stored and reach observers with the next publish.
 */
package com.dradenix.redleaves.data

import androidx.lifecycle.MediatorLiveData
import com.dradenix.http.redleaves.entity.LeafResult
import com.dradenix.http.snsforum.entity.WaterFallPicture
import com.dradenix.http.sunstroke.bean.SunstrokeCitysBean
import java.util.LinkedHashMap

class LeafLiveData : MediatorLiveData<LeafData>() {

    private val mLeafData by lazy { LeafData() }
    private var hasActivityData = false
    private var hasLeafData = false
    private var hasCityData = false

    /**
     * force skips the check. For example, a failed leaf load with forceUpdate true publishes even
     * before activity or city data exist, with those fields still unset.
     */
    private fun publishIfReady(force: Boolean) {
        if (force || (hasActivityData && hasLeafData && hasCityData)) {
            this.value = mLeafData
        }
    }

    fun setActivityData(picList: MutableList<WaterFallPicture>?, title: String?, id: Long) {
        hasActivityData = true
        mLeafData.setLiveViewData(picList)
        mLeafData.setLiveViewTitle(title)
        mLeafData.setLiveViewID(id)
        publishIfReady(false)
    }

    fun setBannerData(bannerData: BannerData?) {
        mLeafData.setBannerData(bannerData)
    }

    fun setCityData(cityData: LinkedHashMap<String, MutableList<SunstrokeCitysBean.CityInfo>>?) {
        hasCityData = true
        mLeafData.setCityData(cityData)
        publishIfReady(false)
    }

    fun setLeafData(data: LeafResult?, isFailure: Boolean, forceUpdate: Boolean) {
        mLeafData.setLeafData(data)
        mLeafData.setFailure(isFailure)
        hasLeafData = true
        publishIfReady(forceUpdate)
    }

    fun setShareAction(sharePicPath: String?) {
        mLeafData.setSharePicPath(sharePicPath)
    }

    fun setSubAction(subPicPath: String?) {
        mLeafData.setSubPicPath(subPicPath)
    }
}
