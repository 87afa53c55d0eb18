/*
 * Holds general app settings in a private preference store reached through one lazily created
 * instance: auto update, auto-share options, constellation, city and version markers. Several
 * auto-share values keep in-memory caches. Their getters read the store once and keep the result,
 * and their save methods write only when the new value differs from the cache, so every write must
 * also update the cache. Two random offsets are generated once and persisted: a 0–58 minute
 * auto-share offset that sets the default share time, and a 0–118 minute auto-update offset that
 * SettingNotificationPrefer uses for its default alert times.
 */
package com.dradenix.preferences;

import android.content.Context;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

import java.util.Calendar;
import java.util.Random;

public class SettingPrefer extends BasePreferences {
    /**
     * Captured once when the class loads, then handed to the private constructor.
     */
    private static Context appContext = AppDelegate.getAppContext();

    private enum KeyConstant implements IPreferKey {
        /**
         * 记录上次记录的时间
         */
        SETTING_RECORD_TIME,
        /**
         * 新浪绑定状态
         */
        KEY_BIND_BLOG,
        /**
         * 开始自动更新时间
         */
        KEY_START_UPDATE_TIME,
        /**
         * 结束自动更新时间
         */
        KEY_END_UPDATE_TIME,
        /**
         * 自动更新时间间隔
         */
        KEY_UPDATE_INTERVAL,

        /**
         * 是否具有自动更新功能
         */
        KEY_AUTO_UPDATE,
        /**
         * 自动分享的时间
         */
        AUTO_SHARE_TIME,
        /**
         * 随机自动分享时间
         */
        PREF_AUTO_SHARE_RANDOM_MINUTES,
        /**
         * 随机自动更新的时间
         */
        PREF_AUTO_UPDATE_RANDOM_MINUTES,
        /**
         * 是否具有自动分享功能
         */
        PREF_AUTO_SHARE,
        /**
         * 图片问候语
         */
        KEY_SHARE_PERSONAL_REGARDS,
        /**
         * Read by getCurrentCityIndex, which defaults to 0.
         */
        PREF_CURRENT_CITY,

        /**
         * 自动分享微博的类型：(false微QQ，true新浪)
         */
        KEY_AUTO_SHARE_BLOG_TYPE,
        /**
         * 自动分享微博城市
         */
        KEY_AUTO_SHARE_CITY,
        /**
         * 自动分享微博的天数
         */
        KEY_SHARE_FORCAST_DAY,
        /**
         * 最后一次分享成功日期
         */
        LAST_SUCCESS_SHARE_DATE,



        /**
         * 魔咖城市
         */
        ME_CITY_NAME,
        /**
         * 魔咖cityID
         */
        ME_CITY_ID,
        /**
         * app版本号
         */
        KEY_APP_VERSION,

        /**
         * 横幅
         */
        KEY_BANNER_KEY,
        /**
         * 星座
         */
        KEY_CONSTELLATION,
        /**
         * 存储城市
         */
        KEY_CITY_TIME,

        /**
         * Not the same key as PREF_AUTO_UPDATE_RANDOM_MINUTES; getAutoUpdateRandomMinutes and
         * saveAutoUpdateRandomMinutes use this one.
         */
        AUTO_UPDATE_RANDOM_MINUTES,

        USE_MONA_AVATAR,

        USER_VIP_CONFIG_TIME,//上次请求vip配置的时间

        RECORD_TIMESTAMP,
        ;
    }

    /**
     * 随机自动分享时间的分钟数
     */
    private static volatile Integer autoShareRandomMinutes = null;
    /**
     * 自动分享时间
     */
    private static String autoShareTimeCache = null;
    /**
     * 最后分享成功的日期
     */
    private String lastShareDateCache = null;
    /**
     * 自动分享微博状态
     */
    private Boolean enableAutoShareCache = null;
    /**
     * 自动分享微博城市
     */
    private Integer autoShareCityCache = null;
    /**
     * 自动分享微博的天数
     */
    private Integer shareForecastDaysCache = null;

    /**
     * 当前城市的位置
     */
    private Integer currentCityIndexCache = null;

    /**
     * 个人问候语
     */
    private String sharePersonalRegardsCache = null;

