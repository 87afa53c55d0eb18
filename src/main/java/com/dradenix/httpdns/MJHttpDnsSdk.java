/*
 * Resolves host names through an HTTP DNS service backed by a local cache, and returns null
 * whenever callers should fall back to local DNS. init must run first, since it creates the cache,
 * the server client and the default degradation filter. Until then, lookups find nothing and
 * fetches return false. Lookups check the filters, read the cache and may start one background
 * refresh per host, tracked in pendingThreads. The synchronous variant fetches on the calling
 * thread when nothing usable is cached.
 */
package com.dradenix.httpdns;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.dradenix.httpdns.cache.DnsCache;
import com.dradenix.httpdns.cache.IDnsCache;
import com.dradenix.httpdns.config.HttpDnsConfig;
import com.dradenix.httpdns.config.UpdateTimeConfig;
import com.dradenix.httpdns.model.DnsResult;
import com.dradenix.httpdns.model.HttpDnsPack;
import com.dradenix.httpdns.nettype.NetworkManager;
import com.dradenix.httpdns.server.DnsServer;
import com.dradenix.httpdns.server.IDnsServer;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * httpDns的使用入口
 */
public class MJHttpDnsSdk {
    private IDnsCache dnsCache = null;
    private IDnsServer dnsServer = null;
    /**
     * A host that any filter degrades is treated as unsupported by every public method; init
     * appends, so calling it twice adds a second filter.
     */
    private List<DegradationFilter> degradationFilters = Collections.synchronizedList(new ArrayList<DegradationFilter>());//降级过滤器

    /**
     * Maps each host to its running refresh thread so at most one refresh per host runs at a time.
     */
    private ConcurrentHashMap<String, Thread> pendingThreads = new ConcurrentHashMap<>();

    private MJHttpDnsSdk() {
        // 禁止外部创建
    }

    private static volatile MJHttpDnsSdk instance;

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static MJHttpDnsSdk getInstance() {
        if (instance == null) {
            synchronized (MJHttpDnsSdk.class) {
                if (instance == null) {
                    instance = new MJHttpDnsSdk();
                }
            }
        }
        return instance;
    }

    public void clearMemCache() {
        if (dnsCache != null) {
            dnsCache.clearMemCache();
        }
    }

    public void init(Context context, HttpDnsConfig httpDnsConfig) {
        if (context == null) {
            throw new RuntimeException("MJHttpDnsSdk init; context can not be null!!!");
        }
        context = context.getApplicationContext();
        NetworkManager.init(context);
        dnsCache = new DnsCache(context);
        dnsServer = new DnsServer();
        degradationFilters.add(new DefaultDegradationFilter(httpDnsConfig.getSupportHosts()));
        UpdateTimeConfig.updateUserConfig(httpDnsConfig.getUpdateTime(), httpDnsConfig.getExpiredTime());
    }

    /**
     * 获取域名的最新的Ip列表
     *
     * @return 获取可用的ip ， 如果为 null，说明需要使用 local dns
     */
    @Nullable
    public List<InetAddress> lookUpIpList(String host, boolean forceUpdateNextTime) {
        if (isDegraded(host)) {
            return null;
        }

        // With forceUpdateNextTime, a missing or stale entry schedules a background refresh, but
        // this call still returns only what the cache already holds.
        DnsResult dnsResult = lookUpCached(host, forceUpdateNextTime);
        return dnsResult != null ? dnsResult.getAddressList() : null;
    }

    /**
     * 阻塞获取可用的ip
     */
    @Nullable
    public List<InetAddress> lookUpIpListSync(String host) {
        if (isDegraded(host)) {
            return null;
        }
        List<InetAddress> addressList = lookUpIpList(host, true);
        if (addressList != null) {
            return addressList;
        }

        //如果无可用cache，则同步请求获取
        if (fetchAndCache(host)) {
            addressList = lookUpIpList(host, false);
        }
        return addressList;
    }

    //添加需要预加载的地址
    public void preLoadDomains(String... hosts) {
        try {
            for (String host : hosts) {
                if (isDegraded(host)) {
                    continue;
                }
                refreshAsync(host);
            }
        } catch (Exception io) {
            io.printStackTrace();
        }
    }

    public boolean support(String host) {
        return !isDegraded(host);
    }

    private boolean isDegraded(String host) {
        for (DegradationFilter filter : degradationFilters) {
            if (filter.shouldDegrade(host)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 查询缓存，需要时异步更新；缓存不可用时返回 null
     */
    private DnsResult lookUpCached(String host, boolean forceUpdateNextTime) {
        DnsResult result = null;
        if (dnsCache != null) {
            result = dnsCache.query(host);
        }

        // && binds tighter than ||, so this reads force and (stale or missing). For example, an
        // entry with needUpdate true that is still isUseAble is refreshed in the background and
        // still returned.
        if (forceUpdateNextTime && (result != null && result.needUpdate() || result == null)) {
            refreshAsync(host);
        }
        if (result != null && !result.isUseAble()) {
            result = null;
        }
        return result;
    }

    //检查是否过期，并在必要时从远端更新数据
    private void refreshAsync(final String host) {
        // The get check avoids building a thread in the common case. putIfAbsent settles the race
        // when two callers pass the check together, and the losing thread is never started.
        if (pendingThreads.get(host) == null) {
            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        DnsResult cached = null;
                        if (dnsCache != null) {
                            cached = dnsCache.query(host);
                        }
                        if (cached == null || cached.needUpdate()) {
                            fetchAndCache(host);
                        }
                    } finally {
                        // Removed in finally, so a failed fetch does not block later refreshes of
                        // this host.
                        pendingThreads.remove(host);
                    }
                }
            }, "mj_http_dns");
            if (pendingThreads.putIfAbsent(host, thread) == null) {
                thread.start();
            }
        }
    }

    /**
     * 同步更新域名的数据
     */
    @WorkerThread
    private boolean fetchAndCache(String host) {
        boolean success = false;
        try {
            HttpDnsPack httpDnsPack = null;
            if (dnsServer != null) {
                httpDnsPack = dnsServer.requestDns(host);
            }
            // Success needs a response and a cache that reports the insert took effect; any
            // exception, including one from the server call, yields false.
            if (httpDnsPack != null && dnsCache != null && dnsCache.insertDnsCache(httpDnsPack)) {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;

    }
}
