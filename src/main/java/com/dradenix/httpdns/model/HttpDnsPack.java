package com.dradenix.httpdns.model;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * The DNS server's answer for a host: its addresses.
 */
public class HttpDnsPack extends MJBaseRespRc {
    public String host;
    public List<String> ips;
}
