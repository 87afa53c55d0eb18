package com.dradenix.mjfloatball

import com.dradenix.http.snsforum.entity.NearLiveResult
import com.dradenix.http.snsforum.entity.WaterFallPictureResult

/** What the float ball's detail shows: the hot pictures and the live pictures nearby. */
class FloatDetailBean {
    var waterFallPictureResult: WaterFallPictureResult? = null
    var nearLiveResult: NearLiveResult? = null
}
