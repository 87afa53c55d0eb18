package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.ArrayList;

/** The family groups the user belongs to. */
public class FamilyGroupListResult extends MJBaseRespRc {
    public ArrayList<Group> group_list;

    /** A family group: its id and title, whether it ran out, and the user's role (1 owner). */
    public static class Group implements Serializable {
        public long group_id;
        public String group_title;
        public int type;
        public Boolean is_expire;
    }
}
