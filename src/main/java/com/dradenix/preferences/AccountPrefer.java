/*
 * Reads and writes the signed-in user's id, nickname and head picture through BasePreferences,
 * each as a string under its enum key. getInstance hands out one shared instance.
 */
package com.dradenix.preferences;

import android.content.Context;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * Preference file named by PreferenceNameEnum.ACCOUNT_INFO: the signed-in user's profile.
 */
public class AccountPrefer extends BasePreferences {

    private static AccountPrefer sInstance;

    public enum KeyConstant implements IPreferKey {
        USR_ID,
        NICK,
        FACE,
    }

    private AccountPrefer(Context context) {
        super(context);
    }

    public static synchronized AccountPrefer getInstance() {
        Context context = AppDelegate.getAppContext();
        // A new instance is made when none exists or when the app context differs from the one it
        // was built with, so the instance in use always belongs to the current app context.
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new AccountPrefer(context);
        }
        return sInstance;
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.ACCOUNT_INFO.toString();
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    public String getUsrId() {
        // An unset id reads as an empty string, never null; the nick and face getters do the same.
        return getString(KeyConstant.USR_ID, "");
    }

    public void setUsrId(String id) {
        setString(KeyConstant.USR_ID, id);
    }

    public String getNick() {
        return getString(KeyConstant.NICK, "");
    }

    public void setNick(String nick) {
        setString(KeyConstant.NICK, nick);
    }

    /** The address of the user's head picture. */
    public String getFace() {
        return getString(KeyConstant.FACE, "");
    }

    public void setFace(String face) {
        setString(KeyConstant.FACE, face);
    }
}
