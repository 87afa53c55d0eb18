package com.dradenix.mjweather.settingpreference.pref;

import android.content.Context;
import android.preference.TwoStatePreference;
import android.util.AttributeSet;

/** A settings row with an on/off state, kept under its key like the platform's switch rows. */
public abstract class MJTwoStatePreference extends TwoStatePreference {

    public MJTwoStatePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
