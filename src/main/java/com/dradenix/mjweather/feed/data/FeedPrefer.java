/*
 * Singleton over a private preferences file holding JSON strings: the subscribed channel list, and
 * each channel's page per city, each with the time it was written in milliseconds. The getters
 * return "" or 0 when nothing has been stored. The per-channel keys are built from the city and
 * channel ids.
 */
package com.dradenix.mjweather.feed.data;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * The feeds' caches: the subscribed channel list and each channel's last page per city, with the
 * time each was stored.
 */
public class FeedPrefer extends BasePreferences {

    private enum KeyConstant implements IPreferKey {
        SUBSCRIBE_REQUEST_CACHE,
        SUBSCRIBE_REQUEST_CACHE_TIME,
    }

    private static FeedPrefer sInstance;

    /**
     * Synchronized so that concurrent first calls create a single instance, built on the
     * application context.
     */
    public static synchronized FeedPrefer getInstance() {
        if (sInstance == null) {
            sInstance = new FeedPrefer();
        }
        return sInstance;
    }

    private FeedPrefer() {
        super(AppDelegate.getAppContext());
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.FEED_PREFERENCE.toString();
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    public String getSubscribeRequestCache() {
        return getString(KeyConstant.SUBSCRIBE_REQUEST_CACHE, "");
    }

    /** Stores the list and the time it was stored. */
    public void setSubscribeRequestCache(String json) {
        setString(KeyConstant.SUBSCRIBE_REQUEST_CACHE, json);
        // The time is written in a separate call after the string.
        setLong(KeyConstant.SUBSCRIBE_REQUEST_CACHE_TIME, System.currentTimeMillis());
    }

    public long getSubscribeRequestCacheTime() {
        return getLong(KeyConstant.SUBSCRIBE_REQUEST_CACHE_TIME, 0L);
    }

    /**
     * For example, city 101 and channel 5 give "channel_cache_101_5".
     */
    private static String channelKey(int cityId, long channelId) {
        return "channel_cache_" + cityId + "_" + channelId;
    }

    public String getChannelSingleCache(int cityId, long channelId) {
        return getString(channelKey(cityId, channelId), "");
    }

    /** Stores a channel's page for the city and the time it was stored. */
    public void setChannelSingleCache(int cityId, long channelId, String json) {
        setString(channelKey(cityId, channelId), json);
        // The time goes under the same key with "_time" appended, for example
        // "channel_cache_101_5_time", which getChannelSingleCacheTime reads.
        save(getPreferences().edit().putLong(channelKey(cityId, channelId) + "_time", System.currentTimeMillis()));
    }

    public long getChannelSingleCacheTime(int cityId, long channelId) {
        return getPreferences().getLong(channelKey(cityId, channelId) + "_time", 0L);
    }
}
