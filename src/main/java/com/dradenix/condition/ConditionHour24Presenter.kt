/*
 * Feeds weather into the 24-hour callback and returns share bitmaps of the curve. A capture is
 * deferred until the curve has finished calculating. It registers itself as the callback's
 * listener on construction, so readiness and swipe events reach it.
 */
package com.dradenix.condition

import android.graphics.Bitmap

import com.dradenix.base.MJPresenter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.weatherprovider.data.Weather

class ConditionHour24Presenter(callBack: ConditionHour24CallBack) : MJPresenter<ConditionHour24CallBack>(callBack), ConditionHour24CallBack.ConditionHour24Listener {
    private var shareListener: ShareReadyListener? = null
    /**
     * Set only when a share request arrives before the curve is ready.
     */
    private var awaitingShare: Boolean = false

    init {
        mCallback.setListener(this)
    }

    private fun captureShareBitmap() = mCallback.captureBitmap()

    /**
     * Only one pending request is kept; a second call before readiness replaces the first
     * listener.
     */
    fun getShareBitmap(listener: ShareReadyListener?) {
        if (mCallback.isCalculateReady()) {
            listener?.onShareReady(captureShareBitmap())
        } else {
            this.shareListener = listener
            awaitingShare = true
        }
    }

    /**
     * Pending state is cleared on every readiness event, so a deferred request is answered at most
     * once.
     */
    override fun onCalculateReady() {
        if (awaitingShare) {
            shareListener?.onShareReady(captureShareBitmap())
        }
        shareListener = null
        awaitingShare = false
    }

    /**
     * The direction is ignored; every swipe logs the same event.
     */
    override fun onEvent(left: Boolean) {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_LIVEDETAIL_RAINTREND_SD)
    }

    fun updateWeather(weather: Weather) {
        weather.mDetail?.mForecastHourList?.let {
            // The forecast list and its hour entries must both be non-empty; otherwise the
            // callback keeps its previous data.
            if (!it.isEmpty() && !it.mForecastHour.isNullOrEmpty()){
                weather.mDetail?.let { weatherDetail ->
                    mCallback.updateWeather(weatherDetail.timeZone, weatherDetail.mCondition.mSunRise, weatherDetail.mCondition.mSunSet,
                        it.mForecastHour, weatherDetail.mTimeStamp)
                }
            }
        }
    }

    fun updateConfiguration() {
        mCallback.updateConfiguration()
    }

    interface ShareReadyListener {
        fun onShareReady(bitmap: Bitmap)
    }
}
