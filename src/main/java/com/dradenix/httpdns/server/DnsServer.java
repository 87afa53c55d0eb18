package com.dradenix.httpdns.server;

import com.dradenix.httpdns.model.HttpDnsPack;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;

/**
 * Asks the app's HTTP DNS server (through the request core) for a host's addresses; null when
 * the call fails or the answer is not OK.
 */
public class DnsServer implements IDnsServer {

    @Override
    public HttpDnsPack requestDns(String host) {
        HttpDnsPack pack = new DnsRequest(host).executeSync();
        return pack != null && pack.OK() ? pack : null;
    }

    private static class DnsRequest extends MJToEntityRequest<HttpDnsPack> {
        DnsRequest(String host) {
            super("https://httpdns.api.weather-app.example/d");
            addKeyValue("dn", host);
        }

        @Override
        protected MJMethod method() {
            return new GET();
        }
    }
}
