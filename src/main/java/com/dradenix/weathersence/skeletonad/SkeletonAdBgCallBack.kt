package com.dradenix.weathersence.skeletonad

/** Reports how loading and playing a skeleton ad went; the Long is the ad's id. */
interface SkeletonAdBgCallBack {
    fun onLoadResourceSuccess(id: Long)
    fun onLoadResourceFailed(id: Long, e: Exception)
    fun onPlaySuccess(id: Long)
    fun onPlayFailed(id: Long, e: Exception)
}
