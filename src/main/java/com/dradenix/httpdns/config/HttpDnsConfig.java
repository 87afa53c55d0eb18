package com.dradenix.httpdns.config;

import java.util.List;

/**
 * What MJHttpDnsSdk resolves itself (supportHosts), after how long an answer is refreshed
 * (updateTime) and after how long it is no longer used (expiredTime), in milliseconds.
 */
public class HttpDnsConfig {

    private final List<String> mSupportHosts;
    private final long mUpdateTime;
    private final long mExpiredTime;

    public HttpDnsConfig(List<String> supportHosts, long updateTime, long expiredTime) {
        mSupportHosts = supportHosts;
        mUpdateTime = updateTime;
        mExpiredTime = expiredTime;
    }

    public List<String> getSupportHosts() {
        return mSupportHosts;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public long getExpiredTime() {
        return mExpiredTime;
    }
}
