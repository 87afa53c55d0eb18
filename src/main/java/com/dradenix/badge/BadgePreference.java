package com.dradenix.badge;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradenix.tool.AppDelegate;

/**
 * Stored times of the badges: when the assistant's messages were last opened, and when the
 * desktop badge was last updated.
 */
public class BadgePreference {

    private static final String NAME = "badge_pref";
    private static final String KEY_LAST_CLICK_TIME = "last_click_time";
    private static final String KEY_TIME = "time";
    private static BadgePreference sInstance;

    private final SharedPreferences mPrefs;

    private BadgePreference(Context context) {
        mPrefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized BadgePreference getInstance() {
        if (sInstance == null) {
            sInstance = new BadgePreference(AppDelegate.getAppContext());
        }
        return sInstance;
    }

    public void saveLastClickTime(long time) {
        mPrefs.edit().putLong(KEY_LAST_CLICK_TIME, time).apply();
    }

    public void setTime(long time) {
        mPrefs.edit().putLong(KEY_TIME, time).apply();
    }
}
