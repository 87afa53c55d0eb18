/*
 * Registers a settings implementation of ISettingAPI with APIManager when the module is created,
 * so other modules can read the developer-console switches without reaching the fragment.
 * Destroying the module does nothing.
 */
package com.dradenix.mjweather.setting.api;

import android.preference.PreferenceManager;

import com.dradenix.api.APILifeCycle;
import com.dradenix.api.APIManager;
import com.dradenix.iapi.setting.ISettingAPI;
import com.dradenix.mjweather.setting.fragment.SettingDevelopConsoleFragment;
import com.dradenix.tool.AppDelegate;

/** The settings module's place in the service pool: it answers the developer settings (ISettingAPI). */
public class SettingAPILifeCycleHelper implements APILifeCycle {

    @Override
    public void onSubCreate() {
        APIManager.register(ISettingAPI.class, new SettingAPI());
    }

    @Override
    public void onSubDestroy() {
    }

    /** The developer console's switches, read where they are kept. */
    static class SettingAPI implements ISettingAPI {
        @Override
        public boolean isDevelopMod() {
            return SettingDevelopConsoleFragment.isDevelopMod();
        }

        @Override
        public boolean isShowAqiCameraAllCity() {
            // Each debug switch counts only while developer mode is on. Turning developer mode off
            // hides the AQI camera and map zoom extras without clearing their own stored values.
            return isDevelopMod() && PreferenceManager.getDefaultSharedPreferences(AppDelegate.getAppContext())
                    .getBoolean(SettingDevelopConsoleFragment.KEY_AQI_CAMERA_ALL_CITY, false);
        }

        @Override
        public boolean isShowMapZoom() {
            return isDevelopMod() && PreferenceManager.getDefaultSharedPreferences(AppDelegate.getAppContext())
                    .getBoolean(SettingDevelopConsoleFragment.KEY_MAP_ZOOM, false);
        }
    }
}
