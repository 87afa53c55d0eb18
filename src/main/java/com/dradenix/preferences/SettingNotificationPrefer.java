/*
 * Stores notification switches, morning and night push times, push-city selection and a few cached
 * strings in a private preference store named "setting_notification_prefer", reached through one
 * lazily created shared instance. Each getter passes a fixed default to the inherited getBoolean,
 * getInt or getString, so an unset key reads as that default without being written. The default
 * morning and night times are derived from SettingPrefer's auto-update random minutes, so both
 * alert times share one random offset. Push-city state is split into the city chosen in settings,
 * the city actually pushed, and a flag saying the pushed city must be re-synced.
 */
package com.dradenix.preferences;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.preferences.core.BaseProcessSafePreference;
import com.dradenix.tool.preferences.core.IPreferKey;

public class SettingNotificationPrefer extends BaseProcessSafePreference {
    /**
     * Created only by getInstance; the constructor is private.
     */
    private static SettingNotificationPrefer instance;

    private SettingNotificationPrefer() {
        // Uses AppDelegate's context, so getInstance needs no Context argument.
        super(AppDelegate.getAppContext(), false);
    }

    /**
     * Public so callers can pass any constant to setNotificationStat; each getter below reads one
     * constant with its own fixed default.
     */
    public enum KeyConstant implements IPreferKey{
        PREF_KEY_MN_NEW_MESSAGE, // 新消息的推送通知
        PREF_KEY_MN_RAIN_REMIND, // 直达雨的推送进行提醒
        PREF_KEY_MN_DISASTER_REMIND, // 直达灾害的推送提醒的设置
        PREF_KEY_MN_POLLUTION_REMIND, // 直达污染的推送提醒的设置
        PREF_KEY_MN_MOVE_METEOROLOGICAL,//通知栏中移动气象站天气预报推送
        PREF_KEY_MN_COMMENT, // 评论的推送通知
        PREF_KEY_MN_FRIEND_UPDATE, // 关注的人更新的推送通知
        PREF_KEY_MN_INFORMATION, // 你收到的邀请的推送通知
        PREF_KEY_LOCK_SCREEN_SHOW, // 是否在锁屏界面显示的推送通知
        PREF_KEY_MN_NOT_DISTURB, // 夜间勿扰模式
        PREF_LAST_UP_TIME,//上次订阅时间
        PREF_KEY_MN_WEATHER_ALERT, //是否开启天气预警

        PREF_KEY_MN_MORNING_HOUR,	//早上推送时间 小时
        PREF_KEY_MN_MORNING_MINTURES, //早上推送时间 分钟
        PREF_KEY_MN_NIGHT_HOUR, //晚上推送时间 小时
        PREF_KEY_MN_NIGHT_MINTURES, //晚上推送时间 分钟

        PREF_KEY_PUSH_CITY,
        IS_LOCATION_CITY,           // 是否是定位城市
        SETTING_PUSH_CITY_ID,
        NEED_SYNC_PUSH_CITY,
        REAL_LOCATION_PUSH_CITY,
        PREF_KEY_MN_LIVEVIEW_PSUH,
        PREF_KEY_MN_DESTOP_REDPOINT,
        PREF_KEY_MN_LIVEVIEW_REDPOINT,
        PREF_KEY_MN_XIAOMO_REDPOINT,
        IS_SWITCH_TO_INTELLIGENT_WEATHER_REMIND_PUSH,
        MORNING_FIRST_SCREEN_ON_7_DAYS,
        MORNING_FIRST_START_UP_7_DAYS,
        NIGHT_FIRST_START_UP_7_DAYS,
        PREF_KEY_OTHER_NOTIFY,
    }

