package com.dradenix.account.data;

import java.io.Serializable;

/** The signed-in user's profile. */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String sns_id;
	public String access_token;
	public String nick;
	public String face;
	public String sex;
	public String birth;
	public String city;
	public String sign;
	public Constel constel;
	public String mobile;
	public String email;
	public int offical_type;
	public int grade;
	public int star;
	/** Credit points and ink shells the user holds. */
	public int inkrity;
	public int ink_shell;
	/** 1 for a member. */
	public int is_vip;
	/** 1 when the member has ads closed. */
	public int is_free_ad;
	/** Member since and until, in ms. */
	public long attach_time;
	public long expire_time;

	/** The bound third-party accounts: Sina Weibo, WeChat and QQ; null when not bound. */
	public SocialBean sina;
	public SocialBean wechat;
	public SocialBean qq;

	public boolean isVip() {
		return is_vip == 1;
	}

	public static class Constel implements Serializable {
		private static final long serialVersionUID = 1L;

		public int id = -1;
		public String name;
	}

	/** A bound third-party account: status 1 when bound, and its nick there. */
	public static class SocialBean implements Serializable {
		private static final long serialVersionUID = 1L;

		public int status;
		public String nick;
	}
}
