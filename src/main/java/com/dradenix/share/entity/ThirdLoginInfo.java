/*
 * Serializable holder for a third-party login result. It carries the account fields used to sign
 * in, plus the openid, unionid, tokens, scope and expiry that the WeChat login flow fills in.
 */
package com.dradenix.share.entity;

import java.io.Serializable;

public class ThirdLoginInfo implements Serializable {
	public String login_name;
	public String login_pwd;
	public int user_type;
	public String sign;
	public String face;
	public String nick;
	public String sex;
	public String birth;

	public String openid;
	public String unionid;
	public String access_token;
	public String refresh_token;
	public String scope;
	public long expires_in;
}
