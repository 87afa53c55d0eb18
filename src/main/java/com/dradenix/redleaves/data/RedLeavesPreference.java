/*
 * Stores in the private preference file "red_leaves_prefer" when the scene map's tip was shown,
 * read back as 0 when it was never set. getFileMode and getPreferenceName tell BasePreferences
 * which file to open.
 */
package com.dradenix.redleaves.data;

import android.content.Context;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/** The red leaves pages' own preference file: when the map's tip was first shown (0 never). */
public class RedLeavesPreference extends BasePreferences {

    /**
     * Uses the application context, so it can be created without a Context at hand.
     */
    public RedLeavesPreference() {
        super(AppDelegate.getAppContext());
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    @Override
    public String getPreferenceName() {
        return "red_leaves_prefer";
    }

    public long getSceneMapTipsShowedTime() {
        // The default 0 stands for a tip that was never shown.
        return getLong(KEY.SCENE_MAP_TIPS_SHOWED_TIME, 0L);
    }

    public void setSceneMapTipsShowedTime(long time) {
        setLong(KEY.SCENE_MAP_TIPS_SHOWED_TIME, time);
    }

    public enum KEY implements IPreferKey {
        SCENE_MAP_TIPS_SHOWED_TIME
    }
}
