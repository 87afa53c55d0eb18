package com.dradenix.http.postcard.entity;

import java.io.Serializable;

/** A postcard address: who gets it, their phone, and where. */
public class Address implements Serializable {
    public long id;
    public String name;
    public String phone;
    public String province;
    public String city;
    public String detail;
}
