package com.dradenix.httpdns;

/**
 * Tells which hosts are left to the system's DNS.
 */
public interface DegradationFilter {
    boolean shouldDegrade(String host);
}
