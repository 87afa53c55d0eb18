package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.PictureDynamicListResult;

/**
 * A page of one user's picture dynamics, newest first; an empty cursor asks for the first page.
 */
public class UserDynamicListRequest extends BaseNewLiveRequest<PictureDynamicListResult> {
    public UserDynamicListRequest(long snsId, int pageLength, String pageCursor) {
        super("user/dynamic_v8/json/user_list");
        addKeyValue("sns_id", snsId);
        addKeyValue("page_length", pageLength);
        addKeyValue("page_cursor", pageCursor == null ? "" : pageCursor);
    }
}
