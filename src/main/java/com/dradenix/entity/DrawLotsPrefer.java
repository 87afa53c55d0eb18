/*
 * A process-wide singleton over a private preference file named by PreferenceNameEnum.DRAW_LOTS,
 * storing the draw's state under the private Key constants through the typed getters and setters
 * of BasePreferences. Each getter gives a fixed default for a key never written: empty strings for
 * the lots and their md5, 1 for the chance count, and 0 for the times and the daily showing count.
 */
package com.dradenix.entity;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * What the draw keeps between visits: the lots and their md5, the chances left, and the times of
 * the last draw, the first share and the result page's showings.
 */
public class DrawLotsPrefer extends BasePreferences {

    private static DrawLotsPrefer instance;

    private DrawLotsPrefer(Context context) {
        super(context);
    }

    /**
     * Synchronized so that two threads arriving first at once cannot build two instances; the one
     * instance is built on AppDelegate.getAppContext() rather than on a caller's context.
     */
    public static synchronized DrawLotsPrefer getInstance() {
        if (instance == null) {
            instance = new DrawLotsPrefer(AppDelegate.getAppContext());
        }
        return instance;
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.DRAW_LOTS.toString();
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    public String getLots() {
        return getString(Key.LOTS, "");
    }

    public void setLots(String lots) {
        setString(Key.LOTS, lots);
    }

    public String getLotsMd5() {
        return getString(Key.LOTS_MD5, "");
    }

    public void setLotsMd5(String md5) {
        setString(Key.LOTS_MD5, md5);
    }

    /**
     * A chance count that was never stored reads as 1, not 0.
     */
    public int getChanceCount() {
        return getInt(Key.CHANCE_COUNT, 1);
    }

    public void setChanceCount(int count) {
        setInt(Key.CHANCE_COUNT, count);
    }

    public long getLastDrawLotsTime() {
        return getLong(Key.LAST_DRAW_TIME, 0L);
    }

    public void setLastDrawLotsTime(long time) {
        setLong(Key.LAST_DRAW_TIME, time);
    }

    public long getFirstShareTime() {
        return getLong(Key.FIRST_SHARE_TIME, 0L);
    }

    public void setFirstShareTime(long time) {
        setLong(Key.FIRST_SHARE_TIME, time);
    }

    /** A share made today has already given its extra chance. */
    public boolean hasSharedGetChance() {
        // A stored 0 means no share was ever recorded and is ruled out before isToday is asked; a
        // share time from yesterday gives false.
        long time = getFirstShareTime();
        return time != 0 && DateFormatTool.isToday(time);
    }

    public long getLastLotPageShowTime() {
        return getLong(Key.LAST_LOT_PAGE_SHOW_TIME, 0L);
    }

    public void setLastLotPageShowTime(long time) {
        setLong(Key.LAST_LOT_PAGE_SHOW_TIME, time);
    }

    /**
     * Kept apart from the last showing time; nothing in this class sets the count back to 0 when
     * the day changes.
     */
    public int getLotPageShowTimeToday() {
        return getInt(Key.LOT_PAGE_SHOW_TIMES_TODAY, 0);
    }

    public void setLotPageShowTimeToday(int times) {
        setInt(Key.LOT_PAGE_SHOW_TIMES_TODAY, times);
    }

    /**
     * Private, so only the accessors above read or write these entries.
     */
    private enum Key implements IPreferKey {
        LOTS, LOTS_MD5, CHANCE_COUNT, LAST_DRAW_TIME, FIRST_SHARE_TIME, LAST_LOT_PAGE_SHOW_TIME,
        LOT_PAGE_SHOW_TIMES_TODAY
    }
}