    /**
     * 获取自动分享时间的分钟数
     */
    private int loadAutoShareRandomMinutes() {
        // The cache is static, so the store is read once per class load, with -100 meaning no
        // offset exists yet. For example, with an empty store the cache first becomes -100.
        // nextInt(59) then picks a value such as 42, and saveAutoShareRandomMinutes writes 42 and
        // replaces the cache. This call returns 42, and later calls return it without reading the
        // store.
        if (autoShareRandomMinutes == null) {
            autoShareRandomMinutes = getInt(KeyConstant.PREF_AUTO_SHARE_RANDOM_MINUTES, -100);
            if (autoShareRandomMinutes == -100) {//说明没有生成随机数
                // 随机生成0-58之间的数字
                int random = new Random().nextInt(59);
                saveAutoShareRandomMinutes(random);
            }
        }
        return autoShareRandomMinutes;
    }

    /**
     * 保存自动分享随机数
     */
    private void saveAutoShareRandomMinutes(final int random) {
        // Writes only when the cache is null or holds a different value. During first generation
        // the cache holds -100, which nextInt(59) can never produce, so the new value is always
        // written.
        if (autoShareRandomMinutes == null || !autoShareRandomMinutes.equals(random)) {
            setInt(KeyConstant.PREF_AUTO_SHARE_RANDOM_MINUTES, random);
            autoShareRandomMinutes = random;
        }
    }

    /**
     * 保存静默更新分钟数
     */
    private void saveAutoUpdateRandomMinutes(final int random) {
        // Unlike the share offset, this value has no in-memory copy; getAutoUpdateRandomMinutes
        // reads the store on every call.
        setInt(KeyConstant.AUTO_UPDATE_RANDOM_MINUTES, random);
    }

    private static SettingPrefer settingPrefer;

    /**
     * Synchronized on the class, so concurrent first calls share one instance.
     */
    public static synchronized SettingPrefer getInstance() {
        if (settingPrefer == null) {
            settingPrefer = new SettingPrefer();
        }
        return settingPrefer;
    }

    private SettingPrefer() {
        super(appContext);
    }

    public int getLastRecordHour() {
        // -1 means no hour has been recorded.
        return getInt(KeyConstant.SETTING_RECORD_TIME, -1);
    }

    public void setLastRecordHour(int hour) {
        setInt(KeyConstant.SETTING_RECORD_TIME, hour);
    }

    //-------------START 新浪微博分享相关------------------------------------------starts---------------------------
    public void setBingBlogStat(boolean flag) {
        setBoolean(KeyConstant.KEY_BIND_BLOG, flag);
    }
    public boolean getBindBlogStat() {
        return getBoolean(KeyConstant.KEY_BIND_BLOG, false);
    }

    public boolean getAutoUpdate() {
        return getBoolean(KeyConstant.KEY_AUTO_UPDATE, true);
    }

    public void setAutoUpdate(boolean doAutoUpdate) {
        setBoolean(KeyConstant.KEY_AUTO_UPDATE, doAutoUpdate);
    }

    public String getAutoShareTime() {
        // Computed once per class load and then kept in the static cache. A stored time wins over
        // the default; otherwise the random offset is zero-padded after "07:", so 5 gives "07:05"
        // and 42 gives "07:42". The default itself is not written to the store.
        if (autoShareTimeCache == null) {
            int random = loadAutoShareRandomMinutes();
            String defaultTime = "07:" + (random < 10 ? "0" + random : random);
            autoShareTimeCache = getString(KeyConstant.AUTO_SHARE_TIME, defaultTime);
        }
        return autoShareTimeCache;
    }

    public void saveAutoShareTime(String time) {
        // Updates the store and the cache together, so the next getAutoShareTime returns the new
        // time without rereading.
        setString(KeyConstant.AUTO_SHARE_TIME, time);
        autoShareTimeCache = time;
    }


    /**
     * 保存最后一次分享成功日期
     */
    public void saveLastSuccessShareDate(String date) {
        // Skips the write when the date equals the cache. The first call always writes, because
        // the cache starts as null.
        if (lastShareDateCache == null || !lastShareDateCache.equals(date)) {
            setString(KeyConstant.LAST_SUCCESS_SHARE_DATE, date);
            lastShareDateCache = date;
        }
    }

    public boolean getAutoShareBlogType() {
        return getBoolean(KeyConstant.KEY_AUTO_SHARE_BLOG_TYPE, false);
    }

