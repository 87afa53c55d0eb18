package com.dradenix.http.snsforum.entity;

import java.util.List;

/**
 * A photographer recommended on the live-view pages: who they are, how they are certified, their
 * praise count, a few of their pictures, and whether the user follows them (is_concern) or is
 * followed by them (is_followed).
 */
public class ExpertPerson {
    public long sns_id;
    public String nick;
    public String face;
    public boolean is_vip;
    public int offical_type;
    public long praise_num;
    public boolean is_concern;
    public boolean is_followed;
    public List<Picture> pic_list;
}
