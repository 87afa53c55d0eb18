/*
 * Lets Room store the picture list as a JSON string column and rebuild it on read, with
 * PictureListTypeToken supplying the generic type to Gson. Both directions log any throwable and
 * fall back: an empty string when writing, null when reading.
 */
package com.dradenix.newliveview.weathertab

import androidx.room.TypeConverter

import com.google.gson.GsonBuilder
import com.dradenix.http.snsforum.entity.WeatherLiveView
import com.dradenix.tool.log.MJLogger

class WeatherLiveViewTypeConverter {

    @TypeConverter
    fun dataList2Str(dataList: List<WeatherLiveView.WeatherLiveViewPicture>?): String {
        return try {
            GsonBuilder().create().toJson(dataList)
        } catch (e: Throwable) {
            MJLogger.e(TAG, e)
            ""
        }
    }

    @TypeConverter
    fun str2DataList(str: String): List<WeatherLiveView.WeatherLiveViewPicture>? {
        return try {
            GsonBuilder().create().fromJson(str, PictureListTypeToken().type)
        } catch (e: Throwable) {
            MJLogger.e(TAG, e)
            null
        }
    }

    companion object {
        const val TAG = "WeatherLiveViewTypeConverter"
    }

}
