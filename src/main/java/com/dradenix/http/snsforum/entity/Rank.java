package com.dradenix.http.snsforum.entity;

import java.util.List;

/**
 * A photographer on a picture ranking: who they are, their credit level (grade and star), their
 * title or signature, their pictures and whether the user follows them or is followed by them.
 */
public class Rank {
    public long sns_id;
    public String nick;
    public String face;
    public boolean is_vip;
    public int offical_type;
    public String offical_title;
    public String sign;
    public int grade;
    public int star;
    public boolean is_concern;
    public boolean is_followed;
    public List<Picture> picture_list;
}
