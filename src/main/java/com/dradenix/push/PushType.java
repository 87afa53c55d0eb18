package com.dradenix.push;

/**
 * The kinds of pushed message; tag is the name a message carries and the stat value.
 */
public enum PushType {
    WEATHER_ALERT("weather_alert"),
    SHORT_FORECAST("short_forecast"),
    WEATHER_SUBSCRIBE("weather_subscribe");

    private final String tag;

    PushType(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    /**
     * The type with this tag, or null.
     */
    public static PushType fromTag(String tag) {
        for (PushType type : values()) {
            if (type.tag.equals(tag)) {
                return type;
            }
        }
        return null;
    }
}
