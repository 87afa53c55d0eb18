package com.dradenix.http.member.entity;

import java.io.Serializable;

/** One of the member's own functions on the member tab: its name, icon and where a tap leads. */
public class MemberFunction implements Serializable {
    public long id;
    public String title;
    public String icon;
    public int link_type;
    public int link_sub_type;
    public String link_param;
}
