/*
 * Keeps one avatar suit ad as Gson JSON under a single preference key, and reads it back on
 * demand; each call opens a new MojiAdPreference.
 */
package com.dradenix.mjad.common.db;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.mjad.avatar.data.AvatarSuitAdInfo;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/** Keeps the ad suit the avatar wears, for the avatar shop to list. */
public class AdSuitAvatrDBManager {
    private static final String KEY = "ad_suit_avatar";
    private static final Gson GSON = new Gson();

    /**
     * The context is not kept; storage goes only through MojiAdPreference.
     */
    public AdSuitAvatrDBManager(Context context) {
    }

    /** The kept ad suit, or null. */
    public AvatarSuitAdInfo getAdAvatarSuitInfo() {
        String json = new MojiAdPreference().getString(KEY, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, AvatarSuitAdInfo.class);
        } catch (JsonParseException e) {
            // A stored string that no longer parses is reported as null, the same as nothing
            // stored.
            return null;
        }
    }

    public void saveAdAvatarSuitInfo(AvatarSuitAdInfo info) {
        // Saving null writes an empty string, which the getter reports as null, so passing null
        // clears the kept suit.
        new MojiAdPreference().setString(KEY, info == null ? "" : GSON.toJson(info));
    }
}
