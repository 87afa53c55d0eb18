package com.dradenix.http.ugc;

import com.dradenix.http.ugc.bean.UserFriendListResp;

/**
 * The users whose nick matches the keyword.
 */
public class SearchUserRequest extends UCBaseHttpsRequest<UserFriendListResp> {
    public SearchUserRequest(String keyword) {
        super("json/sns/search_user");
        addKeyValue("key", keyword);
    }
}
