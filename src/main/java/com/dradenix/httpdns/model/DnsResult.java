package com.dradenix.httpdns.model;

import com.dradenix.httpdns.config.UpdateTimeConfig;

import java.net.InetAddress;
import java.util.List;

/**
 * The addresses of a host and when they were resolved.
 */
public class DnsResult {

    private final String mHost;
    private final List<InetAddress> mAddressList;
    private final long mTime;

    public DnsResult(String host, List<InetAddress> addressList, long time) {
        mHost = host;
        mAddressList = addressList;
        mTime = time;
    }

    public List<InetAddress> getAddressList() {
        return mAddressList;
    }

    /** Old enough to be resolved again. */
    public boolean needUpdate() {
        return System.currentTimeMillis() - mTime > UpdateTimeConfig.getUpdateTime();
    }

    /** Has addresses and is not expired. */
    public boolean isUseAble() {
        return mAddressList != null && !mAddressList.isEmpty()
                && System.currentTimeMillis() - mTime <= UpdateTimeConfig.getExpiredTime();
    }
}
