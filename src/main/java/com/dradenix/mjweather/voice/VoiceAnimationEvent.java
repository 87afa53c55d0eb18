package com.dradenix.mjweather.voice;

/** Posted when the weather voice starts (start) or ends: the page's voice button animates meanwhile. */
public class VoiceAnimationEvent {
    public final boolean start;

    public VoiceAnimationEvent(boolean start) {
        this.start = start;
    }
}
