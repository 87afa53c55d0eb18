package com.dradenix.weathersence.skeletonad

import android.os.Handler
import android.os.Looper

/** Hands every report of the render side on to [callBack] on the main thread. */
class MainSkeletonAdBgCallBack(private val callBack: SkeletonAdBgCallBack) : SkeletonAdBgCallBack {
    private val handler = Handler(Looper.getMainLooper())

    override fun onLoadResourceSuccess(id: Long) { handler.post { callBack.onLoadResourceSuccess(id) } }
    override fun onLoadResourceFailed(id: Long, e: Exception) { handler.post { callBack.onLoadResourceFailed(id, e) } }
    override fun onPlaySuccess(id: Long) { handler.post { callBack.onPlaySuccess(id) } }
    override fun onPlayFailed(id: Long, e: Exception) { handler.post { callBack.onPlayFailed(id, e) } }
}
