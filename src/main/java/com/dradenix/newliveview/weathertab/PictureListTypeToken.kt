/*
 * Captures the nullable picture-list type so Gson can parse JSON into that generic list.
 */
package com.dradenix.newliveview.weathertab

import com.google.gson.reflect.TypeToken
import com.dradenix.http.snsforum.entity.WeatherLiveView

class PictureListTypeToken : TypeToken<List<WeatherLiveView.WeatherLiveViewPicture?>?>()
