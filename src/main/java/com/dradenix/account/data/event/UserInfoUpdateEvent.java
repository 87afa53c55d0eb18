package com.dradenix.account.data.event;

import com.dradenix.account.data.UserInfo;

/** Posted when the signed-in user or the user's profile changed; holds the user now signed in, empty after a logout. */
public class UserInfoUpdateEvent {

    private final UserInfo userInfo;

    public UserInfoUpdateEvent(UserInfo userInfo) {
        this.userInfo = userInfo != null ? userInfo : new UserInfo();
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
