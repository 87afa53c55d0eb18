package com.dradenix.http.member.entity;

import java.io.Serializable;

/** A right the member holds, shown under "my privileges". */
public class MyPrivilege implements Serializable {
    public long id;
    public String title;
    public String icon;
    public int link_type;
    public int link_sub_type;
    public String link_param;
}
