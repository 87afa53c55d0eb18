package com.valnozo.sdk.config;

/**
 * Settings of the notification part of the push SDK.
 */
public final class SdkConfig {
    /** Whether pushed notifications are shown at all. */
    public static volatile boolean enabled = true;
    /** Shortest delay before a notification shows, in seconds. */
    public static volatile int minShowDelay = 0;
    /** Range added at random to minShowDelay, in seconds. */
    public static volatile int showDelayRange = 0;

    private SdkConfig() {
    }
}
