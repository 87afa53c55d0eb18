package com.dradenix.httpdns.config;

/**
 * After how long a resolved address is refreshed and after how long it is dropped, in
 * milliseconds; values not above 0 keep the defaults (5 and 30 minutes).
 */
public final class UpdateTimeConfig {

    private static volatile long sUpdateTime = 5 * 60 * 1000L;
    private static volatile long sExpiredTime = 30 * 60 * 1000L;

    private UpdateTimeConfig() {
    }

    public static void updateUserConfig(long updateTime, long expiredTime) {
        if (updateTime > 0) {
            sUpdateTime = updateTime;
        }
        if (expiredTime > 0) {
            sExpiredTime = expiredTime;
        }
    }

    public static long getUpdateTime() {
        return sUpdateTime;
    }

    public static long getExpiredTime() {
        return sExpiredTime;
    }
}
