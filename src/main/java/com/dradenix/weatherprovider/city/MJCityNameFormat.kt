/*
 * Builds a display name for a city, using the stored name for ordinary areas and, for the located
 * area, a name assembled from weather data, location history and the area manager.
 * getFormatCityName picks the area and hands located areas to formatLocationAddressUseWeatherData.
 * That method gathers a main name and a street-level suffix and passes both to formatAddressInfo
 * for the final join. The language setting and empty inputs decide how much of the pair is shown.
 */
package com.dradenix.weatherprovider.city

import android.text.TextUtils
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.common.area.AreaInfo
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.preferences.units.ELanguage
import com.dradenix.preferences.units.SettingCenter
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.weatherprovider.R
import com.dradenix.weatherprovider.provider.WeatherProvider
import kotlin.jvm.JvmStatic

class MJCityNameFormat {
    companion object {
        /**
         * A null argument falls back to the current area; if that is also null the result is an
         * empty string.
         */
        @JvmStatic
        fun getFormatCityName(areaInfo: AreaInfo?, needSpace: Boolean = true): String {
            var currentArea = areaInfo
            if (currentArea == null) {//取当前城市
                currentArea = MJAreaManager.getCurrentArea()
            }
            var formatAddress = ""
            if (currentArea != null) {
                formatAddress = if (currentArea.isLocation) {
                    formatLocationAddressUseWeatherData(needSpace)
                } else {//非定位城市 直接返回城市名
                    currentArea.cityName
                }
            }
            return formatAddress
        }

        /**
         * Example: leftName "A" and rightName "B" under CN give "A B", or "AB" without needSpace;
         * any non-CN language drops rightName and gives "A"; an empty leftName gives "" even when
         * rightName is set.
         */
        @JvmStatic
        fun formatAddressInfo(leftName: String?, rightName: String?, needSpace: Boolean = true): String {
            val language = SettingCenter.getInstance().currentLanguage
            //变成语言非CN的模式
            val isChangedLanguage = language != ELanguage.CN
            return if (TextUtils.isEmpty(leftName) && TextUtils.isEmpty(rightName)) {
                "定位中"
            } else if (TextUtils.isEmpty(leftName)) {
                ""//主名称为空，
            } else if (TextUtils.isEmpty(rightName)) {
                leftName!!
            } else if (isChangedLanguage) {
                leftName!!
            } else if (needSpace) {
                "$leftName $rightName"//加空格
            } else {
                "$leftName$rightName"//不加空格
            }
        }

        /**
         * Queries weather for a placeholder AreaInfo flagged as location, then fills the main name
         * from, in order, the AMAP history location, the weather detail, and the area manager's
         * location area.
         */
        fun formatLocationAddressUseWeatherData(needSpace: Boolean = true): String {
            val areaInfo = AreaInfo()
            areaInfo.isLocation = true
            val weather = WeatherProvider.getInstance().getWeather(areaInfo)
            var leftString = ""//街道
            var rightString = ""//城市
            weather?.mDetail?.let {
                // History location is consulted only when resType equals "1"; district wins over
                // city.
                if (!TextUtils.isEmpty(weather.mDetail.resType) && "1" == weather.mDetail.resType) {
                    val historyLocation = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION)
                    if (historyLocation != null) {
                        rightString = if (!TextUtils.isEmpty(historyLocation.district)) {
                            historyLocation.district
                        } else {
                            historyLocation.city
                        }
                        // This else also runs when a district or city was found, so the suffix
                        // becomes the street, or the AOI name if the street is empty.
                        if (TextUtils.isEmpty(rightString) && !TextUtils.isEmpty(historyLocation.address)) {//直达定位缺少区县城市名称
                            rightString = historyLocation.address
                        } else {//附加街道或兴趣点名称
                            leftString = if (!TextUtils.isEmpty(historyLocation.street)) {
                                historyLocation.street
                            } else {
                                historyLocation.aoiName
                            }
                        }
                    }
                }
                //获取兜底使用的数据
                if (TextUtils.isEmpty(rightString)) {
                    rightString = if (!TextUtils.isEmpty(weather.mDetail.cityBriefName)) {
                        weather.mDetail.cityBriefName
                    } else {
                        weather.mDetail.mCityName
                    }
                    if (!TextUtils.isEmpty(weather.mDetail.resType) && "1" == weather.mDetail.resType) {
                        // Wraps the name in the location_somewhere string resource, again only
                        // when resType equals "1".
                        rightString = DeviceTool.getStringById(R.string.location_somewhere,rightString)
                    }
                    // The street is skipped when it equals the main name so it is not shown twice;
                    // a suffix set earlier from history stays if this street is empty.
                    if (!TextUtils.isEmpty(weather.mDetail.mStreetName) && rightString != weather.mDetail.mStreetName) {
                        leftString = weather.mDetail.mStreetName
                    }
                }
            }
            //如果还是没有，取定位城市
            if (TextUtils.isEmpty(rightString)) {
                val locationArea = MJAreaManager.getLocationArea()
                if (locationArea != null) {
                    if (!TextUtils.isEmpty(locationArea.cityName)) {
                        rightString = locationArea.cityName
                    }
                }
            }

            val mainTitle: String
            val subTitle: String

            // The district or city becomes formatAddressInfo's leftName and the street its
            // rightName, so under a non-CN language only the district or city is shown.
            mainTitle = rightString
            subTitle = leftString
            return formatAddressInfo(mainTitle, subTitle, needSpace)
        }
    }
}
