/*
 * Maps integer type codes to travel-mode and lifestyle-index labels, drawable ids and weather
 * scoring criteria, and also picks which area the travel screens should show and shortens city
 * names for display. Every helper is a stateless function in the companion object, so callers use
 * them as TravelPackageHelper.method() with no instance. The travel-mode lookups share codes 1 to
 * 6, while the index lookups accept 1, 2, 5, 6 and 7. Unknown codes fall back to an empty string,
 * -1 or the car drawables, depending on the method. getArea combines the current and location
 * areas from MJAreaManager with weather details from WeatherProvider.
 */
package com.dradenix.mjtravel.common

import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.common.area.AreaInfo
import com.dradenix.mjtravel.R
import com.dradenix.tool.DeviceTool
import com.dradenix.weatherprovider.provider.WeatherProvider

class TravelPackageHelper {
    companion object {
        /**
         * 获取用于计算分数的天气条件
         */
        fun getScoreCalculate(type: Int): String {
            // There is no else branch, so any code outside 1 to 6 skips every branch and reaches
            // the empty string at the end.
            when (type) {
                // Code 2 returns text identical to code 6, with eight elements.
                2 -> {
                    return "[{'element':'温度','good':'7~29℃','great':'10~24℃'}," +
                            "{'element':'风级','good':'0~6级','great':'0~3级'}," +
                            "{'element':'降雨强度','good':'无降雨、小雨','great':'无降雨'}," +
                            "{'element':'降雪强度','good':'无雪、小雪','great':'无雪'}," +
                            "{'element':'湿度','good':'0~80%','great':'40~60%'}," +
                            "{'element':'空气质量','good':'0~200','great':'0~100'}," +
                            "{'element':'降水几率','good':'0~80%','great':'0%'}," +
                            "{'element':'紫外线','good':'1-4级','great':'1-3级'}]"
                }
                // Code 5 has the same eight elements as code 2, but the wind element is listed
                // later and its ranges start at 2 (good 2~5级, great 2~3级) instead of 0.
                5 -> {
                    return "[{'element':'温度','good':'7~29℃','great':'10~24℃'}," +
                            "{'element':'降雨强度','good':'无降雨、小雨','great':'无降雨'}," +
                            "{'element':'降雪强度','good':'无雪、小雪','great':'无雪'}," +
                            "{'element':'湿度','good':'0~80%','great':'40~60%'}," +
                            "{'element':'空气质量','good':'0~200','great':'0~100'}," +
                            "{'element':'紫外线','good':'1-4级','great':'1-3级'}," +
                            "{'element':'风级','good':'2~5级','great':'2~3级'}," +
                            "{'element':'降水几率','good':'0~80%','great':'0%'}]"
                }
                6 -> {
                    return "[{'element':'温度','good':'7~29℃','great':'10~24℃'}," +
                            "{'element':'风级','good':'0~6级','great':'0~3级'}," +
                            "{'element':'降雨强度','good':'无降雨、小雨','great':'无降雨'}," +
                            "{'element':'降雪强度','good':'无雪、小雪','great':'无雪'}," +
                            "{'element':'湿度','good':'0~80%','great':'40~60%'}," +
                            "{'element':'空气质量','good':'0~200','great':'0~100'}," +
                            "{'element':'降水几率','good':'0~80%','great':'0%'}," +
                            "{'element':'紫外线','good':'1-4级','great':'1-3级'}]"
                }
                // Code 4 has seven elements and no humidity. Its good temperature range is wider
                // (4~32℃) and its precipitation-probability ranges are tighter (good 0~60%, great
                // 0~10%).
                4 -> {
                    return "[{'element':'温度','good':'4~32℃','great':'14~27℃'}," +
                            "{'element':'风级','good':'0~6级','great':'0~3级'}," +
                            "{'element':'降水几率','good':'0~60%','great':'0~10%'}," +
                            "{'element':'降雨强度','good':'无降雨、小雨','great':'无降雨'}," +
                            "{'element':'降雪强度','good':'无雪、小雪','great':'无雪'}," +
                            "{'element':'空气质量','good':'0~200','great':'0~100'}," +
                            "{'element':'紫外线','good':'1-4级','great':'1-3级'}]"
                }
                // Code 3 has only four elements, and its good temperature range starts below zero
                // at -7℃.
                3 -> {
                    return "[{'element':'温度','good':'-7~29℃','great':'10~24℃'}," +
                            "{'element':'风级','good':'0~6级','great':'0~3级'}," +
                            "{'element':'降水几率','good':'0~50%','great':'0~20%'}," +
                            "{'element':'湿度','good':'0~80%','great':'40%~60%'}]"
                }
                // Code 1 scores only rain, snow and air quality.
                1 -> {
                    return "[{'element':'降雨强度','good':'无降雨、小雨','great':'无雨'}," +
                            "{'element':'降雪强度','good':'无雪、小雪','great':'无雪'}," +
                            "{'element':'空气质量','good':'0~200','great':'0~100'}]"
                }
            }
            // Returned for codes without a branch, e.g. 0 or 7, so callers get an empty text
            // rather than an array.
            return ""
        }

        /**
         * 出行方式文案
         */
        fun getLocalDes(type: Int): String {
            // Resolves each label through DeviceTool.getStringById using a string resource id. A
            // new travel-mode code needs a branch here, in getScoreCalculate, and in both icon
            // methods to stay consistent.
            return when (type) {
                2 -> {
                    DeviceTool.getStringById(R.string.local_way_walk)
                }
                6 -> {
                    DeviceTool.getStringById(R.string.local_way_morning)
                }
                1 -> {
                    DeviceTool.getStringById(R.string.local_way_car)
                }
                4 -> {
                    DeviceTool.getStringById(R.string.local_way_drive)
                }
                5 -> {
                    DeviceTool.getStringById(R.string.local_way_pet)
                }
                3 -> {
                    DeviceTool.getStringById(R.string.local_way_bus)
                }
                else -> {
                    ""
                }
            }
        }

        /**
         * 生活指数文字
         */
        fun getExponentDes(type: Int): String {
            // Only codes 1, 2, 5, 6 and 7 have labels; codes 3, 4 and any other value give an
            // empty string. These are the same codes that getExponentIcon handles.
            return when (type) {
                7 -> {
                    DeviceTool.getStringById(R.string.local_exponent_wash_car)
                }
                5 -> {
                    DeviceTool.getStringById(R.string.local_exponent_traffic)
                }
                1 -> {
                    DeviceTool.getStringById(R.string.local_exponent_ultraviolet)
                }

                6 -> {
                    DeviceTool.getStringById(R.string.local_exponent_control)
                }
                2 -> {
                    DeviceTool.getStringById(R.string.local_exponent_clothes)
                }
                else -> {
                    ""
                }
            }
        }

        /**
         * 获取生活指数icon
         */
        fun getExponentIcon(type: Int): Int {
            // Unknown codes return -1, which is not a drawable id, so a caller must check for it
            // before using the result as an image resource.
            return when (type) {
                7 -> {
                    R.drawable.icon_exponent_wash_car
                }
                5 -> {
                    R.drawable.icon_exponent_traffic
                }
                1 -> {
                    R.drawable.icon_exponent_ultraviolet
                }
                2 -> {
                    R.drawable.icon_exponent_clothes
                }
                6 -> {
                    R.drawable.icon_exponent_control
                }
                else -> {
                    -1
                }
            }
        }

        /**
         * 出行方式对应icon,[大]
         */
        fun getLocalIconBig(type: Int): Int {
            // Unlike the label lookups, an unknown code falls back to the car drawable, so this
            // always returns a real resource id; code 1 and the else branch share it.
            return when (type) {
                2 -> {
                    R.drawable.local_icon_big_walk
                }
                6 -> {
                    R.drawable.local_icon_big_morning
                }
                1 -> {
                    R.drawable.local_icon_big_car
                }
                4 -> {
                    R.drawable.lcoal_icon_big_bike
                }
                5 -> {
                    R.drawable.local_icon_big_pet
                }
                3 -> {
                    R.drawable.local_icon_big_bus
                }
                else -> {
                    R.drawable.local_icon_big_car
                }
            }
        }

        /**
         * 出行方式对应icon,[小]
         */
        fun getLocalIconSmall(type: Int): Int {
            // Mirrors getLocalIconBig with the small drawables and the same car fallback; the
            // branches of both methods need to stay in step.
            return when (type) {
                2 -> {
                    R.drawable.local_icon_small_walk
                }
                6 -> {
                    R.drawable.local_icon_small_morning
                }
                1 -> {
                    R.drawable.local_icon_small_car
                }
                4 -> {
                    R.drawable.local_icon_small_bike
                }
                5 -> {
                    R.drawable.local_icon_small_pet
                }
                3 -> {
                    R.drawable.local_icon_small_bus
                }
                else -> {
                    R.drawable.local_icon_small_car
                }
            }
        }

        /**
         * 出行方式背景颜色,[大]
         */
        fun getTravelWayBackground(level: Int): Int {
            // Exactly 100 gives green, 60 to 99 gives light green, and anything below 60,
            // including negatives, gives orange. For example, 100 gives green, 85 gives light
            // green and 59 gives orange. Values above 100 also land on light green, because only
            // 100 itself matches the first branch.
            return when {
                level == 100 -> {
                    R.drawable.local_view1_item_bg_green
                }
                level >= 60 -> {
                    R.drawable.local_view1_item_bg_light_green
                }
                else -> {
                    R.drawable.local_view1_item_bg_orange
                }
            }
        }

        /**
         * 出行方式背景颜色,[小]
         */
        fun getTravelWayBackgroundColor(level: Int): Int {
            // Uses the same thresholds as getTravelWayBackground but returns the detail drawables;
            // changing the thresholds in only one method would make list and detail colors
            // disagree.
            return when {
                level == 100 -> {
                    R.drawable.local_detail_bg_green
                }
                level >= 60 -> {
                    R.drawable.local_detail_bg_light_green
                }
                else -> {
                    R.drawable.local_detail_bg_orange
                }
            }
        }

        /**
         * 获取当前城市
         *
         *
         * 当当前城市的一级地址以及定位城市一级地址不同时,返回定位,否则返回选择地址
         */
        fun getArea(): AreaInfo? {
            // Follows a fixed order: no current area gives null, no location area gives the
            // current area, the same cityId gives the location area, and otherwise the top-level
            // ids decide.
            val currentArea = MJAreaManager.getCurrentArea()
            if (currentArea != null) {
                val locationArea = MJAreaManager.getLocationArea()
                if (locationArea != null) {
                    // When both areas have the same cityId, the location area object is returned
                    // rather than the selected one.
                    if (currentArea.cityId == locationArea.cityId) {
                        return locationArea;
                    } else {
                        // These ids stay null when no weather is found for an area. Two nulls
                        // compare equal, so missing weather for both areas keeps the current area,
                        // while missing weather for only one returns the location area.
                        var currentParent: Long? = null
                        var locationParent: Long? = null
                        val weather = WeatherProvider.getInstance().getWeather(currentArea)
                        // When pCityId is 0, the city's own mCityId is used as its top-level id.
                        // For example, pCityId 0 with mCityId 101 gives 101, while pCityId 55
                        // gives 55.
                        if (weather != null && weather.mDetail != null && weather.mDetail!!.pCityId == 0L) {
                            currentParent = weather.mDetail!!.mCityId
                        } else if (weather != null) {
                            // If mDetail is null, the safe call leaves currentParent null.
                            currentParent = weather.mDetail?.pCityId
                        }
                        val weather2 = WeatherProvider.getInstance().getWeather(locationArea)
                        if (weather2 != null && weather2.mDetail != null && weather2.mDetail!!.pCityId == 0L) {
                            locationParent = weather2.mDetail!!.mCityId
                        } else if (weather2 != null) {
                            locationParent = weather2.mDetail?.pCityId
                        }
                        // Different top-level ids return the location area; equal ones, such as 55
                        // and 55, keep the area the user selected.
                        if (currentParent != locationParent) {
                            return locationArea;
                        }
                        return currentArea;
                    }
                } else {
                    // Without a location area, the selected area is used as is.
                    return currentArea;
                }
            } else {
                // Without a current area, null is returned even when a location area exists.
                return null;
            }

        }

        /**
         * 城市名转化
         */
        fun getCityName(city: String): String {
            // Tests the suffixes in order and applies only the first match, and replace removes
            // every occurrence of that suffix. For example, "北京市" becomes "北京". Because "市" is
            // tested first, a name containing it only loses "市", even if it also holds a later
            // suffix.
            if (city.contains("市")) {
                return city.replace("市", "")
            } else if (city.contains("特别行政区")) {
                return city.replace("特别行政区", "")
            } else if (city.contains("土家族苗族自治州")) {
                return city.replace("土家族苗族自治州", "")
            } else if (city.contains("蒙古自治州")) {
                return city.replace("蒙古自治州", "")
            } else if (city.contains("傈僳族自治州")) {
                return city.replace("傈僳族自治州", "")
            } else if (city.contains("哈尼族彝族自治州")) {
                // This is tested before the shorter "彝族自治州" suffix, so "红河哈尼族彝族自治州" becomes "红河"
                // rather than "红河哈尼族州".
                return city.replace("哈尼族彝族自治州", "")
            } else if (city.contains("彝族自治州")) {
                // Unlike most branches, this keeps "州", so "凉山彝族自治州" becomes "凉山州".
                return city.replace("彝族自治州", "州")
            } else if (city.contains("苗族侗族自治州")) {
                return city.replace("苗族侗族自治州", "")
            } else if (city.contains("布依族苗族自治州")) {
                return city.replace("布依族苗族自治州", "")
            } else if (city.contains("傣族自治州")) {
                return city.replace("傣族自治州", "")
            } else if (city.contains("柯尔克孜自治州")) {
                return city.replace("柯尔克孜自治州", "")
            } else if (city.contains("傣族景颇族自治州")) {
                return city.replace("傣族景颇族自治州", "")
            } else if (city.contains("回族自治州")) {
                return city.replace("回族自治州", "")
            } else if (city.contains("藏族自治州")) {
                return city.replace("藏族自治州", "")
            } else if (city.contains("哈萨克自治州")) {
                return city.replace("哈萨克自治州", "")
            } else if (city.contains("藏族羌族自治州")) {
                // This also keeps "州", turning the name into its prefix plus "州".
                return city.replace("藏族羌族自治州", "州")
            } else if (city.contains("县")) {
                // "县" is tested only after all the listed 自治州 forms, so a prefecture name
                // containing "县" is handled by its own branch first.
                return city.replace("县", "")
            } else if (city.contains("地区")) {
                return city.replace("地区", "")
            } else if (city.contains("自治州")) {
                // Any other "自治州" name keeps just its first two characters, e.g. "延边朝鲜族自治州"
                // becomes "延边". A string containing "自治州" always has at least three characters, so
                // substring(0, 2) cannot go out of range.
                return city.substring(0, 2)
            } else if (city.contains("香港") || city.contains("九龙") || city.contains("新界")) {
                // Any name mentioning 香港, 九龙 or 新界 collapses to "香港".
                return "香港"
            } else {
                // Names with no listed suffix, such as "上海", are returned unchanged.
                return city
            }
        }
    }
}
