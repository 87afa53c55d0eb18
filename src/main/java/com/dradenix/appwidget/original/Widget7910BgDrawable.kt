package com.dradenix.appwidget.original

import com.dradenix.appwidget.R
import com.dradenix.appwidget.core.EWidgetSize
import com.dradenix.tool.AppDelegate

/**
 * The background picture of the 7910 widgets for a weather icon: clear, cloudy, rain or snow,
 * as a resource address that Picasso loads (the picture scales to every size).
 */
class Widget7910BgDrawable {

    fun getWeatherDrawable(size: EWidgetSize, type: Int): String {
        val res = when (type) {
            0, 30 -> R.drawable.widget_7910_bg_clear
            in 3..12, 19, in 21..25, 33 -> R.drawable.widget_7910_bg_rain
            in 13..17, 34 -> R.drawable.widget_7910_bg_snow
            else -> R.drawable.widget_7910_bg_cloudy
        }
        val context = AppDelegate.getAppContext()
        return "android.resource://" + context.packageName + "/" + context.resources.getResourceEntryName(res).let { "drawable/$it" }
    }
}
