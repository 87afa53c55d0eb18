/*
 * Fits a personalized index card into the weather list by forwarding the layout id, view creation,
 * binding, ad-show recording, login results, destroy and visible-region events to a
 * PersonalWeatherCardPresenter. The presenter is created lazily on first use and casts the context
 * to FragmentActivity, so any other context throws ClassCastException at that moment.
 */
package com.dradenix.mjweather.weather.control

import android.content.Context
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.dradenix.mjpersonalmodule.PersonalWeatherCardPresenter
import com.dradenix.mjpersonalmodule.data.IndexCard
import com.dradenix.mjweather.MainActivity
import com.dradenix.mjweather.weather.index.IndexLoginResultCallback

class WeatherIndexViewControl(context: Context) : MJWhetherViewControl<IndexCard>(context),
        IndexLoginResultCallback, PersonalWeatherCardPresenter.Callback {

    private val mPresenter by lazy {
        PersonalWeatherCardPresenter(context as FragmentActivity, this@WeatherIndexViewControl)
    }

    override fun getResLayoutId() = mPresenter.getResLayoutId()

    override fun onCreatedView(view: View) {
        mPresenter.onCreateView(view)
    }

    override fun onBindView(view: View) {

    }

    override fun onBindViewData(indexCard: IndexCard) {
        mPresenter.onBindViewData(indexCard)
    }

    fun recordAdShow() {
        mPresenter.recordAdShow()
    }

    /**
     * True when viewPosition lies within the inclusive adapter range. Example: first 3, last 7 and
     * position 7 give true; position 8 gives false.
     */
    override fun isRecordShow(): Boolean {
        val viewPositionForRecord = viewPosition
        return mAdapterFirPos <= viewPositionForRecord && mAdapterLastPos >= viewPositionForRecord
    }

    override fun onDestroy() {
        // The base cleanup runs before the presenter's.
        super.onDestroy()
        mPresenter.onDestroy()
    }

    override fun onLoginResult() {
        mPresenter.onLoginResult()
    }

    override fun openLogin() {
        (context as MainActivity)
    }

    fun eventIndexViewCard(left: Int, top: Int, right: Int, bottom: Int) {
        mPresenter.eventIndexViewCard(left, top, right, bottom)
    }

}
