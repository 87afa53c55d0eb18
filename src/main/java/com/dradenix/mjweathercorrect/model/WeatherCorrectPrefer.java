/*
 * Keeps one boolean flag in the app-private WEATHER_CORRECT preference file; it is built on the
 * application context, so it needs no caller context.
 */
package com.dradenix.mjweathercorrect.model;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/** Whether the feedback page has yet to show its first-time event. */
public class WeatherCorrectPrefer extends BasePreferences {

    public WeatherCorrectPrefer() {
        super(AppDelegate.getAppContext());
    }

    public boolean isFeedbackFirstShown() {
        // Reads true until setFeedbackFirstShown stores a value, so on a fresh install the
        // first-time event is still pending.
        return getBoolean(KeyConstant.FEEDBACK_FIRST_SHOWN, true);
    }

    public void setFeedbackFirstShown(boolean firstShown) {
        setBoolean(KeyConstant.FEEDBACK_FIRST_SHOWN, firstShown);
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.WEATHER_CORRECT.name();
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    private enum KeyConstant implements IPreferKey {
        FEEDBACK_FIRST_SHOWN
    }
}
