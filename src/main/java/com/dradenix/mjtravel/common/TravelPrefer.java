/*
 * Keeps two JSON strings in the private preferences file "city_travel", one for travel ways and
 * one for indexes. Each getter returns an empty string until its setter has stored something, and
 * each setter replaces the whole list.
 */
package com.dradenix.mjtravel.common;

import android.content.Context;

import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/** The user's own order and choice of travel ways and indexes, as JSON lists; empty when unset. */
public class TravelPrefer extends BasePreferences {

    public TravelPrefer(Context context) {
        super(context);
    }

    @Override
    public String getPreferenceName() {
        return "city_travel";
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    /**
     * An empty result means nothing was saved, which is not the same as a saved empty list such as
     * "[]".
     */
    public String getWayListDefault() {
        return getString(Key.WAY_LIST, "");
    }

    public void setWayListDefault(String json) {
        setString(Key.WAY_LIST, json);
    }

    public String getIndexListDefault() {
        return getString(Key.INDEX_LIST, "");
    }

    public void setIndexListDefault(String json) {
        setString(Key.INDEX_LIST, json);
    }

    private enum Key implements IPreferKey {
        WAY_LIST, INDEX_LIST
    }
}
