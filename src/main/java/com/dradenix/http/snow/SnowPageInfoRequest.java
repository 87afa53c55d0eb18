package com.dradenix.http.snow;

import com.dradenix.http.snow.bean.SnowRecordInfo;
import com.dradenix.requestcore.MJToEntityRequest;

/** The snow record of a city: today's depth, the recent days and the ranking of cities. */
public class SnowPageInfoRequest extends MJToEntityRequest<SnowRecordInfo> {

    public SnowPageInfoRequest(long cityId) {
        super(SnowPushRequest.HOST + "/json/snow/record");
        addKeyValue("city_id", cityId);
    }
}
