package com.dradenix.http.snow;

import com.dradenix.http.snow.bean.SnowDetailResp;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/** Snow around a place: type 0 the level grid, 1 the cities; version of the data the app holds. */
public class SnowDetailRequest extends MJToEntityRequest<SnowDetailResp> {

    public SnowDetailRequest(int type, double lat, double lon, int version) {
        super(SnowPushRequest.HOST + "/json/snow/detail");
        addKeyValue("type", type);
        addKeyValue("lat", lat);
        addKeyValue("lon", lon);
        addKeyValue("version", version);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
