/*
 * Stores account, current-city, server-switch and app-state values under the KeyConstant keys in
 * one process-safe preference file, each through a typed getter or setter with a fixed fallback.
 * Most pairs only pass a value through. getCurrentArea and setCurrentArea split an AreaInfo into
 * two keys, and transferCurrentCity fills them from an older city file. Sign-in is judged from the
 * stored social id alone.
 */
package com.dradenix.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BaseProcessSafePreference;
import com.dradenix.tool.preferences.core.IPreferKey;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Preference file named by PreferenceNameEnum.DEFAULT_PROCESS_SAFE, shared by all of the app's
 * processes (widgets, push): the user's account state, the server's switches and a few settings.
 */
public class ProcessPrefer extends BaseProcessSafePreference {

    public ProcessPrefer() {
        // Uses the app context; the file itself is fixed by getPreferenceName, whichever component
        // builds the instance.
        this(AppDelegate.getAppContext());
    }

    /**
     * Opened in single-process mode: a multi-process reload while this process writes can drop
     * the write (BaseProcessSafePreference keeps its editor across reloads).
     */
    public ProcessPrefer(Context context) {
        super(context, false);
    }

    /**
     * Each constant is a key through Enum.name(), so renaming one drops the value stored under it.
     */
    public enum KeyConstant implements IPreferKey {
        CHANNEL,
        VERSION,
        IMEI,
        SKIN_ID,
        XQTQ_AD_OPEN,
        COLLECTION_FIRST_SUCCESS,
        COLLECTION_PIC_NEW,
        KEY_SETTING_LANGUAGE,
        KEY_SETTING_VOICE_LANGUAGE,
        KEY_SETTING_UNIT_TEMP,
        KEY_SETTING_UNIT_SPEED,
        KEY_SETTING_UNIT_PRESSURE,
        // account
        USER_ID,
        SNS_ID,
        SESSION_ID,
        ACCESS_TOKEN,
        CLIENT_ID,
        IS_VIP,
        IS_FREE_AD,
        REG_TIME,
        // current city
        CURRENT_AREA_ID,
        /**
         * Written together with CURRENT_AREA_ID by setCurrentArea, but only the id key is checked
         * for presence when reading.
         */
        CURRENT_AREA_IS_LOCATION,
        OLD_CITY_OPERATED,
        // server switches
        DISABLE_XPOSED,
        AD_LOG_HTTPS,
        AD_NET_PERCENT,
        H5_ALERT_FREQ,
        H5_ALERT_METHOD,
        THIRD_ALERT_APP,
        THIRD_ALERT_H5,
        SKIN_SHOP_OFFLINE,
        ONE_CLICK_LOGIN,
        UPLOAD_LARGE_LOG,
        MJ_DOMAINS,
        GET_PUSH_LOCK,
        PUSH_AHEAD_TIME,
        SERVER_TIMESTAMP,
        INSERT_FEEDS_RECOMMEND,
        INSERT_FEEDS_OTHER,
        FEEDS_INSERT_URL,
        SPLASH_SDK_ALLOWANCE_TIME,
        EGUAN_STATUS,
        // app state
        AUTO_UPDATE_USE_NOTIFY,
        AUTO_UPDATE_USE_WIDGET,
        UPDATE_INTERVAL,
        WEATHER_UPDATE_FAIL_TIME,
        SHORT_DATA_UPDATE_STATUS,
        BOTTOM_FEED_DAY,
        IS_SCROLL_WEATHER,
        SPLASH_FROM_BACKGROUND,
        VIP_FRAME_TAG_URL,
        STORAGE_DIALOG_SHOW_NUMBER,
        STORAGE_DIALOG_TIME_STAMP,
        PHOTOGRAPHY_LAST_ID,
    }

