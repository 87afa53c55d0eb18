package com.dradenix.http.snsforum.entity;

/**
 * A user as the live-view lists show them: name, face (face or face_url), signature, certificate,
 * praise count, and whether the user follows them (is_followed) or is followed by them (is_fans).
 */
public class User {
    public long sns_id;
    public String nick;
    public String face;
    public String face_url;
    public String sign;
    public boolean is_vip;
    public int offical_type;
    public String officla_title;
    public long praise_num;
    public boolean is_followed;
    public boolean is_fans;
}
