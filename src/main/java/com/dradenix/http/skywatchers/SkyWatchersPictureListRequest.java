package com.dradenix.http.skywatchers;

import com.dradenix.http.skywatchers.entity.SkyWatchersPictureListResult;
import com.dradenix.http.snsforum.BaseNewLiveRequest;

/**
 * A page of one sky watchers' tab's pictures; pagePast 0 asks for the first page, 1 goes on from
 * the cursor.
 */
public class SkyWatchersPictureListRequest extends BaseNewLiveRequest<SkyWatchersPictureListResult> {
    public SkyWatchersPictureListRequest(long tabId, int pagePast, int pageLength, String pageCursor) {
        super("forum/skywatchers/json/picture_list");
        addKeyValue("tab_id", tabId);
        addKeyValue("page_past", pagePast);
        addKeyValue("page_length", pageLength);
        addKeyValue("page_cursor", pageCursor == null ? "" : pageCursor);
    }
}
