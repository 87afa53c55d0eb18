package com.dradenix.http.ugc;

import com.dradenix.http.ugc.bean.UserFriendListResp;

/**
 * A page (from 1) of the users one user follows (type 1) or of their fans (type 2).
 */
public class UserFriendListRequest extends UCBaseHttpsRequest<UserFriendListResp> {
    public UserFriendListRequest(long snsId, int type, int pageIndex) {
        super("json/sns/friend_list");
        addKeyValue("sns_id", snsId);
        addKeyValue("type", type);
        addKeyValue("page_index", pageIndex);
    }
}
