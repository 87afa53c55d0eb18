package com.dradenix.preferences.units;

import android.content.Context;
import android.content.res.Resources;

import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.tool.AppDelegate;

/**
 * The user's display settings: language, units and voice language, kept in ProcessPrefer by their
 * names.
 */
public class SettingCenter {

    private static final SettingCenter sInstance = new SettingCenter();

    private volatile Context mContext;

    private SettingCenter() {
    }

    /** The settings, read from the app's context (or from the given one before the app has one). */
    public static SettingCenter getInstance(Context context) {
        if (context != null) {
            sInstance.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return sInstance;
    }

    public static SettingCenter getInstance() {
        return sInstance;
    }

    private ProcessPrefer prefer() {
        Context context = AppDelegate.getAppContext();
        return new ProcessPrefer(context != null ? context : mContext);
    }

    /** The language the app shows: a stored DEFAULT gives the system's language. */
    public ELanguage getCurrentLanguage() {
        return getCurrentLanguage(false);
    }

    /** With keepDefault, a stored DEFAULT is returned as it is. */
    public ELanguage getCurrentLanguage(boolean keepDefault) {
        ELanguage language = valueOf(ELanguage.class, prefer().getString(ProcessPrefer.KeyConstant.KEY_SETTING_LANGUAGE, null), ELanguage.DEFAULT);
        if (language == ELanguage.DEFAULT && !keepDefault) {
            return ELanguage.of(Resources.getSystem().getConfiguration().getLocales().get(0));
        }
        return language;
    }

    public void setCurrentLanguage(ELanguage language) {
        prefer().setString(ProcessPrefer.KeyConstant.KEY_SETTING_LANGUAGE, language.name());
    }

    public UNIT_TEMP getCurrentUnitTemperature() {
        return valueOf(UNIT_TEMP.class, prefer().getString(ProcessPrefer.KeyConstant.KEY_SETTING_UNIT_TEMP, null), UNIT_TEMP.CENTIGRADE);
    }

    public void setCurrentUnitTemperature(UNIT_TEMP unit) {
        prefer().setString(ProcessPrefer.KeyConstant.KEY_SETTING_UNIT_TEMP, unit.name());
    }

    public UNIT_SPEED getCurrentUnitSpeed() {
        return valueOf(UNIT_SPEED.class, prefer().getString(ProcessPrefer.KeyConstant.KEY_SETTING_UNIT_SPEED, null), UNIT_SPEED.BEAUFORT_SCALE);
    }

    public void setCurrentUnitSpeed(UNIT_SPEED unit) {
        prefer().setString(ProcessPrefer.KeyConstant.KEY_SETTING_UNIT_SPEED, unit.name());
    }

    public UNIT_PRESSURE getCurrentUnitPressure() {
        return valueOf(UNIT_PRESSURE.class, prefer().getString(ProcessPrefer.KeyConstant.KEY_SETTING_UNIT_PRESSURE, null), UNIT_PRESSURE.HPA);
    }

    public void setCurrentUnitPressure(UNIT_PRESSURE unit) {
        prefer().setString(ProcessPrefer.KeyConstant.KEY_SETTING_UNIT_PRESSURE, unit.name());
    }

    /** The voice language: a stored DEFAULT_VOICE gives the voice of the app's language. */
    public VOICE_LANGUAGE getVoicetLanguage() {
        VOICE_LANGUAGE voice = valueOf(VOICE_LANGUAGE.class, prefer().getString(ProcessPrefer.KeyConstant.KEY_SETTING_VOICE_LANGUAGE, null), VOICE_LANGUAGE.DEFAULT_VOICE);
        return voice == VOICE_LANGUAGE.DEFAULT_VOICE ? VOICE_LANGUAGE.of(getCurrentLanguage()) : voice;
    }

    public void setVoiceLanguage(VOICE_LANGUAGE voice) {
        prefer().setString(ProcessPrefer.KeyConstant.KEY_SETTING_VOICE_LANGUAGE, voice.name());
    }

    /** Whether weather alerts are pushed (the notification setting). */
    public boolean getSettingMnWeatherAlert() {
        return SettingNotificationPrefer.getInstance().getWeatherAlertStat();
    }

    private static <E extends Enum<E>> E valueOf(Class<E> type, String name, E defValue) {
        if (name == null) {
            return defValue;
        }
        try {
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException e) {
            return defValue;
        }
    }
}
