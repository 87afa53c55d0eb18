/*
 * Stores whether the scene shop guide has been shown, in a private preference file named by
 * PreferenceNameEnum.SCENE_SHOP.
 */
package com.dradenix.sence.scenestore.model;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

public class SceneShopPrefer extends BasePreferences {
    public SceneShopPrefer() {
        super(AppDelegate.getAppContext());
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.SCENE_SHOP.toString();
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    /**
     * Writes the guide flag under HAS_SHOW_GUIDE.
     */
    public void hasShowGuide(boolean value) {
        setBoolean(KeyConstant.HAS_SHOW_GUIDE, value);
    }

    /**
     * Returns false until hasShowGuide has stored a value.
     */
    public boolean isShowGuide() {
        return getBoolean(KeyConstant.HAS_SHOW_GUIDE, false);
    }

    public enum KeyConstant implements IPreferKey {
        HAS_SHOW_GUIDE
    }
}
