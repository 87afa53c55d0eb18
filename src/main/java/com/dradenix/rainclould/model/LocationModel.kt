/*
 * Provides location lookups to observers through LiveData: the device position, a short title
 * address for a map point, and district boundaries for a disaster. Each public method starts an
 * asynchronous request on a manager. Its callback writes the result, or null or "" on failure,
 * into the matching LiveData, which callers reach through the get...Data accessors. The managers
 * and LiveData objects are built on first use and then reused for the model's lifetime.
 */
package com.dradenix.rainclould.model

import android.app.Application
import android.text.TextUtils

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.mapbox.mapboxsdk.geometry.LatLng
import com.dradenix.http.rainclould.entity.DisasterListResult
import com.dradenix.location.DistrictSearchManager
import com.dradenix.location.MJLocationListener
import com.dradenix.location.MJLocationManager
import com.dradenix.location.MJOnReGeoCodeSearchListener
import com.dradenix.location.entity.MJLocation
import com.dradenix.location.geo.MJLatLonPoint
import com.dradenix.location.geo.MJReGeoCodeQuery
import com.dradenix.location.geo.MJReGeoCodeResult
import com.dradenix.preferences.units.ELanguage
import com.dradenix.preferences.units.SettingCenter
import com.dradenix.rainclould.data.DistrictSearchResult
import com.dradenix.tool.AppDelegate

import java.text.DecimalFormat

class LocationModel(application: Application) : AndroidViewModel(application) {

    /**
     * Each lazy holder builds its object on first access. The accessors read .value, so every
     * caller shares one instance.
     */
    private val lazyLocationManager = lazy { MJLocationManager() }
    private val lazyDistrictSearchManager = lazy { DistrictSearchManager() }
    private val lazyTitleAddressData = lazy { MutableLiveData<String>() }
    private val lazyLocationData = lazy { MutableLiveData<MJLocation>() }
    private val lazyDistrictSearchData = lazy { MutableLiveData<DistrictSearchResult>() }

    /**
     * 拼接行政区域地址
     *
     * @param city 市
     * @param district 区县
     * @return 拼接后字符串
     */
    private fun combineAddress(city: String?, district: String?): String {
        val isCN = SettingCenter.getInstance().currentLanguage == ELanguage.CN
        var combineAddress = ""
        // The condition reduces to a non-empty city, so an empty city always gives "" even when a
        // district is present.
        if ((!TextUtils.isEmpty(city) || !TextUtils.isEmpty(district)) && !TextUtils.isEmpty(city)) {
            combineAddress = when {
                TextUtils.isEmpty(district) -> city
                // Only the CN language shows the district: city "A" with district "B" gives "A B",
                // while other languages give just "A".
                isCN -> "$city $district"
                else -> city
            } ?: ""
        }
        return combineAddress
    }

    private fun getDistrictSearchManager(): DistrictSearchManager = lazyDistrictSearchManager.value

    private fun getLocationManager(): MJLocationManager = lazyLocationManager.value

    fun districtSearch(disaster: DisasterListResult.Disaster) {
        getDistrictSearchManager().districtSearch(AppDelegate.getAppContext(), disaster,
                object : DistrictSearchManager.OnDistrictSearchSuccessListener {
                    override fun onDistrictSearchFail() {
                        // Failure posts null, so observers must read a null value as a failed
                        // search.
                        getDistrictSearchData().value = null
                    }

                    override fun onDistrictSearchSuccess(boundaries: List<List<MJLatLonPoint>>, disaster: DisasterListResult.Disaster) {
                        getDistrictSearchData().value = DistrictSearchResult(boundaries, disaster)
                    }
                })
    }

    fun getAddressByLatLng(latLng: LatLng) {
        val point = MJLatLonPoint(latLng.latitude, latLng.longitude)
        val query = MJReGeoCodeQuery(point, 0F)
        getLocationManager().startReGeoQuery(AppDelegate.getAppContext(), query, object : MJOnReGeoCodeSearchListener {
            override fun onReGeoCodeSearched(result: MJReGeoCodeResult?, code: Int) {
                var address = ""
                if (result != null && result.query != null && result.address != null) {
                    val regeo = result.address
                    val buffer = StringBuilder()
                    // City and district are joined without a separator. formatAddress is used only
                    // when both are empty.
                    if (!TextUtils.isEmpty(regeo.city)) {
                        buffer.append(regeo.city)
                    }
                    if (!TextUtils.isEmpty(regeo.district)) {
                        buffer.append(regeo.district)
                    }
                    if (buffer.isEmpty()) {
                        buffer.append(regeo.formatAddress)
                    }

                    // A joined name shorter than two characters is not used as a city.
                    val city = if (buffer.length < 2) "" else buffer.toString()
                    val roads = regeo.roads
                    val way = if (roads.isEmpty()) "" else roads[0].name
                    // The title is the coordinates when there is neither a name nor a road, and
                    // the name alone when there is no road. Otherwise combineAddress builds it.
                    address = when {
                        TextUtils.isEmpty(way) && TextUtils.isEmpty(city) ->
                            buffer.apply {
                                // Coordinates are written as absolute values with hemisphere
                                // letters, so 30.2741, -120.1551 gives N30.27°，W120.16°. Clearing
                                // the buffer does not affect city, which was already copied out as
                                // a string.
                                val df = DecimalFormat("0.00")
                                val lat = df.format(Math.abs(latLng.latitude))
                                val lng = df.format(Math.abs(latLng.longitude))
                                clear()
                                append(if (latLng.latitude > 0) "N" else "S")
                                append(lat)
                                append("°，")
                                append(if (latLng.longitude > 0) "E" else "W")
                                append(lng)
                                append("°")
                            }.toString()
                        TextUtils.isEmpty(way) && !TextUtils.isEmpty(city) -> city
                        // road names that start with a number are not shown
                        else ->
                            if ("^[A-Za-z]?[0-9]+.*".toRegex().matches(way)) {
                                combineAddress(city, "")
                            } else {
                                combineAddress(city, way)
                            }
                    }
                }
                // This is posted even when the result is null, so observers receive "" for a
                // failed lookup.
                getTitleAddressData().value = address
            }
        })
    }

    fun startLocation() {
        getLocationManager().startLocation(AppDelegate.getAppContext(), object : MJLocationListener {
            // Ignored; only the success and error callbacks update the LiveData.
            override fun onOtherDataReady(location: MJLocation?) {

            }

            override fun onLocateError(location: MJLocation?) {
                // Posting null on error matches a successful callback with a null location, so
                // observers cannot tell the two apart.
                getLocationData().value = null
            }

            override fun onLocateSuccess(location: MJLocation?) {
                getLocationData().value = location
            }
        }
        )
    }

    fun getTitleAddressData() = lazyTitleAddressData.value

    fun getLocationData() = lazyLocationData.value

    fun getDistrictSearchData() = lazyDistrictSearchData.value
}
