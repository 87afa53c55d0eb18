package com.dradenix.account.data;

import android.content.Context;

import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.requestcore.MJException;

import moji.com.mjweather.R;

/**
 * The account's value conventions: sex values ("1" man, "2" woman, "-1" not given), member status,
 * and the server's profile as a stored user.
 */
public class AccountUtils {
    private static final String SEX_MAN = "1";
    private static final String SEX_WOMAN = "2";
    private static final String SEX_NULL = "-1";

    public static String getSexManValue() {
        return SEX_MAN;
    }

    public static String getSexWomanValue() {
        return SEX_WOMAN;
    }

    public static String getSexNullValue() {
        return SEX_NULL;
    }

    /**
     * The text of a sex value; an empty one reads as not given.
     */
    public static String getSexText(Context context, String sex) throws MJException {
        if (sex == null || sex.isEmpty() || SEX_NULL.equals(sex) || "0".equals(sex)) {
            return context.getString(R.string.account_sex_null);
        }
        if (SEX_MAN.equals(sex)) {
            return context.getString(R.string.account_sex_man);
        }
        if (SEX_WOMAN.equals(sex)) {
            return context.getString(R.string.account_sex_woman);
        }
        throw new MJException(-1, "unknown sex value " + sex);
    }

    /**
     * 0 never a member (or signed out), 1 a member, 2 membership expired.
     */
    public static int getVipStatus() {
        UserInfo user = AccountProvider.getInstance().getCurrentUserInfo();
        if (user == null) {
            return 0;
        }
        if (user.isVip()) {
            return 1;
        }
        return user.expire_time > 0 ? 2 : 0;
    }

    /**
     * The server's profile as a user to store; the session token stays the signed-in one's.
     */
    public static UserInfo warpUserInfoForDB(UserInfoEntity entity) {
        UserInfo user = new UserInfo();
        user.sns_id = entity.sns_id;
        user.nick = entity.nick;
        user.face = entity.face;
        user.sex = entity.sex;
        user.birth = entity.birth;
        user.city = entity.city;
        user.sign = entity.sign;
        user.constel = entity.constel;
        user.mobile = entity.mobile;
        user.email = entity.email;
        user.offical_type = entity.offical_type;
        user.grade = entity.grade;
        user.star = entity.star;
        user.is_vip = entity.is_vip;
        user.is_free_ad = entity.is_free_ad;
        user.attach_time = entity.attach_time;
        user.expire_time = entity.expire_time;
        UserInfo current = AccountProvider.getInstance().getCurrentUserInfo();
        if (current != null && current.sns_id != null && current.sns_id.equals(user.sns_id)) {
            user.access_token = current.access_token;
        }
        return user;
    }
}
