package com.dradenix.http.member.entity;

import java.io.Serializable;
import java.util.List;

/** A group of member rights under one title. */
public class RightType implements Serializable {
    public String title;
    public List<Right> right_list;

    /** One member right: its name, icon and where a tap leads. */
    public static class Right implements Serializable {
        public long id;
        public String title;
        public String url;
        public int link_type;
        public int link_sub_type;
        public String link_param;
    }
}
