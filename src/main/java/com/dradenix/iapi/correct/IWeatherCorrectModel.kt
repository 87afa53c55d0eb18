package com.dradenix.iapi.correct

import android.view.View
import com.dradenix.api.IAPI
import com.dradenix.entity.ShortFeed

/** The weather correction module, for pages that offer a correction or show the last one. */
interface IWeatherCorrectModel : IAPI {
    fun showBottomFeed(view: View, cityID: Int, isLocation: Boolean)
    fun saveLastFeedBackData(data: ShortFeed.Data)
    fun getLastFeedBackData(): ShortFeed.Data?
    fun isIn15Minute(): Boolean
}
