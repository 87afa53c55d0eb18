package com.dradenix.httpdns;

import java.util.List;

/**
 * Leaves every host to the system's DNS that is not one of the supported hosts.
 */
public class DefaultDegradationFilter implements DegradationFilter {

    private final List<String> mSupportHosts;

    public DefaultDegradationFilter(List<String> supportHosts) {
        mSupportHosts = supportHosts;
    }

    @Override
    public boolean shouldDegrade(String host) {
        return host == null || mSupportHosts == null || !mSupportHosts.contains(host);
    }
}
