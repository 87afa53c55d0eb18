/*
 * Stores the notification settings in the private preference file "notify_prefer". The settings
 * cover the on/off switch, a pending move of older values, an extend flag, text and background
 * colour ints, and the time the notification dialog was shown. They also cover two flags about
 * turning the notification off. One process-wide instance is created lazily from the first
 * non-null context.
 */
package com.dradenix.notify;

import android.content.Context;

import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/** The weather notification's settings: on or off, its look, and when its offer was last shown. */
public class NotifyPreference extends BasePreferences {

    /**
     * volatile makes a fully built instance visible to the second check in getInstance on other
     * threads.
     */
    private static volatile NotifyPreference sInstance;

    private NotifyPreference(Context context) {
        // The application context is kept, so the singleton holds no activity.
        super(context.getApplicationContext());
    }

    public static NotifyPreference getInstance(Context context) {
        // With a null context and no instance yet, this returns null; once created, any context
        // returns the same instance.
        if (sInstance == null && context != null) {
            synchronized (NotifyPreference.class) {
                if (sInstance == null) {
                    sInstance = new NotifyPreference(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public String getPreferenceName() {
        return "notify_prefer";
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    private enum Key implements IPreferKey {
        NOTIFY_SWITCH, NEED_TRANSFER, EXTEND_ENABLE, TEXT_COLOR, BACKGROUND_COLOR, DIALOG_SHOW_TIME, CLOSE_DURING_THIS_START, CLOSED_NOTIFY_DIALOG_SHOWED
    }

    public boolean getNotifySwitch() {
        // The notification counts as on until it is switched off.
        return getBoolean(Key.NOTIFY_SWITCH, true);
    }

    public void setNotifySwitch(boolean on) {
        setBoolean(Key.NOTIFY_SWITCH, on);
    }

    /** Whether the old settings page's values still wait to be moved here. */
    public boolean needTransfer() {
        // Stays true until setNeedTransfer(false) is called.
        return getBoolean(Key.NEED_TRANSFER, true);
    }

    public void setNeedTransfer(boolean need) {
        setBoolean(Key.NEED_TRANSFER, need);
    }

    public boolean getExtendEnable() {
        return getBoolean(Key.EXTEND_ENABLE, false);
    }

    public void setExtendEnable(boolean enable) {
        setBoolean(Key.EXTEND_ENABLE, enable);
    }

    public int getTextColor() {
        // Returns the int as stored by setTextColor, or 0 when none was set; getBackgroundColor
        // works the same way.
        return getInt(Key.TEXT_COLOR, 0);
    }

    public void setTextColor(int index) {
        setInt(Key.TEXT_COLOR, index);
    }

    public int getBackgroundColor() {
        return getInt(Key.BACKGROUND_COLOR, 0);
    }

    public void setBackgroundColor(int index) {
        setInt(Key.BACKGROUND_COLOR, index);
    }

    public long getNotifyDialogShowTime() {
        // 0 means no time has been stored.
        return getLong(Key.DIALOG_SHOW_TIME, 0L);
    }

    public void setNotifyDialogShowTime(long time) {
        setLong(Key.DIALOG_SHOW_TIME, time);
    }

    /** Whether the dialog offered after the notification was turned off has been shown. */
    public boolean hasShowedCloseNotifyDialog() {
        return getBoolean(Key.CLOSED_NOTIFY_DIALOG_SHOWED, false);
    }

    public void setShowedClosedNotifyDialog(boolean showed) {
        setBoolean(Key.CLOSED_NOTIFY_DIALOG_SHOWED, showed);
    }

    /** Whether the notification was turned off since the app last started. */
    public boolean closeDuringThisStart() {
        return getBoolean(Key.CLOSE_DURING_THIS_START, false);
    }

    public void setCloseDuringThisStart(boolean closed) {
        setBoolean(Key.CLOSE_DURING_THIS_START, closed);
    }
}
