/*
 * Applies the language stored in SettingCenter to a context's or activity's Resources, so that
 * resource lookups use that locale. On API 24 and above it also replaces the process-wide default
 * LocaleList with a list holding just that locale. For this reason the first call to
 * attachBaseContext records the LocaleList default before anything here overwrites it, and
 * getDefaultLanguage can later hand that saved list back.
 */
package com.dradenix.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.RequiresApi;

import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.tool.log.MJLogger;

import java.util.Locale;

public class ContextLanguageHelper {
    /**
     * The LocaleList default saved before this class replaces it. It stays null until
     * attachBaseContext runs on API 24 or above, or until setDefaultLanguage is called.
     */
    private static LocaleList defaultLocaleList;

    public static Context attachBaseContext(Context context) {
        // The capture runs before the context null check, so even a call with a null context
        // records the default. Only the first call captures it, which happens before the
        // setDefault call further down.
        if (defaultLocaleList == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            defaultLocaleList = LocaleList.getDefault();
        }
        if (null == context) {
            return null;
        }
        // Below API 17 the context comes back unchanged, with no locale applied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return context;
        }
        Resources resources = context.getResources();
        if (null == resources) {
            return context;
        }
        ELanguage currentLanguage;
        // SettingCenter is reached through the application context when there is one, and through
        // the given context otherwise.
        if (null == context.getApplicationContext()) {
            currentLanguage = SettingCenter.getInstance(context).getCurrentLanguage();
        } else {
            currentLanguage = SettingCenter.getInstance(context.getApplicationContext()).getCurrentLanguage();
        }
        if (null == currentLanguage) {
            return context;
        }
        Locale locale = currentLanguage.getLocale();
        if (null == locale) {
            return context;
        }
        // The Configuration returned by the resources is changed in place. Both the legacy locale
        // field and setLocale are set to the same locale.
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        }
        // The new single-locale list becomes the default for the whole process, which changes what
        // any later LocaleList.getDefault call returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
        }
        // The same context object is returned, not a wrapped one; only its Resources configuration
        // has been updated.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static LocaleList getDefaultLanguage() {
        // Returns the saved list when there is one, otherwise the current default, which may
        // already be the replaced list.
        return null == defaultLocaleList ? LocaleList.getDefault() : defaultLocaleList;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void setDefaultLanguage(LocaleList locale) {
        defaultLocaleList = locale;
        // A null argument is stored and then throws a NullPointerException at toLanguageTags.
        MJLogger.i("ContextLanguageHelper", defaultLocaleList.toLanguageTags());
    }

    /**
     * Follows the same steps as attachBaseContext, with three differences: SettingCenter comes
     * from its no-argument getInstance, there is no API 17 early return, and the original default
     * is never captured.
     */
    public static void updateActivityConfiguration(Activity
                                                           activity) {
        if (null == activity) {
            return;
        }
        Resources resources = activity.getResources();
        if (null == resources) {
            return;
        }
        ELanguage currentLanguage = SettingCenter.getInstance().getCurrentLanguage();
        if (null == currentLanguage) {
            return;
        }
        Locale locale = currentLanguage.getLocale();
        if (null == locale) {
            return;
        }
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

}
