/*
 * Decides whether a storage-permission dialog may be shown, combining a per-day show count stored
 * in ProcessPrefer with a count of weather tab clicks held only in memory. init loads today's
 * count, or resets the stored count and timestamp when they belong to an earlier day. Callers
 * record clicks and shows, then ask shouldShowStoragePermissionDialog. The first query in a
 * process that found no stored timestamp returns true without any checks. Until
 * setStorageDialogParams is called, both limits are 0, so the dialog is refused after that first
 * query.
 */
package com.dradenix.appupdate

import com.dradenix.preferences.ProcessPrefer
import com.dradenix.tool.log.MJLogger

import java.util.Calendar

object StoragePermissionDialogManager {

    private var maxShowCount = 0 //当前安装，设置在单日内最多展示弹窗次数， 如果-1不限制，如果0 不展示
    private var tabClickInterval = 0 //点击天气tab展示弹窗，最小间隔点击次数， 如果<=0 不限制
    /**
     * Serves only as a counter: entries are empty strings and only size is read.
     */
    private val weatherTabClicks = ArrayList<String>()
    private var dialogTimeStamp: Long = 0L
    /**
     * True only when no timestamp was stored. init's reset stamps a new time, so later processes
     * start with this false.
     */
    private var isFirstTime: Boolean = false
    private var showNumber = 0


    /**
     * maxShowCount is assigned before interval is parsed. With ("3", "abc"), the show limit
     * becomes 3 and the click interval keeps its old value.
     */
    fun setStorageDialogParams(number: String, interval: String) {
        try {
            maxShowCount = number.toInt()
            tabClickInterval = interval.toInt()
        } catch (e: NumberFormatException) {
            MJLogger.e("StoragePermissionDialogManager", e)
        }
    }


    init {
        val processPrefer = ProcessPrefer()
        dialogTimeStamp = processPrefer.getStorageDialogTimeStamp()
        isFirstTime = dialogTimeStamp == 0L
        if (isSameDay(dialogTimeStamp)) {
            showNumber = processPrefer.getStorageDialogShowNumber()
        } else {
            processPrefer.storageDialogShowNumber = 0
            dialogTimeStamp = System.currentTimeMillis()
            processPrefer.storageDialogTimeStamp = dialogTimeStamp
        }
    }

    fun recordWeatherTabClick() {
        weatherTabClicks.add("")
    }

    /**
     * Increments and persists the count for today. After a day change it restarts at 1 and
     * restamps the day.
     */
    fun recordStorageDialogShow() {
        val processPrefer = ProcessPrefer()
        if (isSameDay(dialogTimeStamp)) {
            showNumber++
            processPrefer.storageDialogShowNumber = showNumber
        } else {
            showNumber = 1
            processPrefer.storageDialogShowNumber = showNumber
            dialogTimeStamp = System.currentTimeMillis()
            processPrefer.storageDialogTimeStamp = dialogTimeStamp
        }
    }

    fun shouldShowStoragePermissionDialog(): Boolean {
        if (isFirstTime) {
            isFirstTime = false
            return true
        }
        // Only the in-memory count is reset here. The stored values change on the next
        // recordStorageDialogShow.
        if (!isSameDay(dialogTimeStamp)) {
            showNumber = 0
        }
        return isShowCountAllowed() && isTabClickIntervalReached()
    }

    private fun isShowCountAllowed(): Boolean {
        if (maxShowCount < 0) {
            return true
        }
        if (maxShowCount == 0) {
            return false
        }
        if (showNumber >= maxShowCount) {
            return false
        }
        return true
    }

    /**
     * Needs strictly more clicks than the interval: with an interval of 3, the fourth click
     * passes. A pass clears the list, so counting starts again.
     */
    private fun isTabClickIntervalReached(): Boolean {
        if (tabClickInterval <= 0) {
            return true
        }
        val result = weatherTabClicks.size > tabClickInterval
        //满足条件后置空重新累围
        if (result) {
            weatherTabClicks.clear()
        }
        return result
    }

    /**
     * Matches year, month and day of month in the default time zone and locale calendar.
     */
    private fun isSameDay(time: Long): Boolean {
        val calendar1 = Calendar.getInstance()
        val calendar2 = Calendar.getInstance()
        calendar1.timeInMillis = System.currentTimeMillis()
        calendar2.timeInMillis = time

        val y1 = calendar1.get(Calendar.YEAR)
        val y2 = calendar2.get(Calendar.YEAR)
        if (y1 != y2) {
            return false
        }

        val m1 = calendar1.get(Calendar.MONTH)
        val m2 = calendar2.get(Calendar.MONTH)
        if (m1 != m2) {
            return false
        }

        val d1 = calendar1.get(Calendar.DAY_OF_MONTH)
        val d2 = calendar2.get(Calendar.DAY_OF_MONTH)
        return d1 == d2
    }
}
