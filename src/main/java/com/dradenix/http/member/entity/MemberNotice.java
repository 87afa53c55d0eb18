package com.dradenix.http.member.entity;

import java.io.Serializable;

/** The member notice line: its words and the link a tap follows. */
public class MemberNotice implements Serializable {
    public String title;
    public int linkType;
    public String link;
}
