package com.dradenix.http.member.entity;

import java.io.Serializable;

/** A recommendation on the member tab (also the belt banner): picture, words and where a tap leads. */
public class MemberRecommend implements Serializable {
    public long id;
    public String title;
    public String desc;
    public String picture;
    public int link_type;
    public int link_sub_type;
    public String link_param;
}
