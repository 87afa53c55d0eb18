package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.CityChangeResult;

/** 换一批热门城市: the hot cities after the given cursor. */
public class LiveHomeCityChangeRequest extends BaseNewLiveRequest<CityChangeResult> {
    public LiveHomeCityChangeRequest(String pageCursor) {
        super("forum/homepagev8/json/change_city");
        addKeyValue("page_cursor", pageCursor);
    }
}
