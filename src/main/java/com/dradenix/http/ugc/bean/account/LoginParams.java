package com.dradenix.http.ugc.bean.account;

/**
 * What a sign-in sends: the account name and password (or a third party's ids and profile) and the
 * kind of account (user_type).
 */
public class LoginParams {
    public String access_token;
    public String login_name;
    public String login_pwd;
    public int user_type;
    public String nick;
    public String face;
    public String sex;
    public String birth;
    public String sign;
    public String unionid;
}
