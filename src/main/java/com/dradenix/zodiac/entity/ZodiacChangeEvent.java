package com.dradenix.zodiac.entity;

/** The signed-in user set their sign to zodiac. */
public class ZodiacChangeEvent {

    public final int zodiac;

    public ZodiacChangeEvent(int zodiac) {
        this.zodiac = zodiac;
    }
}