    public void setAutoShareBlogType(boolean flag) {
        setBoolean(KeyConstant.KEY_AUTO_SHARE_BLOG_TYPE, flag);
    }

    public void saveAutoShareCity(int cityId) {
        // The city id is stored as a string. cityId is compared with the unboxed cache, so saving
        // the same id twice writes only once.
        if (autoShareCityCache == null || autoShareCityCache != cityId) {
            setString(KeyConstant.KEY_AUTO_SHARE_CITY, String.valueOf(cityId));
            autoShareCityCache = cityId;
        }
    }

    public Integer getAutoShareCity() {
        if (autoShareCityCache == null) {
            // Parses the stored string, which is "-1" when unset; Integer.parseInt throws
            // NumberFormatException if the stored text is not an integer.
            autoShareCityCache = Integer.parseInt(getString(KeyConstant.KEY_AUTO_SHARE_CITY, "-1"));
        }
        return autoShareCityCache;
    }

    public void saveShareForecastDays(int day) {
        if (shareForecastDaysCache == null || shareForecastDaysCache != day) {
            setString(KeyConstant.KEY_SHARE_FORCAST_DAY, String.valueOf(day));
            shareForecastDaysCache = day;
        }
    }

    public Integer getShareForecastDays() {
        if (shareForecastDaysCache == null) {
            // Defaults to 3 days when unset, and the value is parsed from its string form as with
            // the city.
            shareForecastDaysCache = Integer.parseInt(getString(KeyConstant.KEY_SHARE_FORCAST_DAY, "3"));
        }
        return shareForecastDaysCache;
    }

    public void setEnableAutoShare(boolean value) {
        setBoolean(KeyConstant.PREF_AUTO_SHARE, value);
        enableAutoShareCache = value;
    }

    public boolean getEnableAutoShare() {
        // Loaded once; setEnableAutoShare keeps the cache in step with the store.
        if (enableAutoShareCache == null) {
            enableAutoShareCache = getBoolean(KeyConstant.PREF_AUTO_SHARE, false);
        }
        return enableAutoShareCache;
    }

    public int getCurrentCityIndex() {
        // Read once and then kept, so later changes to the stored index are not seen through this
        // getter.
        if (currentCityIndexCache == null) {
            currentCityIndexCache = getInt(KeyConstant.PREF_CURRENT_CITY, 0);
        }
        return currentCityIndexCache;
    }

    public void saveSharePersonalRegards(String share) {
        if (sharePersonalRegardsCache == null || !sharePersonalRegardsCache.equals(share)) {
            setString(KeyConstant.KEY_SHARE_PERSONAL_REGARDS, share);
            sharePersonalRegardsCache = share;
        }
    }

    public String getSharePersonalRegards() {
        // An empty-string default is cached too, so a later saveSharePersonalRegards is the only
        // way the value changes here.
        if (sharePersonalRegardsCache == null) {
            sharePersonalRegardsCache = getString(KeyConstant.KEY_SHARE_PERSONAL_REGARDS, "");
        }
        return sharePersonalRegardsCache;
    }

    //-------------END 新浪微博分享相关----------------------------------------END-------------------------------------

    /**
     * 更新时间间隔
     */
    public float getUpdateInterval() {
        // Returns 1.0 when no interval has been saved.
        return getFloat(KeyConstant.KEY_UPDATE_INTERVAL, 1.0f);
    }

    public void setUpdateInterval(float value) {
        setFloat(KeyConstant.KEY_UPDATE_INTERVAL, value);
        // Also passes the value to a newly created ProcessPrefer through its setUpdateInterval, so
        // that store receives the same interval.
        new ProcessPrefer().setUpdateInterval(value);
    }

    public int getPreAppVersion() {
        return getInt(KeyConstant.KEY_APP_VERSION, 0);
    }

    public void setAppVersion(int code) {
        setInt(KeyConstant.KEY_APP_VERSION, code);
    }

    public void setBannerKey(String key) {
        setString(KeyConstant.KEY_BANNER_KEY, key);
    }

    public String getBannerKey() {
        return getString(KeyConstant.KEY_BANNER_KEY, "");
    }

