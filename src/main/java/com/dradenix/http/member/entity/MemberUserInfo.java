package com.dradenix.http.member.entity;

import java.io.Serializable;

/** The member state of the signed-in user as the member pages get it. */
public class MemberUserInfo implements Serializable {
    /** 1 when the user belongs to a family group. */
    public int is_family_member;
}
