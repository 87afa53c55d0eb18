package com.dradenix.http.ugc.bean.account;

import com.dradenix.account.data.UserInfo;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * The server's answer to a sign-in: the user's id, session token and profile.
 */
public class LoginResultEntity extends MJBaseRespRc {
    public String sns_id;
    public String access_token;
    public String nick;
    public String face;
    public String sex;
    public String birth;
    public String city;
    public String sign;
    public UserInfo.Constel constel;
    public String mobile;
    public String email;
    public int is_vip;
    public int is_free_ad;
    public long expire_time;
}
