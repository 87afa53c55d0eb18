/*
 * Loads weather for an area and the home mood data, and publishes both through one LiveData of
 * MoodWeatherResult. requestDataForAreaInfo uses cached weather while it is still fresh and
 * otherwise runs a WeatherUpdater; valid weather is then passed to requestMood. requestMood reuses
 * an earlier successful mood unless forced, or else fetches it. requestMoodConfRes is called only
 * when the server's srcVer is newer than the stored config version. Failure paths post an error
 * code and carry over the previous mood.
 */
package com.dradenix.mjweather.mjb.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.dradenix.common.area.AreaInfo
import com.dradenix.location.entity.MJLocation
import com.dradenix.mjweather.mjb.MoodWeatherResult
import com.dradenix.mjweather.mjb.http.HomeMoodRequest
import com.dradenix.mjweather.mjb.http.HomeMoodResp
import com.dradenix.mjweather.mjb.http.MoodConfRequest
import com.dradenix.mjweather.mjb.http.MoodConfResp
import com.dradenix.mjweather.mjb.utils.MoodPrefer
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.weatherprovider.data.Weather
import com.dradenix.weatherprovider.provider.WeatherProvider
import com.dradenix.weatherprovider.update.Result
import com.dradenix.weatherprovider.update.WeatherUpdateListener
import com.dradenix.weatherprovider.update.WeatherUpdater

open class MoodWeatherViewModel : ViewModel() {

    private val requestResultLazy = lazy {
        MutableLiveData<MoodWeatherResult>()
    }

    /**
     * Freshness window in milliseconds: 15 × 60 × 1000 = 900,000.
     */
    private val minute15 = 15 * 60 * 1000


    /**
     * Shorter window for located weather: 300,000 ms.
     */
    private val minute5 = 5 * 60 * 1000


    val MINUTE_15: Int
        get() {
            return minute15
        }

    val MINUTE_5: Int
        get() {
            return minute5
        }

    val requestResult by requestResultLazy

    /**
     * Returns false only when the condition is present and non-empty and the data is within its
     * window. Example: non-located weather updated at t stays fresh through t + 900,000 ms
     * inclusive. Null weather or a missing condition always needs a request.
     */
    fun checkNeedWeatherRequest(weather: Weather?): Boolean {

        if (weather?.mDetail?.mCondition != null
                && !weather.mDetail.mCondition.isEmpty &&
                weather.mUpdatetime + (if (weather.isLocation) MINUTE_5 else MINUTE_15) >= System.currentTimeMillis()
        ) {
            return false
        }
        return true
    }

    /**
     * Same condition test as checkNeedWeatherRequest, but without the age check.
     */
    fun checkWeatherResultValid(weather: Weather?): Boolean {
        if (weather?.mDetail?.mCondition != null
                && !weather.mDetail.mCondition.isEmpty
        ) {
            return true
        }
        return false
    }


    fun requestDataForAreaInfo(areaInfo: AreaInfo, updateType: WeatherUpdater.UPDATE_TYPE) {

        MJLogger.d("dev", "updatetype" + updateType.name + "areainfo" + areaInfo.toString())

        // When offline, posts code 12 with no weather and the previous mood, and makes no request.
        if (!DeviceTool.isConnected()) {
            requestResult.value = MoodWeatherResult(null,requestResult.value?.homeMood,12)

            return
        }

        val weather = WeatherProvider.getInstance().getWeather(areaInfo)
        // A false result implies a non-null weather with a condition, so the !! on the next line
        // holds.
        if (!checkNeedWeatherRequest(weather)) {
            requestMood(weather!!)
        } else {
            WeatherUpdater(false).updateWeather(
                areaInfo,
                object : WeatherUpdateListener {
                    override fun onFailure(
                        infos: List<AreaInfo>?,
                        result: Result?
                    ) {
                        MJLogger.i("doRefreshWeatherData", " onFailure = ${infos?.toTypedArray().contentToString()}, errCode:$result")
                        // Error code 3 for this area is not posted. Instead, cached weather is
                        // re-read and passed on to the mood request. Any other code is posted, or
                        // 15 when the result is null.
                        if (result?.getErrorCode(areaInfo) != 3) {
                            requestResult.value = MoodWeatherResult(null,requestResult.value?.homeMood,result?.getErrorCode(areaInfo) ?: 15)
                        } else {
                            val weather = WeatherProvider.getInstance().getWeather(areaInfo)
                            requestMood(weather!!)
                        }
                    }

                    override fun onLocated(
                        info: AreaInfo?,
                        location: MJLocation?
                    ) {

                    }

                    override fun onSuccess(
                        weathers: List<Weather?>?,
                        result: Result?
                    ) {
                        // Only the first returned weather is checked and used.
                        if (checkWeatherResultValid(weathers?.get(0))) {
                            requestMood(weathers!![0]!!)
                        } else {
                            requestResult.value = MoodWeatherResult(null,requestResult.value?.homeMood,result?.getErrorCode(areaInfo) ?: 15)
                        }
                    }
                }, updateType
            )


        }
    }



