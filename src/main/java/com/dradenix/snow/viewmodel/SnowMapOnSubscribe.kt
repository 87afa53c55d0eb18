/*
 * Wraps a blocking snow-map request as an Observable source. It runs the request synchronously,
 * parses the stream, and closes it through use. Any exception is only logged, so each subscription
 * ends with one SnowMapInfo and then completion. When the stream is null or a step fails, that
 * info keeps its null map and zero time.
 */
package com.dradenix.snow.viewmodel

import com.dradenix.common.bean.snow.SnowDepthMaps
import com.dradenix.http.pb.SnowMapRequest
import com.dradenix.tool.log.MJLogger
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/** Loads the snow map and emits it once; a failed load emits a map info without stations. */
class SnowMapOnSubscribe(private val request: SnowMapRequest) : ObservableOnSubscribe<SnowMapInfo> {

    override fun subscribe(emitter: ObservableEmitter<SnowMapInfo>) {
        val info = SnowMapInfo()
        try {
            val stream = request.executeSync()
            if (stream != null) {
                val maps = stream.use { SnowDepthMaps.snow_depth_maps.parseFrom(it) }
                info.map = maps.snowDepthMapList
                info.pubTime = maps.pubTime
            }
        } catch (e: Exception) {
            MJLogger.e("SnowMapOnSubscribe", e)
        }
        // This is reached after the catch as well, so subscribers never see onError from this
        // source.
        emitter.onNext(info)
        emitter.onComplete()
    }
}
