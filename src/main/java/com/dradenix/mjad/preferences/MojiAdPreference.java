/*
 * Stores the ad module's state in a private preferences file named by PreferenceNameEnum.MOJI_AD,
 * with one stored value per KeyConstant. Id lists are saved as comma-joined text and parsed back,
 * skipping entries that are not numbers. The city-to-suit map is saved as a JSON object. Today's
 * splash list is paired with a yyyyMMdd date key, so it reads as empty once the day changes. Most
 * getters fall back to 0, false or empty text when nothing was saved; the first-start and stat
 * flags default to true, and the splash wait defaults to 3000 ms.
 */
package com.dradenix.mjad.preferences;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * What the ad code keeps between runs: which splash ads were shown (today and ever), the lock
 * screen ad and its frequency, the feed banner's frequency, the avatar suit ads, the user's
 * background ad switch and the disaster blocking frequency.
 */
public class MojiAdPreference extends BasePreferences {
    /** Splash wait when the ad server named none, in milliseconds. */
    public static final int DEFAULT_SPLASH_REQUEST_WAIT_TIME = 3000;

    /**
     * Each constant names one stored value, and each getter and setter below pairs up on the same
     * constant.
     */
    private enum KeyConstant implements IPreferKey {
        SPLASH_TODAY_IDS,
        SPLASH_TODAY_DATE,
        SPLASH_SHOWED_IDS,
        SPLASH_SHOW_LAST_ID,
        SPLASH_SHOW_COUNT,
        SPLASH_NEED_STAT_COUNT,
        SPLASH_REQUEST_WAIT_TIME,
        IS_FIRST_START,
        APP_FIRST_RUN_TIME,
        SCREEN_LOCK_AD,
        SCREEN_LOCK_FREQUENCY,
        SCREEN_LOCK_FREQUENCY_HAS_SHOW,
        SCREEN_LOCK_SHOW_INTERVAL,
        SCREEN_LOCK_AD_SHOWING,
        MAIN_FEED_TOP_BANNER_FREQUENCY,
        MAIN_FEED_TOP_BANNER_FREQUENCY_INCREASE,
        MAIN_FEED_TOP_BANNER_FREQUENCY_INCREASE_TIME,
        SUIT_CLOTHES_IDS,
        SUIT_CLOTHES_ID_WITH_CITY,
        LAST_SUIT_CLOTH_SUCCESS_TIME,
        COMBINED_AVATAR_COUNT,
        SHOW_AD_INDEX,
        USER_OPERATE_BG,
        DISASTER_BLOCKING_FREQUENCY
    }

    public MojiAdPreference() {
        super(AppDelegate.getAppContext());
    }

    @Override
    public int getFileMode() {
        // MODE_PRIVATE keeps the file readable only by this app.
        return Context.MODE_PRIVATE;
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.MOJI_AD.toString();
    }

