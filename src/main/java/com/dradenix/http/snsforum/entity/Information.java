package com.dradenix.http.snsforum.entity;

import java.io.Serializable;

/**
 * A user's profile as the personal centre shows it (part of InformationResult).
 */
public class Information implements Serializable {
    private static final long serialVersionUID = 1L;

    public long sns_id;
    public String nick;
    public String face;
    public String bg_url;
    public String sign;
    public String address;
    public String constel;
    public String level_icon;
    public boolean is_vip;
    public int grade;
    public int star;
    /** 认证类型，0 未认证 */
    public int offical_type;
    /** 认证标题 */
    public String offical_title;
    /** 认证状态：0 审核中，1 通过，2 未通过，其余为未申请 */
    public int offical_status = -1;
    public boolean is_following;
    public boolean is_followed;
    public int fans_count;
    public int attention_count;
    public int praise_count;
    public int hot_count;
    public int collection_count;
    public int is_collected;
    public int upload_num;
}
