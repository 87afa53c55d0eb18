package com.dradenix.toolmatrix.solarterms.entity

/**
 * 二十四节气数据对象
 */
data class SolarTermsBean(
    /**
     * 背景
     */
    var backgroundImg: String,
    /**
     * 名称
     */
    var nameImg: String,
    /**
     * 时间
     */
    var timeStr: String,
    /**
     * 字体颜色
     */
    var textColor: Int,
    /**
     * 0:非当前，1:当前
     */
    var isCurrent: Int
)
