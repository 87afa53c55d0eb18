package com.dradenix.mjweather.me.dialog;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradenix.tool.AppDelegate;

/**
 * The "sign in for a gift" dialog's state: whether it was shown, from when it may show, and what
 * the sign-in it led to answered (first login, gift given, the mall page for the gift).
 */
public class LoginGiftDialogPrefer {
    private static LoginGiftDialogPrefer sInstance;
    private final SharedPreferences prefs;

    private LoginGiftDialogPrefer() {
        prefs = AppDelegate.getAppContext().getSharedPreferences("login_gift_dialog", Context.MODE_PRIVATE);
    }

    public static synchronized LoginGiftDialogPrefer getInstance() {
        if (sInstance == null) {
            sInstance = new LoginGiftDialogPrefer();
        }
        return sInstance;
    }

    public boolean getLoginGiftDialogShow() {
        return prefs.getBoolean("shown", false);
    }

    public void saveLoginGiftDialogShow(boolean shown) {
        prefs.edit().putBoolean("shown", shown).apply();
    }

    /** The time from which the dialog may show, 0 for any time. */
    public long getLGDialogShowTime() {
        return prefs.getLong("show_time", 0L);
    }

    /** 1 when the sign-in was the account's first. */
    public int getFirstLogin() {
        return prefs.getInt("first_login", 0);
    }

    /** 1 when the sign-in gave the gift. */
    public int getGiftResult() {
        return prefs.getInt("gift_result", 0);
    }

    /** The page the gift is taken at, empty for none. */
    public String getMallRedirect() {
        return prefs.getString("mall_redirect", "");
    }
}
