/*
 * Maps weather alert levels 1 to 5 to drawable background ids and color resource ids. The levels
 * are private fields read through getters, and both lookups compare through those getters. An
 * unmatched level falls back to the blue resource.
 */
package com.dradenix.mjweather.mjb.utils

import moji.com.mjweather.R

object WeatherUtil {
    private var alertBlue = 1;//天气预警：蓝色

    private var alertYellow = 2;//天气预警：黄色

    private var alertOrange = 3;//天气预警：橙色

    private var alertRed = 4;//天气预警：红色

    private var alertWhite = 5;//天气预警：白色


    /**
     * @return 蓝色预警类型
     */
    fun getALERT_BLUE(): Int {
        return alertBlue;
    }

    /**
     * @return 黄色预警类型
     */
    fun getALERT_YELLOW(): Int {
        return alertYellow;
    }

    /**
     * @return 橙色预警类型
     */
    fun getALERT_ORANGE(): Int {
        return alertOrange;
    }

    /**
     * @return 红色预警类型
     */
    fun getALERT_RED(): Int {
        return alertRed;
    }

    /**
     * @return 白色预警类型
     */
    fun getALERT_WHITE(): Int {
        return alertWhite;
    }

    /**
     * @return 对应预警类型的背景
     */
    fun getAlertBgByType(alertType: Int): Int {
        if (alertType == getALERT_BLUE()) {
            return R.drawable.mjb_alert_blue;
        } else if (alertType == getALERT_YELLOW()) {
            return R.drawable.mjb_alert_yellow;
        } else if (alertType == getALERT_ORANGE()) {
            return R.drawable.mjb_alert_orange;
        } else if (alertType == getALERT_RED()) {
            return R.drawable.mjb_alert_red;
        } else if (alertType == getALERT_WHITE()) {
            return R.drawable.mjb_alert_white;
        }
        // Any other value, such as 0, gets the blue background, the same fallback
        // getAlertColorByType uses.
        return R.drawable.mjb_alert_blue;
    }

    /**
     * Returns an R.color resource id, not an ARGB value, so resolve it through Resources or
     * ContextCompat before painting.
     */
    fun getAlertColorByType(alertType: Int): Int {
        if (alertType == getALERT_BLUE()) {
            return R.color.mjb_alert_color_blue;
        } else if (alertType == getALERT_YELLOW()) {
            return R.color.mjb_alert_color_yellow;
        } else if (alertType == getALERT_ORANGE()) {
            return R.color.mjb_alert_color_orange;
        } else if (alertType == getALERT_RED()) {
            return R.color.mjb_alert_color_red;
        } else if (alertType == getALERT_WHITE()) {
            return R.color.mjb_alert_color_white;
        }
        return R.color.mjb_alert_color_blue;
    }
}
