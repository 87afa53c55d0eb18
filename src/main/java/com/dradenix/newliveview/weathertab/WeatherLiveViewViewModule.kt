/*
 * Passes UI calls straight to one repository per ViewModel instance. getData yields the cached
 * LiveData for a city, request starts a throttled or forced refresh, and update writes a changed
 * entity back to the cache.
 */
package com.dradenix.newliveview.weathertab

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.dradenix.common.area.AreaInfo
import com.dradenix.http.snsforum.entity.WeatherLiveView

class WeatherLiveViewViewModule(application: Application) : AndroidViewModel(application) {

    private val repository: WeatherLiveViewRepository = WeatherLiveViewRepository()

    fun getData(info: AreaInfo): LiveData<WeatherLiveView?> {
        return repository.getData(info)
    }

    fun request(info: AreaInfo, force: Boolean) {
        repository.request(info, force)
    }

    fun update(data: WeatherLiveView) {
        repository.updatePraise(data)
    }

}
