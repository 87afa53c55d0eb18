package com.dradenix.requestcore.helper;

import android.content.Context;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BaseProcessSafePreference;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * The request keys that the key server handed out (ms, mp, tp, se), when they expire (timeout)
 * and the server's time as last heard (time), shared by all processes of the app.
 */
public class HttpPreference extends BaseProcessSafePreference {

    public HttpPreference() {
        super(AppDelegate.getAppContext(), true);
    }

    @Override
    public String getPreferenceName() {
        return "http_preference";
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    private enum Key implements IPreferKey {
        MS, MP, TP, SE, TIMEOUT, TIME
    }

    public String getMs() {
        return getString(Key.MS, "");
    }

    public String getMp() {
        return getString(Key.MP, "");
    }

    public String getTp() {
        return getString(Key.TP, "");
    }

    public String getSe() {
        return getString(Key.SE, "");
    }

    public long getTimeout() {
        return getLong(Key.TIMEOUT, 0L);
    }

    public long getTime() {
        return getLong(Key.TIME, 0L);
    }

    public void setTime(long time) {
        setLong(Key.TIME, time);
    }

    public void updateID(String ms, String mp, String tp, String se, long timeout) {
        setString(Key.MS, ms);
        setString(Key.MP, mp);
        setString(Key.TP, tp);
        setString(Key.SE, se);
        setLong(Key.TIMEOUT, timeout);
    }
}
