package com.dradenix.http.member.entity;

import java.io.Serializable;

/** A member product of the member home. */
public class MemberProduct implements Serializable {
    public long goods_id;
    public String goods_name;
}
