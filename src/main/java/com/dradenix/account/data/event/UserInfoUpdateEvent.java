package com.dradenix.account.data.event;

/** Posted when the signed-in user or the user's profile changed. */
public class UserInfoUpdateEvent {
}
