package com.dradenix.mjweather.shorttimedetail.view

/**
 * 封装时间字符串及是否为预测的标志
 */

data class TimeStrsWraper(val timeStr: String, val isPredict: Boolean)