    /**
     * Turns the auto-update offset into an hour. An offset of 60 or more moves the default morning
     * push into the 7 o'clock hour, and a smaller one keeps it in the 6 o'clock hour; for example,
     * an offset of 75 returns 7.
     */
    private int getDefaultMorningHour() {
        if (SettingPrefer.getInstance().getAutoUpdateRandomMinutes() > 59) {
            return 7;   //[7-8)
        } else {
            return 6;   //[6-7)
        }
    }

    /**
     * Pairs with getDefaultMorningHour by taking the minutes past the hour from the same offset.
     * An offset of 75 gives 15 and an offset of 30 gives 30, so the default morning time is 07:15
     * or 06:30.
     */
    private int getDefaultMorningMinutes() {
        int mintues = SettingPrefer.getInstance().getAutoUpdateRandomMinutes();
        if (mintues > 59) {
            return mintues - 60;
        } else {
            return mintues;
        }
    }

    /**
     * Uses the same split as the morning default, twelve hours later: an offset of 75 gives 19 and
     * an offset of 30 gives 18.
     */
    private int getDefaultNightHour() {
        if (SettingPrefer.getInstance().getAutoUpdateRandomMinutes() > 59) {
            return 19;
        } else {
            return 18;
        }
    }

    /**
     * Uses the same arithmetic as getDefaultMorningMinutes, so the night default shares the
     * morning minute, for example 19:15 for an offset of 75.
     */
    private int getDefaultNightMinutes() {
        int mintues = SettingPrefer.getInstance().getAutoUpdateRandomMinutes();
        if (mintues > 59) {
            return mintues - 60;
        } else {
            return mintues;
        }
    }

    /**
     * Synchronized on the class, so concurrent first calls cannot build two instances.
     */
    public static synchronized SettingNotificationPrefer getInstance() {
        if (instance == null) {
            instance = new SettingNotificationPrefer();
        }
        return instance;
    }

    /**
     * Writes a boolean under any KeyConstant; the per-switch getters below read the same keys
     * back.
     */
    public void setNotificationStat(KeyConstant key, boolean flag) {
        setBoolean(key, flag);
    }

    public boolean isIntelligentRemindPush() {
        // Defaults to on until a value is saved through setIntelligentRemindPush.
        return getBoolean(KeyConstant.IS_SWITCH_TO_INTELLIGENT_WEATHER_REMIND_PUSH, true);
    }

    public void setIntelligentRemindPush(boolean flag) {
        setBoolean(KeyConstant.IS_SWITCH_TO_INTELLIGENT_WEATHER_REMIND_PUSH, flag);
    }

    public boolean getNewMessageStat() {
        return getBoolean(KeyConstant.PREF_KEY_MN_NEW_MESSAGE, true);
    }

    /**
     * Unlike the neighbouring disaster and pollution switches, rain reminders default to off.
     */
    public boolean getRainRemindStat() {
        return getBoolean(KeyConstant.PREF_KEY_MN_RAIN_REMIND, false);
    }

    public boolean getDisasterRemindStat() {
        return getBoolean(KeyConstant.PREF_KEY_MN_DISASTER_REMIND, true);
    }

    public boolean getPollutionRemindStat() {
        return getBoolean(KeyConstant.PREF_KEY_MN_POLLUTION_REMIND, true);
    }

    public boolean getMoveMeteorologicalStat() {
        return getBoolean(KeyConstant.PREF_KEY_MN_MOVE_METEOROLOGICAL, true);
    }

    public boolean getCommontStat() {
        return getBoolean(KeyConstant.PREF_KEY_MN_COMMENT, false);
    }

    public boolean getFriengUpdateStat() {
        return getBoolean(KeyConstant.PREF_KEY_MN_FRIEND_UPDATE, false);
    }

    public boolean getXiaomoUpdateStat() {
        return getBoolean(KeyConstant.PREF_KEY_MN_XIAOMO_REDPOINT, false);
    }

    public boolean getInformationStat() {
        return getBoolean(KeyConstant.PREF_KEY_MN_INFORMATION, false);
    }

