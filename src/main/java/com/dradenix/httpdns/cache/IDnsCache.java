package com.dradenix.httpdns.cache;

import com.dradenix.httpdns.model.DnsResult;
import com.dradenix.httpdns.model.HttpDnsPack;

/**
 * Keeps the resolved addresses of hosts.
 */
public interface IDnsCache {
    DnsResult query(String host);

    boolean insertDnsCache(HttpDnsPack pack);

    void clearMemCache();
}
