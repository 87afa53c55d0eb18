package com.dradenix.mjweather.setting.fragment;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.tool.AppDelegate;

import moji.com.mjweather.R;

/**
 * 开发者控制台: developer mode, frame-rate switch and a quick start that opens one activity after
 * the app starts (its config is the JSON that NavigationManager.gotoActivityByJsonConfig reads).
 * The rows keep their values in the default shared preferences under their keys.
 */
public class SettingDevelopConsoleFragment extends MJPreferenceFragment {

    public static final String KEY_DEVELOP_MODE = "setting_develop_console_develop_mode";
    public static final String KEY_QUICK_START = "setting_develop_console_quick_start";
    public static final String KEY_QUICK_START_CONFIG = "setting_develop_console_quick_start_config";
    public static final String KEY_AQI_CAMERA_ALL_CITY = "setting_develop_console_aqi_camera_all_city";
    public static final String KEY_MAP_ZOOM = "setting_develop_console_map_zoom";

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppDelegate.getAppContext());
    }

    public static boolean isDevelopMod() {
        return prefs().getBoolean(KEY_DEVELOP_MODE, false);
    }

    /** Quick start runs only when it is switched on and holds a config. */
    public static boolean useQuickStart() {
        return prefs().getBoolean(KEY_QUICK_START, false) && !getOpenActivityConfigWhenAppStart().isEmpty();
    }

    public static String getOpenActivityConfigWhenAppStart() {
        String config = prefs().getString(KEY_QUICK_START_CONFIG, "");
        return config == null ? "" : config.trim();
    }

    @Override
    protected int xmlPreferences() {
        return R.xml.setting_develop_console;
    }

    @NonNull
    @Override
    protected String titleText() {
        return getString(R.string.setting_develop_console);
    }
}
