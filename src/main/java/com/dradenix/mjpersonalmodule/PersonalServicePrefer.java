/*
 * Stores personal-center flags in a private preference file named after
 * PreferenceNameEnum.PERSONAL_PREFERENCE. Access goes through one lazily created instance bound to
 * the application context. The file holds only the flag recording whether the manage button was
 * clicked.
 */
package com.dradenix.mjpersonalmodule;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * @Description 存储个人中心相关信息
 */
public class PersonalServicePrefer extends BasePreferences {

    private static PersonalServicePrefer instance;

    private PersonalServicePrefer() {
        super(AppDelegate.getAppContext());
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized PersonalServicePrefer getInstance() {
        if (instance == null) {
            instance = new PersonalServicePrefer();
        }
        return instance;
    }

    /**
     * 是否有点击过管理按钮
     */
    public boolean getHasManageClicked() {
        // Returns false until setHasManageClicked has stored a value.
        return getBoolean(KeyConstant.HAS_MANAGE_CLICKED, false);
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.PERSONAL_PREFERENCE.name();
    }

    /**
     * 是否有点击过管理按钮
     */
    public void setHasManageClicked(boolean has) {
        setBoolean(KeyConstant.HAS_MANAGE_CLICKED, has);
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }


    /**
     * Each constant is one stored key of this file.
     */
    public enum KeyConstant implements IPreferKey {
        HAS_MANAGE_CLICKED
    }
}
