package com.dradenix.http.member.entity;

import java.io.Serializable;

/** A family member the member sends the weather to: who, their phone, city and when it is sent. */
public class MemberFamily implements Serializable {
    public long f_id;
    /** How the member calls them (mum, dad...). */
    public String member_role;
    public String member_name;
    public String phone;
    public int city_id;
    public String location;
    /** The time of day the weather goes out, HH:mm. */
    public String receive_time;
}
