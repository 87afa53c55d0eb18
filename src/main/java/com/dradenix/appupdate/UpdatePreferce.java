package com.dradenix.appupdate;

import android.content.Context;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * The upgrade check's own record: when the dynamic config was last requested, and the version
 * code of the last upgrade offer shown.
 */
public class UpdatePreferce extends BasePreferences {

    public UpdatePreferce() {
        super(AppDelegate.getAppContext());
    }

    @Override
    public String getPreferenceName() {
        return "update_prefer";
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    private enum Key implements IPreferKey {
        REQUEST_CONFIG_TIME, LAST_SHOWN_VERSION_CODE
    }

    public long getRequestConfigTime() {
        return getLong(Key.REQUEST_CONFIG_TIME, 0L);
    }

    public void setRequestConfigTime(long time) {
        setLong(Key.REQUEST_CONFIG_TIME, time);
    }

    public long getLastShownVersionCode() {
        return getLong(Key.LAST_SHOWN_VERSION_CODE, 0L);
    }

    public void setLastShownVersionCode(long code) {
        setLong(Key.LAST_SHOWN_VERSION_CODE, code);
    }
}
