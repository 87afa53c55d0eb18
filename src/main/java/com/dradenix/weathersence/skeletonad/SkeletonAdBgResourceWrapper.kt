package com.dradenix.weathersence.skeletonad

import com.dradenix.common.area.AreaInfo

/** What a skeleton ad of one city is made of: its egg folder and its scene folder. */
class SkeletonAdBgResourceWrapper(
        val areaInfo: AreaInfo,
        val eggPath: String,
        val scenePath: String,
        val adId: Long,
        val isLocalInstallPushInfo: Boolean,
        val type: SkeletonAdType,
        val areaCode: String,
        val isNeedShow: Boolean,
        val isDefaultConfig: Boolean
)
