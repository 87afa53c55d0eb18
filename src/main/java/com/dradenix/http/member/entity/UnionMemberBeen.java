/*
 * Serializable union module entry: name, cover, link and link type, and bus code.
 */
package com.dradenix.http.member.entity;

import java.io.Serializable;

public class UnionMemberBeen implements Serializable {
    public String mod_name;
    public String cover_pic;
    public String link;
    public int linkType;
    public String busCode;
}
