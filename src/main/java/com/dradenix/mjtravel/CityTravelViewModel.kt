/*
 * Fetches travel suggestions in three ways and publishes each result through its own lazily
 * created LiveData. The local and offsite requests run on the IO dispatcher inside viewModelScope.
 * They build a CityTravelRequest, read the response synchronously as a protobuf TravelBag.Travel,
 * and post it, or post null when the stream is missing or any exception occurs. The local path
 * also converts the protobuf into a LocalTravelAll. The one-day-trip request instead uses a
 * callback, parses JSON with Gson, and assigns the value directly.
 */
package com.dradenix.mjtravel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.GsonBuilder
import com.dradenix.http.pb.CityTravelRequest
import com.dradenix.mjtravel.common.LocalTravelAll
import com.dradenix.mjtravel.common.LocalTravelIndex
import com.dradenix.mjtravel.common.LocalTravelWay
import com.dradenix.mjtravel.common.LocalWeatherInfo
import com.dradenix.mpc.travel.vo.pb.TravelBag
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CityTravelViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Created on first access through the localLiveDate getter. Observers receive null whenever a
     * local request fails, despite the non-null type parameter.
     */
    private val localLiveDateLazy: Lazy<MutableLiveData<LocalTravelAll>> =
        lazy { MutableLiveData<LocalTravelAll>() }

    private val offsiteLiveDateLazy: Lazy<MutableLiveData<TravelBag.Travel?>> =
        lazy { MutableLiveData<TravelBag.Travel?>() }

    private val onedayTripLiveDateLazy: Lazy<MutableLiveData<OneDayTripBean?>> =
        lazy { MutableLiveData<OneDayTripBean?>() }

    /**
     * 请求本地出行建议
     */
    fun requestLocalData(
        lon: Double,
        lat: Double,
        cityId: Int,
        model: MutableList<Int>,
        wayOfTravel: MutableList<Int>,
        indexOfTravel: MutableList<Int>
    ) {
        // executeSync blocks, so it runs off the main thread; the job is cancelled when the
        // ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Only coordinates, city and the three filter lists vary here; the destination
                // fields get fixed zero and empty values.
                val request = CityTravelRequest(
                    lon,
                    lat,
                    cityId,
                    0,
                    0,
                    "",
                    "",
                    model,
                    wayOfTravel,
                    indexOfTravel
                )
                val inputSteam: InputStream? = request.executeSync()

                // A missing stream is treated as failure, so null is posted and parsing is
                // skipped.
                if (inputSteam == null) {
                    localLiveDate.postValue(null)
                    return@launch
                }

                // Malformed bytes make parseFrom throw, which routes to the catch block below.
                val travel = TravelBag.Travel.parseFrom(inputSteam)

                val localWeatherInfo = LocalWeatherInfo(
                    travel.weather.icon,
                    travel.weather.iconNight,
                    travel.weather.low,
                    travel.weather.hight,
                    travel.weather.des,
                    travel.weather.desNight,
                    travel.weather.nowcast
                )

                val locationWaysOfTravel = ArrayList<LocalTravelWay>()
                val locationLocationIndex = ArrayList<LocalTravelIndex>()

                // Each protobuf entry maps in order to one LocalTravelWay, with the last flag
                // always true; index entries below follow the same rule.
                travel.locationIndex.waysOfTravelList.forEach {
                    locationWaysOfTravel.add(
                        LocalTravelWay(
                            it.id,
                            it.desc,
                            it.summary,
                            it.level,
                            it.icon,
                            true
                        )
                    )
                }

                travel.locationIndex.indexOfTravelList.forEach {
                    locationLocationIndex.add(
                        LocalTravelIndex(
                            it.id,
                            it.levelDes,
                            it.desc,
                            it.icon,
                            true
                        )
                    )
                }

                val localTravelAll = LocalTravelAll(
                    locationWaysOfTravel,
                    locationLocationIndex,
                    localWeatherInfo,
                    travel.c,
                    travel.p,
                    travel.show
                )

                // postValue is required from this background thread; several posts before the main
                // thread runs may collapse into the last one.
                localLiveDate.postValue(localTravelAll)
            } catch (e: Exception) {
                // Network and parse errors alike end here as a null value.
                localLiveDate.postValue(null)
            }
        }

    }

    /**
     * 请求异地出行建议
     */
    fun requestOffsiteData(
        cityId: Int,
        toCityid: Int,
        localName: String,
        destName: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Offsite requests send zero coordinates, a fixed 1, both city names and null
                // filter lists.
                val request = CityTravelRequest(
                    0.0,
                    0.0,
                    cityId,
                    toCityid,
                    1,
                    localName,
                    destName,
                    null,
                    null,
                    null
                )

                val inputSteam: InputStream? = request.executeSync()

                if (inputSteam == null) {
                    offsiteLiveDate.postValue(null)
                    return@launch
                }

                // The parsed protobuf is posted unchanged, with no conversion to local types.
                offsiteLiveDate.postValue(TravelBag.Travel.parseFrom(inputSteam))

            } catch (e: Exception) {
                offsiteLiveDate.postValue(null)
            }
        }
    }

    fun requestOneDayTrip(city: String) {
        val oneDayTripRequest = OneDayTripRequest(city, "一日游", 15)

        // The result is assigned with value rather than postValue, so these callbacks must arrive
        // on the main thread.
        oneDayTripRequest.execute(object : MJBaseHttpCallback<String>() {
            override fun onFailed(e: MJException?) {
                onedayTripLiveDate.value = null
            }

            override fun onSuccess(result: String?) {
                // A new Gson instance is built on each success; a null result string yields a null
                // value.
                onedayTripLiveDate.value = GsonBuilder().create().fromJson(result, OneDayTripBean::class.java)
            }
        })
    }

    /**
     * Each getter forces its Lazy, so every call returns the same LiveData instance.
     */
    val localLiveDate: MutableLiveData<LocalTravelAll>
        get() = localLiveDateLazy.value

    val offsiteLiveDate: MutableLiveData<TravelBag.Travel?>
        get() = offsiteLiveDateLazy.value

    val onedayTripLiveDate: MutableLiveData<OneDayTripBean?>
        get() = onedayTripLiveDateLazy.value

}
