package com.dradenix.http.member.entity;

import java.io.Serializable;

/** The member-plus entry of the member home. */
public class MemberPlusInfo implements Serializable {
    public String title;
}
