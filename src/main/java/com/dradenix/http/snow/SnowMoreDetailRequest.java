package com.dradenix.http.snow;

import com.dradenix.http.snow.bean.SnowRecordInfo;
import com.dradenix.requestcore.MJToEntityRequest;

/** The snow record of a city for its history page: today's depth and the recent days. */
public class SnowMoreDetailRequest extends MJToEntityRequest<SnowRecordInfo> {

    public SnowMoreDetailRequest(int cityId) {
        super(SnowPushRequest.HOST + "/json/snow/record/detail");
        addKeyValue("city_id", cityId);
    }
}
