/*
 * Reports a picture-browse event to the server, tagged with a city id picked from the area
 * manager; results are not acted upon, since both callbacks are empty.
 */
package com.dradenix.newliveview.detail

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.http.snsforum.PictureBigDataRequest
import com.dradenix.requestcore.MJSimpleCallback
import com.dradenix.requestcore.entity.MJBaseRespRc

class PictureBigDataViewModel(application: Application) : AndroidViewModel(application) {
    //图片浏览大数据
    fun sendPictureBrowsedToServer(pic_id: Long, type: Int) {
        val locationArea = MJAreaManager.getLocationArea()
        // A missing location area yields -1, which forces the fallback below.
        val cityId = if (locationArea != null) {
            locationArea.cityId
        } else {
            -1
        }
        // Example: a located city id of 0 or -1 falls back to the current area's id, or -1 if
        // there is no current area.
        val finalCityId = if (cityId > 0) {
            cityId
        } else {
            val currentArea = MJAreaManager.getCurrentArea()
            if (currentArea == null) -1 else currentArea.cityId
        }
        PictureBigDataRequest(pic_id, finalCityId, type)
                .execute(object : MJSimpleCallback<MJBaseRespRc>() {
                    override fun onSuccess(result: MJBaseRespRc?) {}
                    override fun onFailed(code: Int, desc: String) {}
                })
    }

}
