package com.dradenix.mjweather.assshop.voice.modle;

import android.content.Context;

import com.dradenix.preferences.DefaultPrefer;

/**
 * Reads the voice in use, as VoiceDataManager stores it.
 */
public class VoiceSimpleData {

    public VoiceSimpleData(Context context) {
    }

    public int getUsingVoiceId() {
        return new DefaultPrefer().getVoiceId();
    }
}
