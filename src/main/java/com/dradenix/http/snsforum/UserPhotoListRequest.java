package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.UserPhotoListResult;

/**
 * A page of the pictures one user uploaded, grouped by month, newest first; an empty cursor asks
 * for the first page.
 */
public class UserPhotoListRequest extends BaseNewLiveRequest<UserPhotoListResult> {
    public UserPhotoListRequest(long snsId, int pageLength, String pageCursor) {
        super("forum/picture/json/user_list");
        addKeyValue("sns_id", snsId);
        addKeyValue("page_length", pageLength);
        addKeyValue("page_cursor", pageCursor == null ? "" : pageCursor);
    }
}
