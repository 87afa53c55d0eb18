package com.dradenix.preferences.units;

import moji.com.mjweather.R;

/**
 * The languages the weather voice speaks. DEFAULT_VOICE follows the app's language.
 */
public enum VOICE_LANGUAGE {
    DEFAULT_VOICE(R.string.voice_language_default),
    CN(R.string.voice_language_cn),
    HK(R.string.voice_language_hk),
    EN(R.string.voice_language_en);

    private final int mDescId;

    VOICE_LANGUAGE(int descId) {
        mDescId = descId;
    }

    public int getDescId() {
        return mDescId;
    }

    /** The voice of an app language: Cantonese for HK, English for EN, Mandarin otherwise. */
    public static VOICE_LANGUAGE of(ELanguage language) {
        if (language == ELanguage.HK) {
            return HK;
        }
        return language == ELanguage.EN ? EN : CN;
    }
}
