package com.dradenix.httpdns.cache;

import android.content.Context;

import com.dradenix.httpdns.model.DnsResult;
import com.dradenix.httpdns.model.HttpDnsPack;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the resolved addresses in memory, by host.
 */
public class DnsCache implements IDnsCache {

    private final Map<String, DnsResult> mResults = new ConcurrentHashMap<>();

    public DnsCache(Context context) {
    }

    @Override
    public DnsResult query(String host) {
        return host == null ? null : mResults.get(host);
    }

    /** Refused when the answer holds no host or no address that parses. */
    @Override
    public boolean insertDnsCache(HttpDnsPack pack) {
        if (pack == null || pack.host == null || pack.ips == null) {
            return false;
        }
        List<InetAddress> addresses = new ArrayList<>();
        for (String ip : pack.ips) {
            try {
                addresses.add(InetAddress.getByName(ip));
            } catch (Exception ignored) {
                // an address that does not parse is left out
            }
        }
        if (addresses.isEmpty()) {
            return false;
        }
        mResults.put(pack.host, new DnsResult(pack.host, addresses, System.currentTimeMillis()));
        return true;
    }

    @Override
    public void clearMemCache() {
        mResults.clear();
    }
}
