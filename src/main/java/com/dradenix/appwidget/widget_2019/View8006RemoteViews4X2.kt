/*
 * Base 4x2 view for the 8006 skin. It uses layout widget4x2_view_8006 with the CMojiWidget4x2
 * provider class, reports size ST_4x2, returns false from showAqi, and sets a background picture
 * chosen by hour. The 02 subclass adds the bottom strip.
 */
package com.dradenix.appwidget.widget_2019

import android.content.Context
import android.graphics.Bitmap
import com.dradenix.appwidget.R
import com.dradenix.appwidget.core.EWidgetSize
import com.dradenix.appwidget.original.BaseView7910RemoteViewsX2
import com.dradenix.appwidget.original.CropTransformation
import com.dradenix.appwidget.original.RoundedCornersTransformation
import com.dradenix.mjweather.CMojiWidget4x2
import com.dradenix.tool.log.MJLogger
import com.dradenix.weatherprovider.data.Weather
import com.squareup.picasso.Picasso
import java.io.IOException
import java.util.Calendar

open class View8006RemoteViews4X2(context: Context?) :
    BaseView7910RemoteViewsX2(context!!, R.layout.widget4x2_view_8006, CMojiWidget4x2::class.java) {
    override fun getWidgetSize(): EWidgetSize {
        return EWidgetSize.ST_4x2
    }

    override fun setBackGround(weather: Weather, appWidgetID: Int) {
        try {
            var mWeatherBg: Bitmap
            // background picture is chosen by the current hour
            var hour: Int = Calendar.getInstance().get(Calendar.HOUR) + 1
            var strForHour: String = hour.toString()
            if (hour < 10) {
                strForHour = "0$strForHour"
            }
            var pic: String =
                String.format("https://images.example/app_widget/7912/widget_8006_%s.webp", strForHour)
            MJLogger.i("BaseView7910RemoteViewsX2", "pic url: $pic")
            // Picasso's get() loads synchronously and throws IOException on failure, which is
            // logged and leaves the background unset. The image is cropped before its corners are
            // rounded.
            mWeatherBg = Picasso.get().load(pic)
                .transform(CropTransformation(140, 0, 500, 0))
                .transform(RoundedCornersTransformation(10, 0)).get()
            setImageViewBitmap(R.id.iv_widget_weather_bg, mWeatherBg)
        } catch (e: IOException) {
            MJLogger.e("BaseView7910RemoteViewsX2", e)
        }
    }


    override fun getName(): String {
        return "View7910RemoteViews4X2"
    }

    override fun showAqi(): Boolean {
        return false
    }
}
