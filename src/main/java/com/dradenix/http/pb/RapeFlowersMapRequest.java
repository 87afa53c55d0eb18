package com.dradenix.http.pb;

import com.dradenix.common.bean.spot.SpotMaps;
import com.dradenix.tool.log.MJLogger;

import java.io.InputStream;

import io.reactivex.ObservableOnSubscribe;
import moji.com.mjweatherservicebase.card.RFlowersMapInfo;

/**
 * The rape flower map: the answer is the map's protobuf data.
 */
public class RapeFlowersMapRequest extends PbBaseRequest {

    public RapeFlowersMapRequest() {
        super("map/rflowers");
    }

    /** Loads the map and emits it once; a failed load emits a map info without spots. */
    public ObservableOnSubscribe<RFlowersMapInfo> requestMapOnSubscribe() {
        return emitter -> {
            RFlowersMapInfo info = new RFlowersMapInfo();
            try {
                InputStream stream = executeSync();
                if (stream != null) {
                    info.map = SpotMaps.spot_maps.parseFrom(stream).getSpotMapList();
                }
            } catch (Exception e) {
                MJLogger.e("RapeFlowersMapRequest", e);
            }
            emitter.onNext(info);
            emitter.onComplete();
        };
    }
}
