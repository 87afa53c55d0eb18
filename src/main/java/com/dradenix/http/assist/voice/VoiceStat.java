package com.dradenix.http.assist.voice;

import java.io.Serializable;

/** The state of an avatar's voice on the device: whether its trial MP3 is downloaded and checked. */
public class VoiceStat implements Serializable {
    private boolean trailMP3Cached;

    public boolean isTrailMP3Cached() {
        return trailMP3Cached;
    }

    public void setTrailMP3Cached(boolean cached) {
        trailMP3Cached = cached;
    }
}
