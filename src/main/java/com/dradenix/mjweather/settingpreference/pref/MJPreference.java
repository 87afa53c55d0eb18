/*
 * An Android Preference that adds only getResources, read through the preference's context. Its
 * constructors chain to the three-argument one with a default style of 0.
 */
package com.dradenix.mjweather.settingpreference.pref;

import android.content.Context;
import android.content.res.Resources;
import android.preference.Preference;
import android.util.AttributeSet;

/** Base of the settings rows; each subclass inflates its own row layout. */
public class MJPreference extends Preference {

    public MJPreference(Context context) {
        this(context, null);
    }

    public MJPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MJPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Resources getResources() {
        return getContext().getResources();
    }
}
