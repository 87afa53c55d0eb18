/*
 * Requests one page of a channel's feeds from feed_rcm/feed_list_v1 on the feed HOST.
 */
package com.dradenix.http.fdsapi;

import com.dradenix.http.fdsapi.entity.FeedListResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/** A page of a channel's feeds after the cursor (empty for the first page). */
public class FeedListRequest extends FdsApiBaseRequest<FeedListResult> {

    public FeedListRequest(int type, long channelId, int pageSize, String pageCursor) {
        super("feed_rcm/feed_list_v1");
        addKeyValue("type", type);
        addKeyValue("channel_id", channelId);
        addKeyValue("page_size", pageSize);
        // A null cursor goes as an empty string, which asks for the first page.
        addKeyValue("page_cursor", pageCursor == null ? "" : pageCursor);
    }

    /**
     * Picks POST_JSON with DefaultEncryptParamImpl instead of the base request's method.
     */
    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
