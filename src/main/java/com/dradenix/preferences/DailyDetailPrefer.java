package com.dradenix.preferences;

import android.content.Context;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * Preference file named by PreferenceNameEnum.DAILY_DETAIL: the constellation shown on the daily
 * detail page.
 */
public class DailyDetailPrefer extends BasePreferences {

    public enum KeyConstant implements IPreferKey {
        CONSTELLATION_ID,
    }

    public DailyDetailPrefer() {
        super(AppDelegate.getAppContext());
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.DAILY_DETAIL.toString();
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    /** The chosen constellation's index, -1 when none was chosen. */
    public int getConstellationID() {
        return getInt(KeyConstant.CONSTELLATION_ID, -1);
    }

    public void setConstellationID(int id) {
        setInt(KeyConstant.CONSTELLATION_ID, id);
    }
}
