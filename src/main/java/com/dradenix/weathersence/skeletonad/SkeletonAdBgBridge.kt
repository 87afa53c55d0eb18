package com.dradenix.weathersence.skeletonad

import com.dradenix.common.area.AreaInfo

/** What the weather page asks of the scene about skeleton ads. */
interface SkeletonAdBgBridge {
    /** The resource paths of the ad playing in the city, empty when none plays. */
    fun getCurrentPlayAnimation(areaInfo: AreaInfo?): Array<String>
    fun loadSkeletonResource(wrapper: SkeletonAdBgResourceWrapper, callBack: SkeletonAdBgCallBack)
    fun setOnClickListener(areaInfo: AreaInfo?, listener: OnSkeletonAdBgClickListener)
    fun removeAdBg(areaInfo: AreaInfo?)
    fun removeAdBgEgg(areaInfo: AreaInfo?)
    fun removeAll()
}
