package com.dradenix.http.fdsapi;

import com.dradenix.http.fdsapi.entity.ZakerList;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/** Asks the recommended feeds of a channel for a city, from the page cursor (null for the first page). */
public class RecommendRequest extends FdsApiBaseRequest<ZakerList> {

    public RecommendRequest(long categoryId, int cityId, String pageCursor, int refreshType) {
        super("feed_rcm/recommend_v1");
        addKeyValue("category_id", categoryId);
        addKeyValue("city_id", cityId);
        addKeyValue("page_cursor", pageCursor == null ? "" : pageCursor);
        addKeyValue("refresh_type", refreshType);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
