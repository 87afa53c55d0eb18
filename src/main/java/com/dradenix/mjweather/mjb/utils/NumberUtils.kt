/*
 * Turns numbers into Chinese numerals in either digit set, and computes weekday numbers and month
 * lengths. toChinese walks the digits from the most significant one, placing 十/百/千 inside each
 * four-digit group and asking sectionUnit for 万/亿/兆 at group ends. Nothing is kept between calls.
 */
package com.dradenix.mjweather.mjb.utils

import java.util.Calendar

object NumberUtils {

    private val bigUnits = arrayOf("", "万", "亿", "兆")
    private val smallUnits = arrayOf("", "十", "百", "千")
    private val digitsSimplified = charArrayOf('零', '一', '二', '三', '四', '五', '六', '七', '八', '九')
    private val digitsTraditional = charArrayOf('零', '壹', '贰', '叁', '肆', '伍', '陆', '柒', '捌', '玖')

    /**
     * Convert Int or Long to Chinese num
     */
    @JvmOverloads
    fun toChinese(number: Int, isTraditional: Boolean = false): String = toChinese(number.toLong(), isTraditional)

    @JvmOverloads
    fun toChinese(number: Long, isTraditional: Boolean = false): String {
        val digits: CharArray
        digits = if (isTraditional) digitsTraditional else digitsSimplified
        if (number == 0L) {
            return digits[0].toString()
        }
        val numStr = number.toString()
        val numArray = numStr.toCharArray()
        val numLen = numStr.length
        // Counts the zeros seen since the last non-zero digit. A non-zero digit after zeros emits
        // one 零, so 10010 becomes 一万零一十.
        var sectionPos = 0
        val chiStr = StringBuffer()
        for (i in 0..numLen - 1) {
            val digit = Integer.parseInt(numArray[i].toString())
            val pos = numLen - i - 1
            val section = pos % 4
            if (digit == 0) {
                sectionPos++
            }
            if (digit != 0) {
                if (sectionPos > 0) {
                    chiStr.append(digits[0])
                }
                if (section == 0) {
                    chiStr.append(digits[digit].toString() + smallUnits[section] + sectionUnit(pos))
                } else if (section == 1 && i == 0 && digit == 1) {
                    chiStr.append(smallUnits[section])
                } else {
                    chiStr.append(digits[digit].toString() + smallUnits[section])
                }
                sectionPos = 0
            } else if (section == 0 && sectionPos < 4 || pos % 8 == 0 && sectionPos < 8) {
                chiStr.append(sectionUnit(pos))
                sectionPos = 0
            }
        }
        return chiStr.toString()
    }

    private fun sectionUnit(i: Int): String {
        // Positions 4 and 12 give 万, 8 gives 亿 and 16 gives 兆. A Long has at most 19 digits, so
        // the index stays in range.
        var section = bigUnits[i / 4 % 2]
        if (i % 8 == 0 && i > 0) {
            section += bigUnits[i / 8 + 1]
        }
        return section
    }

    /**
     * 根据年月日 计算星期几
     */
    fun calculateWeekDay (y: Int,  m: Int,  d: Int): Int {
        var m = m
        var y = y
        if(m in 1..12){
            var iWeek: Int
            if (m == 1 || m == 2) {
                m += 12
                y--
            }
            // January and February count as months 13 and 14 of the previous year. The sum mod 7
            // is 0 for Monday, and the when maps that to 2, with 6 becoming 1 for Sunday, as in
            // Calendar.DAY_OF_WEEK.
            iWeek = (d + 2 * m + 3 * (m + 1) / 5 + y + y / 4 - y / 100 + y / 400) % 7
            when (iWeek) {
                0 -> return 2
                1 -> return 3
                2 -> return 4
                3 -> return 5
                4 -> return 6
                5 -> return 7
                else -> return 1
            }
        }
        return 1
    }

    /**
     * 获取某年月的天数
     */
    fun getDaysByYearMonth(year:Int,month:Int):Int{
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        // month is 1-based and is shifted to Calendar's zero-based MONTH.
        calendar.set(Calendar.MONTH, month - 1)
        calendar.set(Calendar.DATE, 1)//把日期设置为当月第一天
        // roll wraps DATE inside the month without changing MONTH, so stepping back from day 1
        // gives the last day.
        calendar.roll(Calendar.DATE, -1)//日期回滚一天，也就是最后一天
        return calendar.get(Calendar.DATE)
    }
}
