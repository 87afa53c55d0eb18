package com.dradenix.ski.viewmodel

import com.dradenix.common.bean.spot.SpotMaps
import com.dradenix.http.pb.SkiMapRequest
import com.dradenix.tool.log.MJLogger
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/** Loads the ski map and emits it once; a failed load emits a map info without resorts. */
class SkiMapOnSubscribe(private val request: SkiMapRequest) : ObservableOnSubscribe<SkiMapInfo> {

    override fun subscribe(emitter: ObservableEmitter<SkiMapInfo>) {
        val info = SkiMapInfo()
        try {
            val stream = request.executeSync()
            if (stream != null) {
                stream.use { info.map = SpotMaps.spot_maps.parseFrom(it).spotMapList }
            }
        } catch (e: Exception) {
            MJLogger.e("SkiMapOnSubscribe", e)
        }
        emitter.onNext(info)
        emitter.onComplete()
    }
}