    public boolean getDestopUpdateStat() {
        return getBoolean(KeyConstant.PREF_KEY_MN_DESTOP_REDPOINT, false);
    }

    public boolean getLiveviewPushStat() {
        return getBoolean(KeyConstant.PREF_KEY_MN_LIVEVIEW_PSUH, false);
    }

    public boolean getLiveViewUpdateStat() {
        return getBoolean(KeyConstant.PREF_KEY_MN_LIVEVIEW_REDPOINT, false);
    }

    public boolean getLockScreenShow() {
        return getBoolean(KeyConstant.PREF_KEY_LOCK_SCREEN_SHOW, false);
    }

    public boolean getNotDisturStat() {
        return getBoolean(KeyConstant.PREF_KEY_MN_NOT_DISTURB, false);
    }

    public void setLastUpTime(int upDateTime) {
        // Each write is logged under the class name as its tag.
        setInt(KeyConstant.PREF_LAST_UP_TIME,	upDateTime);
        MJLogger.i("SettingNotificationPrefer", "setLastUpTime:" + upDateTime);
    }

    public int getLastUpTime() {
        // Zero means no subscription time has been saved yet.
        int lastUpdateTime = getInt(KeyConstant.PREF_LAST_UP_TIME, 0);
        MJLogger.i("SettingNotificationPrefer", "getLastUpTime:" + lastUpdateTime);
        return lastUpdateTime;
    }

    public boolean getWeatherAlertStat() {
        return getBoolean(KeyConstant.PREF_KEY_MN_WEATHER_ALERT, true);
    }

    public void setWeatherAlertStat(boolean flag) {
        setBoolean(KeyConstant.PREF_KEY_MN_WEATHER_ALERT, flag);
    }

    public int getMorningAlertHour() {
        // The default argument is evaluated on every call, even when an hour is stored. On the
        // very first call, SettingPrefer.getAutoUpdateRandomMinutes generates the random offset
        // and persists it.
        return getInt(KeyConstant.PREF_KEY_MN_MORNING_HOUR, getDefaultMorningHour());
    }

    public void setMorningAlertHour(int hour) {
        setInt(KeyConstant.PREF_KEY_MN_MORNING_HOUR, hour);
    }

    public int getMorningAlertMintures() {
        // The default comes from the same stored offset as the hour, so the default hour and
        // minute always belong together.
        return getInt(KeyConstant.PREF_KEY_MN_MORNING_MINTURES, getDefaultMorningMinutes());
    }

    public void setMorningAlertMintures(int mintures) {
        setInt(KeyConstant.PREF_KEY_MN_MORNING_MINTURES, mintures);
    }

    public int getNightAlertHour() {
        return getInt(KeyConstant.PREF_KEY_MN_NIGHT_HOUR, getDefaultNightHour());
    }

    public void setNightAlertHour(int hour) {
        setInt(KeyConstant.PREF_KEY_MN_NIGHT_HOUR, hour);
    }

    public int getNightAlertMintures() {
        return getInt(KeyConstant.PREF_KEY_MN_NIGHT_MINTURES, getDefaultNightMinutes());
    }

    public void setNightAlertMintures(int mintures) {
        setInt(KeyConstant.PREF_KEY_MN_NIGHT_MINTURES, mintures);
    }

    /**
     * @return 获取设置中的推送城市的数据
     */
    public @NonNull
    AreaInfo getSettingPushCityInfo() {
        // Builds a new AreaInfo on each call from two separate keys. When nothing was saved,
        // cityId is -1 and isLocation is false.
        AreaInfo area = new AreaInfo();
        area.cityId = getInt(KeyConstant.SETTING_PUSH_CITY_ID, -1);
        area.isLocation = loadLocationCity();
        return area;
    }

