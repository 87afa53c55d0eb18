package com.dradenix.mjpersonalmodule.data

import com.dradenix.common.area.AreaInfo

/**
 * 气象指数类型的item需要重新请求数据
 *
 */
data class WeatherIndexRefreshEvent(
        val areaInfo: AreaInfo
)
