package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.UserPhotoListResult;

/**
 * A page of the pictures one user uploaded in one month (yearMonth as "yyyyMM"); an empty cursor
 * asks for the first page. The answer holds that month alone.
 */
public class UserMonthPictureRequest extends BaseNewLiveRequest<UserPhotoListResult> {
    public UserMonthPictureRequest(long snsId, String yearMonth, int pageLength, String pageCursor) {
        super("forum/picture/json/user_month_list");
        addKeyValue("sns_id", snsId);
        addKeyValue("year_month", yearMonth);
        addKeyValue("page_length", pageLength);
        addKeyValue("page_cursor", pageCursor == null ? "" : pageCursor);
    }
}
