package com.dradenix.base.event;

/**
 * Posted when the user's personal settings (services, zodiac...) changed; message says what.
 */
public class PersonalChangeEvent {
    public final String message;

    public PersonalChangeEvent(String message) {
        this.message = message;
    }
}
