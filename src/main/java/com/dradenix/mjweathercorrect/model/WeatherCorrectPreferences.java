package com.dradenix.mjweathercorrect.model;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/** The last weather correction the user sent: its weathers, temperature, time and id. */
public class WeatherCorrectPreferences extends BasePreferences {

    public WeatherCorrectPreferences(Context context) {
        super(context);
    }

    /** A time is kept as a long, so it reads back whole. */
    public void set(IPreferKey key, long value) {
        setLong(key, value);
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.WEATHER_CORRECT.name();
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    public enum KeyConstant implements IPreferKey {
        WEATHER_NEW_CORRECT_OLD_WID,
        WEATHER_NEW_CORRECT_NEW_WID,
        WEATHER_NEW_CORRECT_TEMP,
        WEATHER_LAST_CORRECT_TIME,
        CORRECT_ID
    }
}
