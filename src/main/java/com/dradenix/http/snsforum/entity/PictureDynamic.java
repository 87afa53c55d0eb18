package com.dradenix.http.snsforum.entity;

import java.io.Serializable;
import java.util.ArrayList;

import java.util.List;

/**
 * A user's picture dynamic: who posted it (sns_id, sns_nick), its text and pictures, its praise and
 * comment counts, its first comments, and group_status 1 when it has been deleted.
 */
public class PictureDynamic implements Serializable {
    public long dynamic_id;
    public long sns_id;
    public String sns_nick;
    public String face;
    public boolean is_vip;
    public int offical_type;
    public long create_time;
    public String group_message;
    public int group_status;
    public List<Picture> picture_list;
    public boolean is_praised;
    public int praise_number;
    public int comment_count;
    public ArrayList<DynamicComment> comment_list;
}