    /**
     * Locale.US keeps the digits ASCII whatever the device language. The day follows the device's
     * default time zone, and getTodaySplashAdIds compares it as text.
     */
    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new java.util.Date());
    }

    /**
     * E.g. " 12, x,34" gives [12, 34]: each part is trimmed and a part that does not parse is
     * dropped. Null or empty text gives an empty list.
     */
    private static List<Long> parseIds(String text) {
        List<Long> ids = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            for (String part : text.split(",")) {
                try {
                    ids.add(Long.parseLong(part.trim()));
                } catch (NumberFormatException ignored) {
                    // a damaged entry is left out
                }
            }
        }
        return ids;
    }

    /**
     * E.g. [5, 7] is saved as "5,7", the form parseIds reads back. A null list is saved as empty
     * text, which reads back as an empty list.
     */
    private static String joinIds(List<Long> ids) {
        return ids == null ? "" : TextUtils.join(",", ids);
    }

    /** The splash ads shown today; the list starts empty each day. */
    public List<Long> getTodaySplashAdIds() {
        // A list saved on an earlier day is not cleared, only ignored; the next save overwrites
        // both the date and the ids.
        if (!today().equals(getString(KeyConstant.SPLASH_TODAY_DATE, ""))) {
            return new ArrayList<>();
        }
        return parseIds(getString(KeyConstant.SPLASH_TODAY_IDS, ""));
    }

    public void saveTodaySplashAdIds(List<Long> ids) {
        // The date is written with the ids so a later read can tell whether they are still
        // today's.
        setString(KeyConstant.SPLASH_TODAY_DATE, today());
        setString(KeyConstant.SPLASH_TODAY_IDS, joinIds(ids));
    }

    public List<Long> getShowedSplashAdIds() {
        return parseIds(getString(KeyConstant.SPLASH_SHOWED_IDS, ""));
    }

    public void saveShowedSplashAdIds(List<Long> ids) {
        setString(KeyConstant.SPLASH_SHOWED_IDS, joinIds(ids));
    }

    public long getSplashAdShowLastId() {
        return getLong(KeyConstant.SPLASH_SHOW_LAST_ID, 0L);
    }

    public void saveSplashAdShowLastId(long id) {
        setLong(KeyConstant.SPLASH_SHOW_LAST_ID, id);
    }

    public int getSplashShowCount() {
        return getInt(KeyConstant.SPLASH_SHOW_COUNT, 0);
    }

    public void saveSplashShowCount(int count) {
        setInt(KeyConstant.SPLASH_SHOW_COUNT, count);
    }

    public boolean isNeedStatSplashCount() {
        // Reads true until saveNeedStatSplashCount(false) has been stored.
        return getBoolean(KeyConstant.SPLASH_NEED_STAT_COUNT, true);
    }

    public void saveNeedStatSplashCount(boolean need) {
        setBoolean(KeyConstant.SPLASH_NEED_STAT_COUNT, need);
    }

    /** How long a splash waits for a third party's SDK ad, in milliseconds. */
    public int getSplashRequestWaitTime() {
        // With nothing saved this gives DEFAULT_SPLASH_REQUEST_WAIT_TIME, i.e. 3000 ms.
        return getInt(KeyConstant.SPLASH_REQUEST_WAIT_TIME, DEFAULT_SPLASH_REQUEST_WAIT_TIME);
    }

    public void saveSplashRequestWaitTime(int millis) {
        setInt(KeyConstant.SPLASH_REQUEST_WAIT_TIME, millis);
    }

    public boolean getIsFirstStart() {
        // Reads true until setIsFirstStart(false) has been stored.
        return getBoolean(KeyConstant.IS_FIRST_START, true);
    }

    public void setIsFirstStart(boolean isFirstStart) {
        setBoolean(KeyConstant.IS_FIRST_START, isFirstStart);
    }

    /** Keeps the time of the app's first run; later calls leave it. */
    public void saveAppFirstRunTime() {
        // 0 stands for unset, so only the first call stores a time and later calls keep it.
        if (getLong(KeyConstant.APP_FIRST_RUN_TIME, 0L) == 0L) {
            setLong(KeyConstant.APP_FIRST_RUN_TIME, System.currentTimeMillis());
        }
    }

    public long getAppFirstRunTime() {
        // 0 until saveAppFirstRunTime has been called once.
        return getLong(KeyConstant.APP_FIRST_RUN_TIME, 0L);
    }

    /** The lock screen ad as MojiAdRequest.getScreenLockAd stores it (JSON), or "". */
    public String getScreenLockAd() {
        // Empty text, not null, when no lock screen ad was stored.
        return getString(KeyConstant.SCREEN_LOCK_AD, "");
    }

    public void setScreenLockAd(String ad) {
        setString(KeyConstant.SCREEN_LOCK_AD, ad);
    }

    public int getScreenLockFrequncy() {
        return getInt(KeyConstant.SCREEN_LOCK_FREQUENCY, 0);
    }

    public void setScreenLockFrequncy(int frequency) {
        setInt(KeyConstant.SCREEN_LOCK_FREQUENCY, frequency);
    }

    public int getScreenLockFrequncyHasShow() {
        return getInt(KeyConstant.SCREEN_LOCK_FREQUENCY_HAS_SHOW, 0);
    }

    public void setScreenLockFrequncyHasShow(int shown) {
        setInt(KeyConstant.SCREEN_LOCK_FREQUENCY_HAS_SHOW, shown);
    }

    public long getLockShowInterval() {
        return getLong(KeyConstant.SCREEN_LOCK_SHOW_INTERVAL, 0L);
    }

    public void setLockShowInterval(long interval) {
        setLong(KeyConstant.SCREEN_LOCK_SHOW_INTERVAL, interval);
    }

    public boolean getScreenLockAdShowing() {
        // False until setScreenLockAdShowing(true) has been stored.
        return getBoolean(KeyConstant.SCREEN_LOCK_AD_SHOWING, false);
    }

    public void setScreenLockAdShowing(boolean showing) {
        setBoolean(KeyConstant.SCREEN_LOCK_AD_SHOWING, showing);
    }

    public int getMainFeedTopBannerFrequency() {
        return getInt(KeyConstant.MAIN_FEED_TOP_BANNER_FREQUENCY, 0);
    }

    public void setMainFeedTopBannerFrequency(int frequency) {
        setInt(KeyConstant.MAIN_FEED_TOP_BANNER_FREQUENCY, frequency);
    }

    public boolean getMainFeedTopBannerFrequencyIncrease() {
        return getBoolean(KeyConstant.MAIN_FEED_TOP_BANNER_FREQUENCY_INCREASE, false);
    }

    /** Setting the flag also notes when it was set (getMainFeedTopBannerFrequencyIncreaseTime). */
    public void setMainFeedTopBannerFrequencyIncrease(boolean increase) {
        // The time is rewritten on every call, whether the flag is set to true or to false.
        setBoolean(KeyConstant.MAIN_FEED_TOP_BANNER_FREQUENCY_INCREASE, increase);
        setLong(KeyConstant.MAIN_FEED_TOP_BANNER_FREQUENCY_INCREASE_TIME, System.currentTimeMillis());
    }

    public long getMainFeedTopBannerFrequencyIncreaseTime() {
        return getLong(KeyConstant.MAIN_FEED_TOP_BANNER_FREQUENCY_INCREASE_TIME, 0L);
    }

    public List<Long> getSuitClothesIDs() {
        return parseIds(getString(KeyConstant.SUIT_CLOTHES_IDS, ""));
    }

    public void setSuitClothesIDs(List<Long> ids) {
        setString(KeyConstant.SUIT_CLOTHES_IDS, joinIds(ids));
    }

    /** The suit ad shown for each city id. */
    public Map<String, Long> getSuitClothesIdWithCity() {
        // Keys are city ids as text and values are suit ad ids. A missing or empty value gives an
        // empty map.
        Map<String, Long> map = new HashMap<>();
        String text = getString(KeyConstant.SUIT_CLOTHES_ID_WITH_CITY, "");
        if (!TextUtils.isEmpty(text)) {
            try {
                JSONObject json = new JSONObject(text);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optLong gives 0 for a value that is not a number, so such a city maps to 0
                    // instead of being dropped.
                    map.put(key, json.optLong(key));
                }
            } catch (JSONException ignored) {
                // a damaged value reads as empty
            }
        }
        return map;
    }

    public void setSuitClothesIdWithCity(Map<String, Long> map) {
        // The map is written as one JSON object, e.g. {"101":42}. A null map is saved as empty
        // text, which reads back as an empty map.
        setString(KeyConstant.SUIT_CLOTHES_ID_WITH_CITY, map == null ? "" : new JSONObject(map).toString());
    }

    public long getLastSuitClothSuccessTime() {
        // 0 until a time has been stored.
        return getLong(KeyConstant.LAST_SUIT_CLOTH_SUCCESS_TIME, 0L);
    }

    public void setLastSuitClothSuccessTime(long time) {
        setLong(KeyConstant.LAST_SUIT_CLOTH_SUCCESS_TIME, time);
    }

    public int getCombinedAvatarCount() {
        return getInt(KeyConstant.COMBINED_AVATAR_COUNT, 0);
    }

    public void setCombinedAvatarCount(int count) {
        setInt(KeyConstant.COMBINED_AVATAR_COUNT, count);
    }

    public int getShowAdIndex() {
        return getInt(KeyConstant.SHOW_AD_INDEX, 0);
    }

    public void setShowAdIndex(int index) {
        setInt(KeyConstant.SHOW_AD_INDEX, index);
    }

    /** How often the disaster blocking ad may show, as the server words it. */
    public String getDisasterBlockingFrequency() {
        // Kept as the server's text, unparsed; empty when none was saved.
        return getString(KeyConstant.DISASTER_BLOCKING_FREQUENCY, "");
    }

    public void saveDisasterBlockingFrequency(String frequency) {
        setString(KeyConstant.DISASTER_BLOCKING_FREQUENCY, frequency);
    }

    /** 0 while the user lets background ads show (the default), 1 once switched off. */
    public int getUserOperateBg() {
        return getInt(KeyConstant.USER_OPERATE_BG, 0);
    }

    public void saveUserOperateBg(int operate) {
        setInt(KeyConstant.USER_OPERATE_BG, operate);
    }
}