    /**
     * 获取随机更新时间(分钟)
     */
    public int getAutoUpdateRandomMinutes() {
        int autoUpdateRandomMinutes = getInt(KeyConstant.AUTO_UPDATE_RANDOM_MINUTES, -1);
        // -1 means no offset exists yet. nextInt(119) then gives 0–118, which is persisted and
        // returned, so later calls and SettingNotificationPrefer's default alert times all see the
        // same value; for example, 75 yields a 07:15 morning default.
        if(autoUpdateRandomMinutes == -1){
            autoUpdateRandomMinutes = new Random().nextInt(119);//0-118分钟，两个小时以内
            saveAutoUpdateRandomMinutes(autoUpdateRandomMinutes);
        }
        return autoUpdateRandomMinutes;
    }

    public void setConstellation(int constellation) {
        setInt(KeyConstant.KEY_CONSTELLATION, constellation);
    }

    public int getConstellation(String currentTime) {
        int constellation;
        constellation = getInt(KeyConstant.KEY_CONSTELLATION, -1);
        // A stored constellation wins. Otherwise one is computed from currentTime and returned
        // without being saved, so the computation repeats on every call until setConstellation is
        // used.
        if (constellation != -1) {
            MJLogger.d("SettingPrefer", "getConstellation: " + constellation);
            return constellation;
        } else {
            constellation = calculateConstellation(currentTime);
            MJLogger.d("SettingPrefer", "getConstellation: *****" + constellation);
            return constellation;
        }
    }

    public long getHotCityTime() {
        return getLong(KeyConstant.KEY_CITY_TIME, 0L);
    }

    public void setHotCityTime(final long hotCityTime) {
        setLong(KeyConstant.KEY_CITY_TIME, hotCityTime);
    }

    /**
     * Holds a day threshold for each month, indexed by Calendar.MONTH (0 is January); days before
     * the threshold fall to the previous index.
     */
    private final int[] zodiacBoundaryDays = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};

    private int calculateConstellation(String currentTime) {
        int i, j;
        long cur;
        try {
            // currentTime is read as decimal epoch milliseconds. Null or unparsable text falls
            // back to the current time.
            cur = Long.parseLong(currentTime);
        } catch (Exception ex) {
            cur = System.currentTimeMillis();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(cur);
        i = cal.get(Calendar.MONTH);
        j = cal.get(Calendar.DAY_OF_MONTH);
        // For example, 25 March gives month 2, and since 25 is at least 21 the result is 120002. 5
        // February gives month 1, and since 5 is below 19 the index drops to 0, giving 120000.
        if (j < zodiacBoundaryDays[i]) {
            i -= 1;
        }
        if (i >= 0) {
            return (120000 + i);
        }
        // Reached only when a January date falls before its threshold (index -1), as for 10
        // January, which wraps to index 11.
        return 120011;
    }

    public String getMeCityName() {
        return getString(KeyConstant.ME_CITY_NAME, "");
    }

    public void setMeCityName(final String cityName) {
        setString(KeyConstant.ME_CITY_NAME, cityName);
    }

    public int getMeCityId() {
        return getInt(KeyConstant.ME_CITY_ID, -1);
    }

    public void setMeCityId(final int cityId) {
        setInt(KeyConstant.ME_CITY_ID, cityId);
    }

    @Override
    public String getPreferenceName() {
        // The store name comes from PreferenceNameEnum rather than from a string literal.
        return PreferenceNameEnum.SETTING_PREFERENCE.toString();
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    public boolean getMNAvatarFlag() {
        return getBoolean(KeyConstant.USE_MONA_AVATAR, false);
    }

    public void setUseMNAvatar(boolean isMNAvatar) {
        setBoolean(KeyConstant.USE_MONA_AVATAR, isMNAvatar);
    }

    public int getLastVipRequestHour() {
        // -1 means no VIP config request has been recorded.
        return getInt(KeyConstant.USER_VIP_CONFIG_TIME, -1);
    }

    public void setLastVipRequestHour(int hour) {
        setInt(KeyConstant.USER_VIP_CONFIG_TIME, hour);
    }

    public void setLastRecordTimeStamp(long timeStamp) {
        setLong(KeyConstant.RECORD_TIMESTAMP, timeStamp);
    }

    public long getLastRecordTimeStamp() {
        // Returns 0 when no timestamp has been saved.
        return getLong(KeyConstant.RECORD_TIMESTAMP, 0L);
    }
}
