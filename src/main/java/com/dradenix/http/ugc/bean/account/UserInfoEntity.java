/*
 * A plain holder of a user's profile beside the rc status: nothing in it checks or converts
 * values, so readers must cope with null strings and zero numbers themselves.
 */
package com.dradenix.http.ugc.bean.account;

import com.dradenix.account.data.UserInfo;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * The server's profile of a user (json/profile/get_info_v2).
 */
public class UserInfoEntity extends MJBaseRespRc {
    public String sns_id;
    public String nick;
    public String face;
    public String sex;
    public String birth;
    public String city;
    public String sign;
    /**
     * Uses UserInfo's own constellation type, the same one LoginResultEntity carries, so both
     * answers fill one shape.
     */
    public UserInfo.Constel constel;
    public String mobile;
    public String email;
    public int offical_type;
    public int grade;
    public int star;
    public int inkrity;
    public int ink_shell;
    public int is_vip;
    public int is_free_ad;
    public long attach_time;
    public long expire_time;
}
