package com.dradenix.preferences.units;

import java.util.Locale;

import moji.com.mjweather.R;

/**
 * The app's languages. DEFAULT follows the system's language.
 */
public enum ELanguage {
    DEFAULT(null, R.string.language_default, R.string.language_name_default),
    CN(Locale.SIMPLIFIED_CHINESE, R.string.language_cn, R.string.language_name_cn),
    HK(new Locale("zh", "HK"), R.string.language_hk, R.string.language_name_hk),
    TW(Locale.TRADITIONAL_CHINESE, R.string.language_tw, R.string.language_name_tw),
    EN(Locale.ENGLISH, R.string.language_en, R.string.language_name_en);

    private final Locale mLocale;
    private final int mDescId;
    private final int mNameId;

    ELanguage(Locale locale, int descId, int nameId) {
        mLocale = locale;
        mDescId = descId;
        mNameId = nameId;
    }

    /** The locale the app's texts take; null for DEFAULT, which leaves the system's. */
    public Locale getLocale() {
        return mLocale;
    }

    public int getDescId() {
        return mDescId;
    }

    public int getNameId() {
        return mNameId;
    }

    /** The language of a system locale: Chinese by region and script, English for the rest. */
    public static ELanguage of(Locale locale) {
        if (locale == null || !"zh".equals(locale.getLanguage())) {
            return EN;
        }
        String country = locale.getCountry();
        if ("HK".equals(country) || "MO".equals(country)) {
            return HK;
        }
        if ("TW".equals(country) || "Hant".equals(locale.getScript())) {
            return TW;
        }
        return CN;
    }
}
