package com.dradenix.http.redleaves;

import com.dradenix.http.redleaves.entity.RLMapResponse;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * The red leaves map: type 1 the spots around a city or a place (with the city's centre), type 2
 * the picture of the leaves' colouring forecast.
 */
public class RLMapRequest extends MJToEntityRequest<RLMapResponse> {

    public RLMapRequest(int type) {
        super(LeafRequest.HOST + "/json/redleaf/map");
        addKeyValue("type", type);
    }

    public RLMapRequest(int type, int cityId) {
        this(type);
        addKeyValue("city_id", cityId);
    }

    public RLMapRequest(int type, double lon, double lat) {
        this(type);
        addKeyValue("lon", lon);
        addKeyValue("lat", lat);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