    /**
     * 保存设置中需要推送的城市的数据
     */
    public void setSettingPushCityID(final AreaInfo info) {
        // A null info is ignored, which leaves the previous city id and location flag in place.
        if (info == null) {
            return;
        }
        setInt(KeyConstant.SETTING_PUSH_CITY_ID, info.cityId);
        // Both branches write, so the stored flag always follows info.isLocation and overwrites
        // any earlier value.
        if (info.isLocation) {
            setLocationCity(true);
        } else {
            setLocationCity(false);
        }
    }

    private void setLocationCity(boolean isLocation) {
        setBoolean(KeyConstant.IS_LOCATION_CITY, isLocation);
    }

    public boolean isLocationCity() {
        return loadLocationCity();
    }

    /**
     * @return 获取真实需要推送的城市
     */
    public int getRealPushCityID() {
        // Kept apart from SETTING_PUSH_CITY_ID: that key holds the city chosen in settings, while
        // this one holds the city actually pushed. Returns -1 when none is saved.
        final int cityId = getInt(KeyConstant.REAL_LOCATION_PUSH_CITY, -1);
        MJLogger.i("SettingNotificationPrefer", "getRealPushCityID:" + cityId);
        return cityId;
    }

    /**
     * 保存要真实推送的城市
     */
    public void setRealPushCityID(final int cityId) {
        setInt(KeyConstant.REAL_LOCATION_PUSH_CITY, cityId);
        MJLogger.i("SettingNotificationPrefer", "setRealPushCityID:" + cityId);
    }

    /**
     * 保存是否需要刷新真实需要推送城市
     */
    public void setSyncCityFlag(final boolean flag) {
        // Paired with isNeedSyncCity, which reads the same key.
        setBoolean(KeyConstant.NEED_SYNC_PUSH_CITY, flag);
        MJLogger.i("SettingNotificationPrefer", "setSyncCityFlag:" + flag);
    }

    public boolean isNeedSyncCity() {
        // Defaults to false, so no re-sync is reported until setSyncCityFlag(true) is called.
        boolean needSync = getBoolean(KeyConstant.NEED_SYNC_PUSH_CITY, false);
        MJLogger.i("SettingNotificationPrefer", "isNeedSyncCity:" + needSync);
        return needSync;
    }

    /**
     * 仅仅用来缓存
     */
    public void setMorningFirstScreenOnTimes(String timesInfo) {
        setString(KeyConstant.MORNING_FIRST_SCREEN_ON_7_DAYS, timesInfo);
    }

    /**
     * 仅仅用来缓存
     */
    public String getMorningFirstScreenOnTimes() {
        // An empty string means nothing is cached yet; the value is stored and returned as given,
        // with no parsing here.
        return getString(KeyConstant.MORNING_FIRST_SCREEN_ON_7_DAYS, "");
    }

    /**
     * 仅仅用来缓存
     */
    public void setMorningFirstStartupTimes(String timesInfo) {
        setString(KeyConstant.MORNING_FIRST_START_UP_7_DAYS, timesInfo);
    }

    /**
     * 仅仅用来缓存
     */
    public String getMorningFirstStartupTime() {
        return getString(KeyConstant.MORNING_FIRST_START_UP_7_DAYS, "");
    }

    /**
     * 仅仅用来缓存
     */
    public void setNightFirstStartupTimes(String timesInfo) {
        setString(KeyConstant.NIGHT_FIRST_START_UP_7_DAYS, timesInfo);
    }

    /**
     * 仅仅用来缓存
     */
    public String getNightFirstStartupTime() {
        return getString(KeyConstant.NIGHT_FIRST_START_UP_7_DAYS, "");
    }

    @Override
    public String getPreferenceName() {
        // This name identifies the store to the base class; SettingPrefer takes its name from
        // PreferenceNameEnum instead.
        return "setting_notification_prefer";
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    /**
     * Shared by getSettingPushCityInfo and isLocationCity; returns false when the flag was never
     * set.
     */
    private boolean loadLocationCity() {
        return getBoolean(KeyConstant.IS_LOCATION_CITY, false);
    }
}
