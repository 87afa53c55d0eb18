package com.dradenix.http.skywatchers;

import com.dradenix.http.skywatchers.entity.SkyWatchersRankListResult;
import com.dradenix.http.snsforum.BaseNewLiveRequest;

/**
 * A page of a city's sky watchers' rank; pagePast 0 asks for the first page, 1 goes on from the
 * cursor.
 */
public class SkyWatchersRankListRequest extends BaseNewLiveRequest<SkyWatchersRankListResult> {
    public SkyWatchersRankListRequest(long cityId, int pagePast, int pageLength, String pageCursor) {
        super("forum/skywatchers/json/rank_list");
        addKeyValue("city_id", cityId);
        addKeyValue("page_past", pagePast);
        addKeyValue("page_length", pageLength);
        addKeyValue("page_cursor", pageCursor == null ? "" : pageCursor);
    }
}
