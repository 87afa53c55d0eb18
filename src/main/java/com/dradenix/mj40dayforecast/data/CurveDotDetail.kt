package com.dradenix.mj40dayforecast.data

import android.graphics.PointF

/** One day's dot on the 40-day temperature curve: its place, the point on the curve and its labels. */
class CurveDotDetail {
    var x = 0f
    var temperature = 0
    var temperatureStr = ""
    var date = ""
    var pointF = PointF()
}