    open fun requestMood(
            weather: Weather,
            forceRefresh: Boolean = false,
            resultMethod: (code: Int, response: HomeMoodResp?) -> Unit = { code, response ->

            }
    ) {
        // A previous OK mood is reused without a network call unless forceRefresh is set. The
        // result is reposted with the new weather and code 0.
        if (requestResult.value?.homeMood != null && requestResult.value?.homeMood!!.OK() && !forceRefresh) {

           requestResult.value = MoodWeatherResult(weather,requestResult.value?.homeMood ?: null, 0)

        } else {
            HomeMoodRequest(0.0, 0.0, 0L, "", System.currentTimeMillis()).execute(object : MJBaseHttpCallback<HomeMoodResp>() {
                override fun onSuccess(homeMoodResp: HomeMoodResp?) {
                    if (homeMoodResp != null && homeMoodResp.OK()) {
                        // The config resources are fetched only when the server version exceeds
                        // the stored one. Otherwise the mood is posted right away.
                        if (homeMoodResp.srcVer <= prefer.getMoodConfVer()) {
                           requestResult.value = MoodWeatherResult(weather,homeMoodResp, 0)

                        } else {
                            requestMoodConfRes(weather,homeMoodResp)
                        }
                    } else {
                        requestResult.value = MoodWeatherResult(weather,homeMoodResp,homeMoodResp?.code ?: 999)

                    }
                    // This runs even while a config fetch is still pending. A null response
                    // reports code 999.
                    resultMethod(homeMoodResp?.code ?: 999,homeMoodResp)
                }

                override fun onFailed(e: MJException?) {
                    // The caller gets the exception code, or 0, while the LiveData always gets
                    // code 15.
                    resultMethod(e?.code ?: 0,null)
                    requestResult.value = MoodWeatherResult(weather,requestResult.value?.homeMood,15)
                }
            })
        }
    }

    /**
     * Created on first use. It holds the stored config version and the config JSON.
     */
    val prefer by lazy {
        MoodPrefer()
    }

    /**
     * 请求心情配置资源并缓存
     */
    open fun requestMoodConfRes(weather: Weather, homeMoodResp: HomeMoodResp) {
        MoodConfRequest().execute(object : MJBaseHttpCallback<MoodConfResp>() {
            // Even when the config fetch fails, the mood is posted with code 0. The stored version
            // stays unchanged, so the next newer srcVer triggers another fetch.
            override fun onFailed(e: MJException?) {

                requestResult.value = MoodWeatherResult(weather,homeMoodResp,0)

            }

            override fun onSuccess(moodConfResp: MoodConfResp?) {
                if (moodConfResp != null && moodConfResp.OK()) {
                    // The version and the serialized response are stored only for an OK response.
                    // The result is posted either way.
                    prefer.setMoodConfVer(moodConfResp.srcVer)
                    prefer.setMoodConfRes(Gson().toJson(moodConfResp))
                }

                requestResult.value = MoodWeatherResult(weather,homeMoodResp,0)
            }
        })
    }


}
