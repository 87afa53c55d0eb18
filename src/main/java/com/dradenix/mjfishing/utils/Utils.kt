/*
 * Formatting and lookup helpers: shortening counts to units of ten thousand, labelling how long
 * ago a timestamp was, formatting dates, naming wind-direction codes, and reading the last stored
 * position. formatTime compares the elapsed time against the shared millisecond constants in
 * rising order, and numShow relies on divideScaled for a truncated quotient.
 */
package com.dradenix.mjfishing.utils

import android.content.Context
import com.dradenix.common.area.AreaInfo
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.mjfishing.R
import com.dradenix.tool.AppDelegate
import java.math.BigDecimal
import java.text.DateFormat
import java.util.Calendar

/**
 * desc : 工具类
 */
object Utils {
    // 小时的毫秒
    private var hourMillis: Long = 1000L * 60 * 60

    // 一天的毫秒
    private var dayMillis: Long = 1000L * 60 * 60 * 24

    // 30天的毫秒
    private var thirtyDayMillis: Long = 1000L * 60 * 60 * 24 * 30

    /**
     * 获取两个数相除的精度的小数(多余位数舍去)
     */
    private fun divideScaled(v1: Int, v2: Int, scale: Int): Double {
        require(scale >= 0) { "The scale must be a positive integer or zero" }
        val b1 = BigDecimal(v1.toDouble().toString())
        val b2 = BigDecimal(v2.toDouble().toString())
        // ROUND_DOWN truncates toward zero, so 15999 / 10000 at scale 1 gives 1.5, not 1.6; a zero
        // divisor throws ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_DOWN).toDouble()
    }

    /**
     * 判断是否为数字
     */
    fun isNumber(str: String): Boolean {
        // At least one trailing digit is required: "12", "-0.5" and ".5" match, while "5.", "+3"
        // and an empty string do not.
        val pattern = "-?[0-9]*\\.?[0-9]+"
        return str.matches(pattern.toRegex())
    }

    /**
     * 数据量可读性处理。
     *400000 -> 40.0w
     */
    fun numShow(count: Int): String {
        return when {
            // Examples: 400000 gives "40.0w", 999999 truncates to "99.9w", 1000000 and above give
            // "100w+", and 9999 or any negative count is printed unchanged.
            count >= 1000000 -> "100w+"
            count >= 10000 -> {
                divideScaled(count, 10000, 1).toString() + "w"
            }
            else -> {
                count.toString()
            }
        }
    }


    /**
     * 时间戳计算时间差
     */
    fun formatTime(context: Context, time: Long): String {
        var timeDiff = System.currentTimeMillis() - time
        // Buckets are checked from smallest to largest with floor division: 90 minutes shows 1
        // hour, 47 hours shows 1 day, and 30 days or more is capped at 30 days. A future time
        // gives a negative difference and the just-now label.
        return if (timeDiff < hourMillis) {
            val min = timeDiff / (60 * 1000)
            if (min < 1) {
                "刚刚"
            } else {
                min.toString() + context.resources.getString(R.string.minute_front)
            }
        } else if (timeDiff < dayMillis) {
            timeDiff = timeDiff / hourMillis
            timeDiff.toString() + context.resources.getString(R.string.hour_front)
        } else if (timeDiff < thirtyDayMillis) {
            timeDiff = timeDiff / dayMillis
            timeDiff.toString() + context.resources.getString(R.string.day_front)
        } else {
            "30" + context.resources.getString(R.string.day_front)
        }
    }

    /**
     * 通过城市获取经纬度
     */
    fun getCityLocation(currArea: AreaInfo): DoubleArray {

        // 返回的坐标[lng,lat]
        val location = doubleArrayOf(0.0, 0.0)
        // The result stays [0.0, 0.0] unless the area is flagged isLocation and a history location
        // exists.
        if (currArea.isLocation) {
            val mLocation = HistoryLocationHelper.getHistoryLocation(
                AppDelegate.getAppContext(),
                MJLocationSource.AMAP_LOCATION
            )
            if (mLocation != null) {
                location[0] = mLocation.longitude
                location[1] = mLocation.latitude
            }
        }
        return location
    }

    /***
     * 时间格式转换
     * @param formatter 时间格式 如：new SimpleDateFormat("yyyy-MM-dd HH:mm")
     * @param dateMillis 毫秒时间戳
     * @return 转化后的日期格式
     */
    fun getDate(formatter: DateFormat, dateMillis: Long): String {
        val cd = Calendar.getInstance()
        // The formatter's own time zone and locale shape the text; the Calendar only carries the
        // instant.
        cd.timeInMillis = dateMillis
        //再转换为时间
        return formatter.format(cd.time)

    }

    /**
     * 获取风向名称
     */
    fun getWindName(level: String): String {
        if (level.isEmpty()) return ""
        // Three-letter codes map to the diagonal they contain, so "NNE" and "ENE" both give the
        // northeast name. "C" has its own name, and any other code returns an empty string.
        when (level) {
            "N" -> return "北风"
            "E" -> return "东风"
            "S" -> return "南风"
            "W" -> return "西风"
            "C" -> return "微风"
            "NE" -> return "东北风"
            "SW" -> return "西南风"
            "NW" -> return "西北风"
            "SE" -> return "东南风"
            "ENE" -> return "东北风"
            "ESE" -> return "东南风"
            "WSW" -> return "西南风"
            "WNW" -> return "西北风"
            "NNE" -> return "东北风"
            "NNW" -> return "西北风"
            "SSE" -> return "东南风"
            "SSW" -> return "西南风"

        }
        return ""
    }
}
