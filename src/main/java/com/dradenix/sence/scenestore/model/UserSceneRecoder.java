/*
 * Stores one theme id per user id in the "UserScene" preferences file, written by saveUserScene
 * and read by restoreUserScene.
 */
package com.dradenix.sence.scenestore.model;

import android.content.Context;
import android.content.SharedPreferences;

public class UserSceneRecoder {
    private static String PREF_NAME = "UserScene";

    String getSavedThemeId(Context context, String userSnsId) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);

        // An unknown user id gives "", which restoreUserScene treats as nothing saved.
        return preferences.getString(userSnsId, "");
    }

    public void saveUserSelected(Context context, String userSnsId, String themeId) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // apply writes to disk asynchronously, while later reads see the new value at once.
        edit.putString(userSnsId, themeId).apply();
    }
}
