/*
 * Keeps one comma-joined string of ad ids in MojiAdPreference for each of two keys. The public
 * setters and checks pass their key to setShown and isShown, which read that string again on every
 * call.
 */
package com.dradenix.mjad.tab.db;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.mjad.preferences.MojiAdPreference;

import java.util.Arrays;

/**
 * Which blocking ads already popped up, by ad id: a disaster's or the live view tab's pops up only
 * once.
 */
public class BlockingDbManager {
    private static final String DISASTER = "blocking_shown_disaster";
    private static final String LIVE = "blocking_shown_live";

    public BlockingDbManager(Context context) {
    }

    /**
     * Matches whole ids after splitting, so with "12,34" stored, id 3 is not found even though "3"
     * occurs in the text. An empty store answers false.
     */
    private static boolean isShown(String key, long adId) {
        String ids = new MojiAdPreference().getString(key, "");
        return !TextUtils.isEmpty(ids) && Arrays.asList(ids.split(",")).contains(String.valueOf(adId));
    }

    private static void setShown(String key, long adId) {
        // This method never adds an id twice. From "12,34", id 56 gives "12,34,56", and a first id
        // is stored with no comma.
        if (isShown(key, adId)) {
            return;
        }
        MojiAdPreference preference = new MojiAdPreference();
        String ids = preference.getString(key, "");
        preference.setString(key, TextUtils.isEmpty(ids) ? String.valueOf(adId) : ids + "," + adId);
    }

    public void setBlockingDisasterShow(long adId) {
        setShown(DISASTER, adId);
    }

    public boolean isBlockingDisasterShow(long adId) {
        return isShown(DISASTER, adId);
    }

    public void setBlockingLiveShow(long adId) {
        setShown(LIVE, adId);
    }

    public boolean isBlockingLiveShow(long adId) {
        return isShown(LIVE, adId);
    }
}
