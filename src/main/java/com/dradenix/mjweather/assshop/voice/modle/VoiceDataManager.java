package com.dradenix.mjweather.assshop.voice.modle;

import com.dradenix.preferences.DefaultPrefer;

/**
 * Keeps the voice the user has chosen for the avatar.
 */
public class VoiceDataManager {

    /**
     * Makes the voice of the given id the one in use. The type (the avatar's sex) picks no other
     * store here: the voice id alone names the voice.
     */
    public void setUsingVoice(int voiceId, int type) {
        new DefaultPrefer().setVoiceId(voiceId);
    }
}
