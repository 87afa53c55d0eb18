/*
 * Typed accessors over a private shared-preferences file, reached through one lazily created
 * instance. Each getter and setter maps to a KeyConstant entry and supplies its own default,
 * relying on the BasePreferences read and write helpers.
 */
package com.dradenix.newliveview.base;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

import java.util.ArrayList;
import java.util.List;

public class LiveViewPrefer extends BasePreferences {

    private static LiveViewPrefer instance;
    /**
     * Captured once when the class loads, so AppDelegate must already hold the application context
     * by then.
     */
    private static Context appContext = AppDelegate.getAppContext();
    public static final int SEND_PHOTO_LIMIT_NUM = 9;
    protected LiveViewPrefer() {
        super(appContext);
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized LiveViewPrefer getInstance() {
        if (instance == null) {
            instance = new LiveViewPrefer();
        }
        return instance;
    }

    public enum KeyConstant implements IPreferKey {
        DYNAMIC_UPDATE_DATA, HOME_RESPONSE_TIME, HOME_RESPONSE_DATA, KEY_LAST_SEND_PICTURE_TIP, KEY_LAST_LIVE_HOME_ANIMATION, SUBJECT_LIST_NOTICE, RULE_H5_URL, SKYWATCHERS_SEND_PICTURE_TIP, SKYWATCHERS_CHECK_AGREE,
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.LIVEVIEW_PREFERENCE.name();
    }

    public List<Long> getDynamicUpdateData() {
        List<Long> result = new ArrayList<>();
        // Entries come back typed as Number and are each converted to long here.
        List<Number> data = getList(KeyConstant.DYNAMIC_UPDATE_DATA, "");
        for (Number aData : data) {
            result.add(aData.longValue());
        }
        return result;
    }

    public void setDynamicUpdateData(List<Long> data) {
        setList(KeyConstant.DYNAMIC_UPDATE_DATA, data);
    }

    public String getHomeResponseData() {
        return getString(KeyConstant.HOME_RESPONSE_DATA, "");
    }

    public void setHomeResponseData(String data) {
        setString(KeyConstant.HOME_RESPONSE_DATA, data);
    }

    public long getHomeResponseTime() {
        // Returns 0 when no time has been stored.
        return getLong(KeyConstant.HOME_RESPONSE_TIME, 0L);
    }

    public void setHomeResponseTime(long time) {
        setLong(KeyConstant.HOME_RESPONSE_TIME, time);
    }

    public boolean getSubjectListNotice() {
        return getBoolean(KeyConstant.SUBJECT_LIST_NOTICE, false);
    }

    public void setSubjectListNotice(boolean b) {
        setBoolean(KeyConstant.SUBJECT_LIST_NOTICE, b);
    }

    public String getRuleH5Url() {
        // Unlike the other string getter, the default here is null, so callers must handle a
        // missing URL.
        return getString(KeyConstant.RULE_H5_URL, null);
    }

    public void sutRuleH5Url(String url) {
        setString(KeyConstant.RULE_H5_URL, url);
    }

    public boolean getSkywatcherAgree() {
        return getBoolean(KeyConstant.SKYWATCHERS_CHECK_AGREE, false);
    }

    public void setSkywatcherAgree(boolean b) {
        setBoolean(KeyConstant.SKYWATCHERS_CHECK_AGREE, b);
    }

    /**
     * Generic long access for any KeyConstant, defaulting to 0.
     */
    public long getLong(KeyConstant key) {
        return getLong(key, 0L);
    }

    public void putLong(KeyConstant key, long value) {
        setLong(key, value);
    }
}
