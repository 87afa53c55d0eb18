/*
 * Requests a page of personal hot pictures, optionally for another user.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.HotPictureResult;

/**
 * 个人中心热门图文接口
 *
 */
public class HotPictureRequest extends BaseNewLiveRequest<HotPictureResult> {

    public HotPictureRequest(int pagePast, int pageLength, String pageCursor, long otherSnsid) {
        super("user/personal/json/personal_hot_picture_v1");

        addKeyValue("page_past", pagePast);
        addKeyValue("page_length", pageLength);
        addKeyValue("page_cursor", pageCursor);
        // other_snsid is left out when it is 0, so the request then carries only paging; any
        // nonzero id, negative ones too, is sent.
        if (otherSnsid != 0) {
            addKeyValue("other_snsid", otherSnsid);
        }
    }
}
