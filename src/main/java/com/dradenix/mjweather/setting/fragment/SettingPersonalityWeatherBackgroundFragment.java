/*
 * Builds the weather-background settings screen with two switches, one for scene animation and one
 * for the ad background, both loaded from and written back to WeatherScenePreference. Changing
 * either switch stores the new state and logs a click statistic of 1 or 0. The ad-background
 * switch also posts a WeatherBgAdSwitchEvent. A date stored in DefaultPrefer limits a second
 * statistic to the first ad-background toggle of each day. On low-end devices setUpView removes
 * the animation switch from its category.
 */
package com.dradenix.mjweather.setting.fragment;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import androidx.annotation.NonNull;

import com.dradenix.mjad.background.event.WeatherBgAdSwitchEvent;
import com.dradenix.mjweather.setting.SettingDayKey;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceCategory;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.mjweather.settingpreference.pref.MJTwoStatePreference;
import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weathersence.data.WeatherScenePreference;

import java.text.SimpleDateFormat;
import java.util.Date;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;

public class SettingPersonalityWeatherBackgroundFragment extends MJPreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {


    private WeatherScenePreference scenePreference;
    private MJPreferenceWithSwitchButton backgroundSwitch;
    /**
     * This field may be null: addOnClickListener checks it before use, while backgroundSwitch is
     * used without a check.
     */
    private MJPreferenceWithSwitchButton animSwitch;

    private String getTodayDate() {
        Date d = new Date();
        // The yyyyMMdd pattern gives one eight-digit string per local calendar day, so comparing
        // two of these strings compares days and ignores the time.
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
        return sf.format(d);
    }

    private String getSavedDate() {
        DefaultPrefer defaultPrefer = new DefaultPrefer();
        return defaultPrefer.getString(new SettingDayKey(), "");
    }

    private void saveTodayDate() {
        DefaultPrefer defaultPrefer = new DefaultPrefer();
        defaultPrefer.setString(new SettingDayKey(), getTodayDate());
    }

    @Override
    protected void addOnClickListener() {
        super.addOnClickListener();

        scenePreference = new WeatherScenePreference();

        animSwitch = (MJPreferenceWithSwitchButton) findPreference("setting_personality_function_weather_background_anim");
        if (animSwitch != null) {
            animSwitch.setOnPreferenceChangeListener(this);

            // Both switches take their checked state from the stored values when the listeners are
            // attached, so the screen opens showing the saved choices.
            boolean check = scenePreference.getSceneAnimEnable();
            animSwitch.setChecked(check);
        }

        backgroundSwitch = (MJPreferenceWithSwitchButton) findPreference("setting_personality_function_weather_background_default");
        backgroundSwitch.setOnPreferenceChangeListener(this);

        boolean check = scenePreference.getUseAdBackGround();
        backgroundSwitch.setChecked(check);
    }

    @Override
    protected int xmlPreferences() {
        return R.xml.setting_personality_weather_background;
    }

    @NonNull
    @Override
    protected String titleText() {
        return getString(R.string.setting_personality_weather_background);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            case "setting_personality_function_weather_background_anim":
                boolean enable = (boolean) newValue;
                MJTwoStatePreference switchPref = animSwitch;
                if (switchPref != null) {
                    // The switch is set to the new value here, and returning true below also lets
                    // the framework apply it.
                    switchPref.setChecked(enable);
                }
                scenePreference.setSceneAnimEnable(enable);
                EventManager.getInstance().notifEvent(EVENT_TAG.SETTINGS_ANIMATION_CLICK, enable ? "1" : "0");
                break;
            case "setting_personality_function_weather_background_default":
                boolean check = (boolean) newValue;
                if (check) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SET_NEW_AD_BACKGROUND_CLICK, "1");
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SET_NEW_AD_BACKGROUND_CLICK, "0");
                }
                EventBus.getDefault().post(new WeatherBgAdSwitchEvent(check));

                // SET_NEW_AD_BACKGROUND fires only when no date is stored or the stored date is
                // from another day. Today's date is saved first, so later toggles on the same day
                // skip this statistic: for example, a first toggle fires it and a second toggle an
                // hour later does not.
                if (!getSavedDate().equals(getTodayDate())) {
                    saveTodayDate();
                    EventManager.getInstance().notifEvent(EVENT_TAG.SET_NEW_AD_BACKGROUND);
                }
                scenePreference.setUseAdBackGround(check);
                break;
        }
        // Returning true accepts the change, so the switch persists the new value under its key.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent();
        String key = preference.getKey();
        switch (key) {
            case "setting_personality_function_weather_background_shift_source":
            case "setting_personality_function_weather_background_setting":

                break;
            default:
                break;
        }
        startActivity(intent);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void setUpView() {
        super.setUpView();
        // On low-end devices the animation switch is removed from its category; animSwitch is
        // looked up again by the same key before the removal.
        if (DeviceTool.isLowEndDevice()) {
            PreferenceCategory category =
                    (MJPreferenceCategory) findPreference("setting_personality_function_weather_background_category");
            animSwitch = (MJPreferenceWithSwitchButton) findPreference("setting_personality_function_weather_background_anim");
            category.removePreference(animSwitch);
        }
    }
}
