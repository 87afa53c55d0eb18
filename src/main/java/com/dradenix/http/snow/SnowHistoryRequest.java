package com.dradenix.http.snow;

import com.dradenix.http.snow.bean.SnowRecordHistory;
import com.dradenix.requestcore.MJToEntityRequest;

/** A page of a city's snow history; type 0 the first page, 1 a later one from page_cursor. */
public class SnowHistoryRequest extends MJToEntityRequest<SnowRecordHistory> {

    public SnowHistoryRequest(int cityId, int type, String cursor) {
        super(SnowPushRequest.HOST + "/json/snow/record/history");
        addKeyValue("city_id", cityId);
        addKeyValue("type", type);
        addKeyValue("page_cursor", cursor == null ? "" : cursor);
    }
}
