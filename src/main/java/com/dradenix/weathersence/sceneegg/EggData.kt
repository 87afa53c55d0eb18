package com.dradenix.weathersence.sceneegg

import com.dradenix.weathersence.skeletonad.OnSkeletonAdBgClickListener

/**
 * A hit on a scene egg: what it links to, whether it is an ad (then its click goes to
 * [mOnSkeletonAdBgClickListener]) and whether it takes clicks at all.
 */
data class EggData(
        val egg_id: Long,
        val isAD: Boolean,
        val link_type: Int,
        val link_sub_type: Int,
        val link_param: String,
        val path: String,
        val canClick: Boolean,
        val mOnSkeletonAdBgClickListener: OnSkeletonAdBgClickListener?
)
