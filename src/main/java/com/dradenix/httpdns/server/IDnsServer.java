package com.dradenix.httpdns.server;

import com.dradenix.httpdns.model.HttpDnsPack;

/**
 * Asks a DNS server over HTTP for a host's addresses.
 */
public interface IDnsServer {
    HttpDnsPack requestDns(String host);
}