    @Override
    public String getPreferenceName() {
        // The file name comes from PreferenceNameEnum; changing it would open a different file and
        // lose what is stored.
        return PreferenceNameEnum.DEFAULT_PROCESS_SAFE.toString();
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    public String getChannel() {
        // The fallback "4999" is returned whenever no channel was written.
        return getString(KeyConstant.CHANNEL, "4999");
    }

    /** The stored app language's name ("DEFAULT" when it follows the system). */
    public String getCurrentLanguage() {
        return getString(KeyConstant.KEY_SETTING_LANGUAGE, "DEFAULT");
    }

    // account

    public String getUserID() {
        return getString(KeyConstant.USER_ID, "");
    }

    public void setUserID(String userId) {
        setString(KeyConstant.USER_ID, userId);
    }

    public String getSnsId() {
        return getString(KeyConstant.SNS_ID, "");
    }

    public void setSnsId(String snsId) {
        setString(KeyConstant.SNS_ID, snsId);
    }

    /** Signed in: a user id of the social account is stored. */
    public boolean isLogin() {
        // A stored USER_ID without an SNS_ID still counts as signed out, and an SNS_ID of ""
        // counts the same as none.
        return !TextUtils.isEmpty(getSnsId());
    }

    public String getSessionId() {
        return getString(KeyConstant.SESSION_ID, "");
    }

    public void setSessionId(String sessionId) {
        setString(KeyConstant.SESSION_ID, sessionId);
    }

    public String getAccessToken() {
        return getString(KeyConstant.ACCESS_TOKEN, "");
    }

    public void setAccessToken(String token) {
        setString(KeyConstant.ACCESS_TOKEN, token);
    }

    /** The push service's id of this device. */
    public String getClientId() {
        return getString(KeyConstant.CLIENT_ID, "");
    }

    public void setClientId(String clientId) {
        setString(KeyConstant.CLIENT_ID, clientId);
    }

    public boolean getIsVip() {
        // Reads false until set; nothing here ties it to the sign-in state, so only an explicit
        // setIsVip(false) clears it.
        return getBoolean(KeyConstant.IS_VIP, false);
    }

    public void setIsVip(boolean vip) {
        setBoolean(KeyConstant.IS_VIP, vip);
    }

    public boolean getIsFreeAd() {
        return getBoolean(KeyConstant.IS_FREE_AD, false);
    }

    public void setIsFreeAd(boolean freeAd) {
        setBoolean(KeyConstant.IS_FREE_AD, freeAd);
    }

    /** Seconds of the device's registration, 0 before it. */
    public long getRegTime() {
        return getLong(KeyConstant.REG_TIME, 0L);
    }

    public void setRegTime(long seconds) {
        setLong(KeyConstant.REG_TIME, seconds);
    }

    // current city

    /**
     * The current city as a reference (id and location flag only), or null when none is stored.
     */
    public AreaInfo getCurrentArea() {
        // contains() tells an unset city from a stored id, so a never-written area returns null
        // rather than an AreaInfo with id 0.
        if (!contains(KeyConstant.CURRENT_AREA_ID)) {
            return null;
        }
        AreaInfo area = new AreaInfo();
        area.cityId = getInt(KeyConstant.CURRENT_AREA_ID, 0);
        area.isLocation = getBoolean(KeyConstant.CURRENT_AREA_IS_LOCATION, false);
        return area;
    }

    public void setCurrentArea(AreaInfo area) {
        // area must not be null. Only cityId and isLocation are kept; any other AreaInfo field is
        // not stored.
        setInt(KeyConstant.CURRENT_AREA_ID, area.cityId);
        setBoolean(KeyConstant.CURRENT_AREA_IS_LOCATION, area.isLocation);
    }

    /**
     * Takes the current city over from the older storage: the city at the current city index in
     * the old city file ("garveNiaInfo", as a JSON list or as numbered slots). Nothing is stored
     * when that slot holds no city.
     */
    public void transferCurrentCity() {
        // The city index comes from SettingPrefer, and the same index is used for both old formats
        // below.
        int index = SettingPrefer.getInstance().getCurrentCityIndex();
        // The old file is opened directly through SharedPreferences, not through this class.
        SharedPreferences old = mContext.getSharedPreferences(PreferenceNameEnum.MOJI_WEATHER_INFO.toString(), Context.MODE_PRIVATE);
        // The numbered slot is read first, giving 0 when that key is missing; for index 1 the key
        // is "Item1CityCode".
        int cityCode = old.getInt("Item" + index + "CityCode", 0);
        String citys = old.getString("citys", "");
        // A non-empty "citys" string overrides the slot value. For index 1 and a two-element
        // array, cityCode becomes element 1's "city_code". With a one-element array the index is
        // out of range, so cityCode becomes 0 even if the slot held a city.
        if (!TextUtils.isEmpty(citys)) {
            try {
                JSONArray array = new JSONArray(citys);
                cityCode = index < array.length() ? array.getJSONObject(index).getInt("city_code") : 0;
            } catch (JSONException e) {
                cityCode = 0;
            }
        }
        // 0 means neither format gave a city; returning here leaves any current area already
        // stored unchanged.
        if (cityCode == 0) {
            return;
        }
        AreaInfo area = new AreaInfo();
        area.cityId = cityCode;
        // -99 marks the located city, so that code is stored with isLocation true and any other
        // code with false.
        area.isLocation = cityCode == -99;
        setCurrentArea(area);
    }

    public boolean isOldCityOperated() {
        return getBoolean(KeyConstant.OLD_CITY_OPERATED, false);
    }

    /**
     * Takes no value: this class can only set the flag to true, never clear it.
     */
    public void setOldCityOperated() {
        setBoolean(KeyConstant.OLD_CITY_OPERATED, true);
    }

    // server switches

    public boolean disableXposed() {
        return getBoolean(KeyConstant.DISABLE_XPOSED, false);
    }

    public void setDisableXposed(boolean disable) {
        setBoolean(KeyConstant.DISABLE_XPOSED, disable);
    }

    public void setADLogHttps(boolean https) {
        setBoolean(KeyConstant.AD_LOG_HTTPS, https);
    }

    public void setADNetPercent(int percent) {
        // Stored as given with no range check, so a percent outside 0 to 100 is kept as it is;
        // setUploadLargeLog does the same.
        setInt(KeyConstant.AD_NET_PERCENT, percent);
    }

    public void setH5AlertFreq(boolean value) {
        setBoolean(KeyConstant.H5_ALERT_FREQ, value);
    }

    public void setH5AlertMethod(boolean value) {
        setBoolean(KeyConstant.H5_ALERT_METHOD, value);
    }

    public void setThirdAlertApp(boolean value) {
        setBoolean(KeyConstant.THIRD_ALERT_APP, value);
    }

    public void setThirdAlertH5(boolean value) {
        setBoolean(KeyConstant.THIRD_ALERT_H5, value);
    }

    public void setSkinShopOffline(boolean offline) {
        setBoolean(KeyConstant.SKIN_SHOP_OFFLINE, offline);
    }

    public void setOneClickLogin(boolean enabled) {
        setBoolean(KeyConstant.ONE_CLICK_LOGIN, enabled);
    }

    public void setUploadLargeLog(int percent) {
        setInt(KeyConstant.UPLOAD_LARGE_LOG, percent);
    }

    public void setMJDomains(String domains) {
        setString(KeyConstant.MJ_DOMAINS, domains);
    }

    public boolean getGetPushLock() {
        // Reads false when no lock was ever stored.
        return getBoolean(KeyConstant.GET_PUSH_LOCK, false);
    }

    public void setGetPushLock(boolean lock) {
        setBoolean(KeyConstant.GET_PUSH_LOCK, lock);
    }

    /** How long before the pushed weather the push comes, as the server gives it; "" if unset. */
    public String getPushAheadTime() {
        return getString(KeyConstant.PUSH_AHEAD_TIME, "");
    }

    public void setPushAheadTime(String time) {
        setString(KeyConstant.PUSH_AHEAD_TIME, time);
    }

    public long getServerTimestamp() {
        return getLong(KeyConstant.SERVER_TIMESTAMP, 0L);
    }

    public void setServerTimestamp(long timestamp) {
        setLong(KeyConstant.SERVER_TIMESTAMP, timestamp);
    }

    public void setInsertFeedsRecommend(boolean insert) {
        setBoolean(KeyConstant.INSERT_FEEDS_RECOMMEND, insert);
    }

    public void setInsertFeedsOther(boolean insert) {
        setBoolean(KeyConstant.INSERT_FEEDS_OTHER, insert);
    }

    public void setFeedsInsertUrl(String url) {
        setString(KeyConstant.FEEDS_INSERT_URL, url);
    }

    /** Milliseconds the server lets the splash wait for an ad SDK. */
    public int getSplashSdkAllowanceTime() {
        // 0 when no value was stored.
        return getInt(KeyConstant.SPLASH_SDK_ALLOWANCE_TIME, 0);
    }

    public void setEguanStatus(boolean on) {
        setBoolean(KeyConstant.EGUAN_STATUS, on);
    }

    // app state

    public boolean getAutoUpdateUseNotify() {
        return getBoolean(KeyConstant.AUTO_UPDATE_USE_NOTIFY, false);
    }

    public void setAutoUpdateUseNotify(boolean use) {
        setBoolean(KeyConstant.AUTO_UPDATE_USE_NOTIFY, use);
    }

    public boolean getAutoUpdateUseWidget() {
        return getBoolean(KeyConstant.AUTO_UPDATE_USE_WIDGET, false);
    }

    public void setAutoUpdateUseWidget(boolean use) {
        setBoolean(KeyConstant.AUTO_UPDATE_USE_WIDGET, use);
    }

    public void setUpdateInterval(float hours) {
        // Stored as a float, so fractional hours such as 0.5 are kept.
        setFloat(KeyConstant.UPDATE_INTERVAL, hours);
    }

    /** Weather updates that failed in a row. */
    public int getWeatherUpdateFailTime() {
        return getInt(KeyConstant.WEATHER_UPDATE_FAIL_TIME, 0);
    }

    public void setWeatherUpdateFailTime(int count) {
        // The caller keeps the count: the value is stored as given, so a reset means writing 0.
        setInt(KeyConstant.WEATHER_UPDATE_FAIL_TIME, count);
    }

    public boolean getShortDataUpdateStatus() {
        return getBoolean(KeyConstant.SHORT_DATA_UPDATE_STATUS, false);
    }

    public void setShortDataUpdateStatus(boolean success) {
        setBoolean(KeyConstant.SHORT_DATA_UPDATE_STATUS, success);
    }

    public int getLastBottomFeedDay() {
        // -1 before any day is stored, a value that no day of the year (1 to 366) takes.
        return getInt(KeyConstant.BOTTOM_FEED_DAY, -1);
    }

    public void setBottomFeedDay(int dayOfYear) {
        setInt(KeyConstant.BOTTOM_FEED_DAY, dayOfYear);
    }

    public void setIsScrollWeather(int value) {
        setInt(KeyConstant.IS_SCROLL_WEATHER, value);
    }

    public void setSplashFromBackgroundTag(boolean fromBackground) {
        setBoolean(KeyConstant.SPLASH_FROM_BACKGROUND, fromBackground);
    }

    public String getVipFrameTagUrl() {
        return getString(KeyConstant.VIP_FRAME_TAG_URL, "");
    }

    public void setVipFrameTagUrl(String url) {
        setString(KeyConstant.VIP_FRAME_TAG_URL, url);
    }

    public int getStorageDialogShowNumber() {
        // 0 until a count is stored. The count and the time stamp below are separate keys, written
        // by separate calls.
        return getInt(KeyConstant.STORAGE_DIALOG_SHOW_NUMBER, 0);
    }

    public void setStorageDialogShowNumber(int number) {
        setInt(KeyConstant.STORAGE_DIALOG_SHOW_NUMBER, number);
    }

    public long getStorageDialogTimeStamp() {
        return getLong(KeyConstant.STORAGE_DIALOG_TIME_STAMP, 0L);
    }

    public void setStorageDialogTimeStamp(long time) {
        setLong(KeyConstant.STORAGE_DIALOG_TIME_STAMP, time);
    }

    public int getLastId() {
        return getInt(KeyConstant.PHOTOGRAPHY_LAST_ID, 0);
    }

    public void setLastId(int lastId) {
        setInt(KeyConstant.PHOTOGRAPHY_LAST_ID, lastId);
    }
}
