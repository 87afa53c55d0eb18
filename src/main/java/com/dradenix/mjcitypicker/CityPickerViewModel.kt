/*
 * Loads the full province, city and area tree for a picker, preferring a network response and
 * falling back to a cached copy, then turns the protobuf result into Province, City and Area
 * objects. loadData runs on the IO dispatcher and publishes through LiveData with postValue, so
 * results reach observers asynchronously. buildPickerData reads the selection fields, so
 * setSelectedCity must run before loadData for a preselection to apply. Without a selection, or
 * when its id is not found, the first province and its first city are chosen.
 */
package com.dradenix.mjcitypicker

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradenix.city.pb.MojiCity
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.pb.AllCityRequest
import com.dradenix.mjcitypicker.data.Area
import com.dradenix.mjcitypicker.data.City
import com.dradenix.mjcitypicker.data.PickerData
import com.dradenix.mjcitypicker.data.Province
import com.dradenix.mjcitypicker.data.SelectedArea
import com.dradenix.tool.FileTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.weatherprovider.provider.WeatherProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CityPickerViewModel : ViewModel() {

    val mProvinceListData = MutableLiveData<PickerData?>()
    val mAreaSelectedData = MutableLiveData<SelectedArea>()
    val isGetSuccess = MutableLiveData<Boolean>()
    val callType = MutableLiveData<Int>()
    /**
     * Both ids at -1 mean no selection; when selectedPCityId is positive, selectedCityId is
     * treated as an area id inside that parent city.
     */
    private var selectedPCityId = -1L
    private var selectedCityId = -1L

    /**
     * Returns null if the list is empty or the first province has no cities; the area is null when
     * the first city has no areas.
     */
    private fun defaultPickerData(provinceList: MutableList<Province>): PickerData? {
        if (provinceList.isNotEmpty()) {
            val province = provinceList.firstOrNull()
            val city = province?.cities?.firstOrNull()
            if (province != null && city != null) {
                return PickerData(
                    provinceList,
                    province,
                    city,
                    city.areas.firstOrNull(),
                    0,
                    0,
                    -1
                )
            }
        }
        return null
    }

    private fun buildPickerData(provinceList: MutableList<Province>): PickerData? {
        // 定位的情况下优先定位的区
        val id = if (selectedPCityId > 0) selectedPCityId else selectedCityId
        // This tests selectedCityId rather than id, so a parent id with cityId -1 still yields the
        // default data.
        if (selectedCityId < 0) {
            return defaultPickerData(provinceList)
        }
        var selectProvince: Province? = null
        var selectCity: City? = null
        var selectArea: com.dradenix.mjcitypicker.data.Area? = null
        var provincePosition = 0
        var cityPosition = 0
        var areaPosition = -1
        for ((provinceIndex, province) in provinceList.withIndex()) {
            for ((index, city) in province.cities.withIndex()) {
                if (city.id.toLong() == id) {
                    cityPosition = index
                    provincePosition = provinceIndex
                    selectCity = city
                    selectProvince = province
                    break
                }
            }
            // The inner break leaves only the city loop; this check stops the province loop at the
            // first match.
            if (selectCity != null) {
                break
            }
        }
        if (selectProvince != null && selectCity != null) {
            // 定位找到的区
            if (selectedPCityId > 0) {
                // The loop does not break, so the last matching area wins; with no match the
                // province and city stay selected while the area is null and its position -1.
                for ((index, area) in selectCity.areas.withIndex()) {
                    if (area.id.toLong() == selectedCityId) {
                        areaPosition = index
                        selectArea = area
                    }
                }
            }
            return PickerData(
                provinceList,
                selectProvince,
                selectCity,
                selectArea,
                provincePosition,
                cityPosition,
                areaPosition,
            )
        }
        MJLogger.i("CityPickerViewModel", "未找到城市")
        return defaultPickerData(provinceList)
    }

    fun loadData() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val updateTime = PickCitysPrefer.getInstance().updateTime
                val res = kotlin.runCatching {
                    // runCatching turns any network or parse failure into null, which sends
                    // control to the cache branch.
                    MojiCity.MojiCityRes.parseFrom(
                        AllCityRequest(updateTime).executeSync()
                    )
                }.getOrNull()

                // Code 1 is handled like a missing response and falls back to the cache; any code
                // other than 0 or 1 posts failure without reading the cache.
                if (res != null && res.code != 1) {
                    if (res.code == 0) {
                        val provinceList = res.provicesOrBuilderList.map { convertProvince(it) }
                        // The raw response is saved here so the fallback branch can rebuild the
                        // list later.
                        FileTool.object2File(res, FileTool.getDays40Cache())

                        mProvinceListData.postValue(buildPickerData(provinceList as MutableList<Province>))

                        // The stored timestamp is the value passed to AllCityRequest on the next
                        // load.
                        PickCitysPrefer.getInstance().setUpdateTime(res.timestamp.toLong())

                        isGetSuccess.postValue(true)
                    } else {
                        mProvinceListData.postValue(null)
                        isGetSuccess.postValue(false)
                    }
                } else {
                    // no usable response: fall back to the cached city list
                    val local = FileTool.file2Object(FileTool.getDays40Cache()) as MojiCity.MojiCityRes?

                    if (local != null) {
                        val provinceList =
                            local.provicesOrBuilderList.map { convertProvince(it) }
                        mProvinceListData.postValue(buildPickerData(provinceList as MutableList<Province>))

                        isGetSuccess.postValue(true)
                    } else {
                        mProvinceListData.postValue(null)
                        isGetSuccess.postValue(false)
                    }
                }
            } catch (e: Throwable) {
                isGetSuccess.postValue(false)
                mProvinceListData.postValue(null)
                MJLogger.e("CityPickerViewModel", "load all city data failed.", e)
            }
        }
    }

    fun setCallType(type: Int) {
        callType.postValue(type)
    }

    fun setSelectedCity(areaInfo: AreaInfo) {
        // When no weather or no detail is available, the previous selection is kept.
        val weather = WeatherProvider.getInstance().getWeather(areaInfo)
        if (weather != null && weather.mDetail != null) {
            selectedPCityId = weather.mDetail.pCityId
            selectedCityId = weather.mDetail.mCityId
        }
    }

    fun setSelectedCity(pCityId: Long, cityId: Long) {
        selectedPCityId = pCityId
        selectedCityId = cityId
    }

    private fun convertProvince(it: MojiCity.ProviceOrBuilder): Province {
        // Each city keeps its province id and each area its city id, as set in the converters
        // below.
        return Province(it.id, it.name, it.citysList.mapTo(ArrayList()) { city -> convertCity(it, city) })
    }

    private fun convertCity(province: MojiCity.ProviceOrBuilder, city: MojiCity.City) = City(
        city.id,
        city.loc,
        city.name,
        city.areasList.mapTo(ArrayList()) { area -> convertArea(city, area) },
        province.id
    )

    private fun convertArea(city: MojiCity.City, area: MojiCity.Area) = Area(
        area.id,
        area.loc,
        area.name,
        city.id
    )

    companion object {
        const val FISHING_EVENT_TYPE = 1
    }
}
