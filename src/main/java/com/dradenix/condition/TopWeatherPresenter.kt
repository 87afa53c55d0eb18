/*
 * Builds the list of current-condition rows for an area and passes it to the callback, and relays
 * live image results from a view model shared by the activity. The view model is fetched and
 * observed once in init, tied to the activity's lifecycle, so later refresh calls only need to
 * trigger it and each emitted value reaches the callback. The row list is built off the main
 * thread, and the callback is then invoked on the UI dispatcher. The other public methods forward
 * straight to the callback.
 */
package com.dradenix.condition

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dradenix.api.APIManager
import com.dradenix.base.MJPresenter
import com.dradenix.common.area.AreaInfo
import com.dradenix.condition.model.ConditionWeatherData
import com.dradenix.condition.model.WeatherInfoModel
import com.dradenix.condition.viewmodel.ConditionNearMomentViewModel
import com.dradenix.dispatcher.MJDispatchers
import com.dradenix.iapi.phase.IPhaseAPI
import com.dradenix.preferences.units.ELanguage
import com.dradenix.preferences.units.SettingCenter
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.AppDelegate
import com.dradenix.weatherprovider.data.Weather
import java.util.Calendar
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TopWeatherPresenter(activity: FragmentActivity, callback: TopWeatherCallBack) : MJPresenter<TopWeatherCallBack>(callback) {
    private val weatherInfoModel = WeatherInfoModel()
    private var nearMomentViewModel: ConditionNearMomentViewModel

    init {
        // Obtained with the activity as scope, so any other component of the same activity asking
        // for this class receives the same instance and data.
        nearMomentViewModel = ViewModelProviders.of(activity).get(ConditionNearMomentViewModel::class.java)
        nearMomentViewModel.mData.observe(activity, Observer { conditionNearMomentModel ->
            if (conditionNearMomentModel?.top != null && !TextUtils.isEmpty(conditionNearMomentModel.top.path)) {
                // Only data with a non-null top whose path is non-empty counts as loadable; null
                // data or an empty path goes to showLiveError.
                mCallback.loadLiveImage(conditionNearMomentModel)
            } else {
                mCallback.showLiveError()
            }
        })
    }

    fun show(info: AreaInfo, weather: Weather, title: MJTitleBar) {
        // Without an explicit dispatcher this coroutine runs on the default pool, so weather2list
        // and the phase calculation stay off the main thread.
        GlobalScope.launch {
            val datas = buildWeatherList(info, weather)
            withContext(MJDispatchers.UI) {
                mCallback.show(weather, info, datas, title)
            }
        }
    }

    private fun buildWeatherList(areaInfo: AreaInfo, weather: Weather): ArrayList<ConditionWeatherData> {
        val context = AppDelegate.getAppContext()
        val weatherList = weatherInfoModel.weather2list(context, weather, areaInfo)
        // 月相仅在简体中文下展示
        if (ELanguage.CN == SettingCenter.getInstance().currentLanguage) {
            val phaseAPI = APIManager.getLocal(IPhaseAPI::class.java)
            // When no local phase API is registered, the list is returned without a moon phase
            // row.
            if (phaseAPI != null) {
                val context = AppDelegate.getAppContext()
                val cityLatLng = weatherInfoModel.getCityLatLng(areaInfo, context)
                val (latitude, longitude) = cityLatLng
                // The calendar uses the city's time zone, so the phase is computed for the city's
                // local time, not the device's.
                val currentCalendar = Calendar.getInstance(weatherInfoModel.getCityTimeZone(weather))
                val phaseString = phaseAPI.getPhaseString(latitude, longitude, currentCalendar)
                // Type 7 is what ConditionAdapter maps to the moon icon, the trailing enter arrow
                // and the click that opens the lunar phase page.
                weatherList.add(ConditionWeatherData(7, AppDelegate.getAppContext().getString(R.string.more_phase), phaseString))
            }
        }
        return weatherList
    }

    fun changeVideoState(play: Boolean) {
        mCallback.changeVideoState(play)
    }

    /**
     * 由回调判断广告是否在可见区域内
     */
    fun checkAdInWindow(titleBarHeight: Int): Boolean {
        return mCallback.checkAdInWindow(titleBarHeight)
    }

    fun recordLiveAdShow(titleBarHeight: Int) {
        mCallback.recordLiveAdShow(titleBarHeight)
    }

    /**
     * 刷新近景
     */
    fun refresh() {
        // Location info is set up before the refresh is requested; the result comes back through
        // the mData observer registered in init.
        nearMomentViewModel.initLocationInfo()
        nearMomentViewModel.refresh()
    }

    fun selfRefresh() {
        mCallback.selfRefresh()
    }

    fun updateAd() {
        mCallback.updateAd()
    }

    companion object
}
