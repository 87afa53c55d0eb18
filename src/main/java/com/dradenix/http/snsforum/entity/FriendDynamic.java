package com.dradenix.http.snsforum.entity;

import java.util.List;

/**
 * One dynamic of a followed user: who posted it, its text (group_message, starting with a
 * "#topic#" when it belongs to activity_id), its pictures, counts and whether the user praised it.
 * itemPosition is its place in the list, kept by the adapter.
 */
public class FriendDynamic {
    public long id;
    public long sns_id;
    public String nick;
    public String face;
    public boolean is_vip;
    public int offical_type;
    public long create_time;
    public String group_message;
    public long activity_id;
    public List<Picture> pic_list;
    public int comment_num;
    public int praise_num;
    public boolean is_praised;
    public int itemPosition;
}
