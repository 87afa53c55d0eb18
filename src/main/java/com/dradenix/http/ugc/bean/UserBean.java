package com.dradenix.http.ugc.bean;

/**
 * A user offered to follow in the friends' dynamics list.
 */
public class UserBean {
    public String snsId;
    public String nick;
    public String face;
    public boolean is_following;
}
