/*
 * Stores weather scene settings in private preferences named after WEATHER_BG_PREFER. These cover
 * the system theme URL and config MD5, the animation and ad-background flags, two debug switches,
 * and the theme in use. getUsingThemeId forces the system theme "gs0001" on its first call, and
 * the USED_GRAVITY flag records that this has happened.
 */
package com.dradenix.weathersence.data;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;
import com.dradenix.weathersence.theme.LocalSceneDAO;

public class WeatherScenePreference extends BasePreferences {

    public WeatherScenePreference() {
        super(AppDelegate.getAppContext());
    }

    public String getSystemConfigMD5() {
        return getString(KeyConstants.SYSTEM_CONFIG_MD5, "");
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    public String getSystemThemeurl() {
        return getString(KeyConstants.SYSTEM_URL, "");
    }

    /**
     * Animation is off by default, while the ad background defaults to on.
     */
    public boolean getSceneAnimEnable() {
        return getBoolean(KeyConstants.PREF_ANIMATION_ENABLE, false);
    }


    public boolean getUseAdBackGround() {
        return getBoolean(KeyConstants.PREF_AD_ENABLE, true);
    }

    public boolean  getSceneInfo() {
        return getBoolean(KeyConstants.SCENE_DEBUG_INFO, false);
    }

    public boolean getScene4UI() {
        return getBoolean(KeyConstants.SCENE_DEBUG4UI, false);
    }

    public void setSceneInfo(boolean value) {
        setBoolean(KeyConstants.SCENE_DEBUG_INFO, value);
    }

    public void setScene4UI(boolean value) {
        setBoolean(KeyConstants.SCENE_DEBUG4UI, value);
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.WEATHER_BG_PREFER.name();
    }

    public void setSystemSceneUrl(final String url) {
        setString(KeyConstants.SYSTEM_URL, url);
    }

    public void setSystemConfigMD5(final String md5) {
        setString(KeyConstants.SYSTEM_CONFIG_MD5, md5);
    }

    public void setSceneAnimEnable(final boolean isEnable) {
        setBoolean(KeyConstants.PREF_ANIMATION_ENABLE, isEnable);
    }

    public void setUseAdBackGround(final boolean isEnable) {
        setBoolean(KeyConstants.PREF_AD_ENABLE, isEnable);
    }

    /**
     * Fixed system theme ID; it is also the default for USING_THEME_ID.
     */
    public String getSystemThemeId() {
        return "gs0001";
    }

    /**
     * The system theme's config MD5 comes from these preferences; any other theme's config comes
     * from LocalSceneDAO.
     */
    @Deprecated
    public String getUsingConfig() {
        String themeId = getUsingThemeId();
        if ("gs0001".equals(themeId)) {
            return getSystemConfigMD5();
        }
        LocalSceneDAO dao = new LocalSceneDAO(AppDelegate.getAppContext());
        return dao.getThemeConfig(themeId);
    }

    /**
     * Until USED_GRAVITY is set, this returns the system ID whatever is stored, and it rewrites a
     * stored "s0001" to that ID. Example: with "abc" stored, the first call returns "gs0001" and
     * leaves "abc" in place, and later calls return "abc".
     */
    public String getUsingThemeId() {
        String systemSceneId = getSystemThemeId();
        String themeId = getString(KeyConstants.USING_THEME_ID, systemSceneId);
        if (!isGravityUsed()){
            if ("s0001".equals(themeId)){
                setUsingScene(systemSceneId);
            }
            markGravityUsed();
            themeId = systemSceneId;
        }
        return themeId;
    }

    public void setUsingScene(final String value) {
        setString(KeyConstants.USING_THEME_ID, value);
    }

    private void markGravityUsed() {
        setBoolean(KeyConstants.USED_GRAVITY, true);
    }


    private boolean  isGravityUsed() {
        return getBoolean(KeyConstants.USED_GRAVITY, false);
    }



    /**
     * Each constant is the key handed to the BasePreferences getters and setters above.
     */
    public enum KeyConstants implements IPreferKey {
        SYSTEM_CONFIG_MD5, SYSTEM_URL, PREF_ANIMATION_ENABLE, PREF_AD_ENABLE, SCENE_DEBUG_INFO, SCENE_DEBUG4UI, USING_THEME_ID, USED_GRAVITY,
        USING_SCENE
    }

}
