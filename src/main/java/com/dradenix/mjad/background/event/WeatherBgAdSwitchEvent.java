package com.dradenix.mjad.background.event;

/** Posted when the user switched the weather background ads on or off. */
public class WeatherBgAdSwitchEvent {
    public final boolean isOpen;

    public WeatherBgAdSwitchEvent(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
