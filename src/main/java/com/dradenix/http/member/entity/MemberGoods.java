package com.dradenix.http.member.entity;

import java.io.Serializable;

/** A featured goods item: name, member price, picture and the page it opens. */
public class MemberGoods implements Serializable {
    public String name;
    public String member_price;
    public String path;
    public String url;
}
