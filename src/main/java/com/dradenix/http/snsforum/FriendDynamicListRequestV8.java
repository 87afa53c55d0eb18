/*
 * Requests one page of the followed users' dynamic list, sending the past count, page length and
 * cursor as given.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.FriendDynamicListResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * description: 获取关注好友的动态列表
 */
public class FriendDynamicListRequestV8 extends BaseNewLiveRequest<FriendDynamicListResult> {

    public FriendDynamicListRequestV8(int pagePast, int pageLength, String pageCursor) {
        super("user/dynamic_v8/json/friend_dynamic_list");
        addKeyValue("page_past", pagePast);
        addKeyValue("page_length", pageLength);
        // Unlike the nearby requests, the cursor is sent unchanged even when pagePast is 0, so the
        // caller decides what a first-page cursor looks like.
        addKeyValue("page_cursor", pageCursor);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
