/*
 * Names the skin shop's preference file and its access mode for BasePreferences, and lists the
 * keys stored in it.
 */
package com.dradenix.skinshop.preference;

import android.content.Context;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * The skin shop's settings, kept in the private preference file "skin_shop_prefer".
 */
public class SkinPreference extends BasePreferences {

    public SkinPreference() {
        super(AppDelegate.getAppContext());
    }

    @Override
    public int getFileMode() {
        // MODE_PRIVATE lets only this app read or write the file.
        return Context.MODE_PRIVATE;
    }

    @Override
    public String getPreferenceName() {
        return "skin_shop_prefer";
    }

    /**
     * The keys of this file, passed wherever an IPreferKey is expected.
     */
    public enum KeyConstant implements IPreferKey {
        PAY_SKIN_ID,
        SKIN_APKS,
        SKIN_BUY_NUMBER,
        SKIN_CLOCK_AMIATION,
        SKIN_CURREANT_SKIN,
        SKIN_REG_CODE,
        SKIN_VERSION,
        WIDGET_NOTADD_CLOSE,
        WIDGET_USE_BACK,
        WIDGET_USE_BACK_ORG
    }
}
