package com.dradenix.mjweather.setting.language;

import android.app.Activity;
import android.content.Intent;

import com.dradenix.helper.ContextLanguageHelper;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.router.MJRouter;
import com.dradenix.tool.AppDelegate;

/** Applies a language chosen in the settings to the app. */
public final class LanguageHelper {

    private LanguageHelper() {
    }

    public static void setCurrentLanguage(ELanguage language) {
        SettingCenter.getInstance().setCurrentLanguage(language);
    }

    /** The app's resources take the stored language (the argument is the language just stored). */
    public static void updateLocalConfig(ELanguage language) {
        if (language != null) {
            ContextLanguageHelper.attachBaseContext(AppDelegate.getAppContext());
        }
    }

    /** The settings page is built again in the new language. */
    public static void refillSetting(Activity activity) {
        ContextLanguageHelper.attachBaseContext(activity);
        activity.recreate();
    }

    /** The app starts again from its main page, so every page shows the new language. */
    public static void refillApp(Activity activity) {
        MJRouter.getInstance().build("weather/mainActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .start(activity);
    }
}
