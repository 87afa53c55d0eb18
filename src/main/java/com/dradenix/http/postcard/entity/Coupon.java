package com.dradenix.http.postcard.entity;

import java.io.Serializable;

/** A coupon: its name, value (fen), until when, and is_use 1 when it applies to the order. */
public class Coupon implements Serializable {
    public long id;
    public String name;
    public int money;
    public String valid_desc;
    public int is_use;
}
