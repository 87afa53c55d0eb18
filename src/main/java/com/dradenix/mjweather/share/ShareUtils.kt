/*
 * Helpers for share cards: cropping a mini thumbnail at a fixed aspect ratio, tinting the label
 * background, and filling the alert or air-quality label from a weather detail.
 */
package com.dradenix.mjweather.share

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dradenix.base.AlertInfo
import com.dradenix.base.AqiValueProvider
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.weatherprovider.data.Detail
import moji.com.mjweather.R

/**
 * Keeps the bottom strip whose height is width × 246 / 307. For example, a 614-wide source gives
 * ratio 2 and a height of 492, starting at y = height − 492.
 */
fun generateMainMiniThumbBitmap(src: Bitmap): Bitmap{
    val width = src.width
    val height = src.height
    val ratio = width / 307f
    val ch = (ratio * 246f).toInt()
    return Bitmap.createBitmap(src, 0, Math.max(height - ch, 0), width, ch)
}

/**
 * Tints the share_aqi_warn shape with the colour for the given AQI level.
 */
fun getAqiDrawable(mLevel: Int): Drawable {
    val color: Int = ContextCompat.getColor(AppDelegate.getAppContext(), AqiValueProvider.getIndexColor(mLevel))
    val indexDrawable: GradientDrawable = DeviceTool.getDrawableByID(R.drawable.share_aqi_warn) as GradientDrawable
    indexDrawable.setColor(color)
    return indexDrawable
}

/**
 * Uses the first alert when there is one, otherwise the AQI description, and hides the label when
 * neither exists.
 */
fun setAqiOrWarn(view: TextView,detail: Detail) {
    val curText: String
    val curColor: Int
    val mAlertList = detail.mAlertList
    val mAlert = mAlertList?.mAlert
    if (mAlert != null && mAlert.isNotEmpty()) {
        val mAlert0 = mAlert[0]
        curText = mAlert0.mIconDesc
        // If the icon does not parse, the AlertInfo colour lookup uses 0.
        var intIcon = 0
        try {
            //解析int数据异常做拦截
            intIcon = Integer.parseInt(mAlert0.mIcon)
        } catch (e: NumberFormatException) {
        }
        val infoTemp = AlertInfo(intIcon, mAlert0.mAlertTypeId)
        curColor = ContextCompat.getColor(AppDelegate.getAppContext(), infoTemp.mAlertColor)
    } else {
        //预警信息不显示的时候，显示空气质量
        val mAqi = detail.mAqi
        if (null != mAqi) {
            var description = mAqi.mDescription
            // Strips that substring from the description before it is formatted into
            // share_air_quality.
            if (description.contains("污染")) {
                description = description.replace("污染", "")
            }
            curText = DeviceTool.getStringById(R.string.share_air_quality, description)
            curColor = ContextCompat.getColor(AppDelegate.getAppContext(), AqiValueProvider.getIndexColor(mAqi.mLevel))
        } else {
            curText = ""
            // With empty text the label is hidden, so this colour is never applied.
            curColor = Color.BLUE
        }
    }

    if (TextUtils.isEmpty(curText)) {
        // INVISIBLE keeps the label's layout space, unlike GONE.
        view.visibility = View.INVISIBLE
    } else {
        val aqiDrawable = DeviceTool.getDrawableByID(R.drawable.share_aqi_warn) as GradientDrawable
        aqiDrawable.setColor(curColor)
        view.visibility = View.VISIBLE
        view.text = curText
        DeviceTool.setBackgroundDrawable(view, aqiDrawable)
    }
}
