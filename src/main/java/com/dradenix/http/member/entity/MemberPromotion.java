package com.dradenix.http.member.entity;

import java.io.Serializable;

/** A member activity banner: its picture and size, and where a tap leads. */
public class MemberPromotion implements Serializable {
    public String ac_banner_url;
    public int ac_banner_width;
    public int ac_banner_height;
    public int link_type;
    public int link_sub_type;
    public String link_param;
}
