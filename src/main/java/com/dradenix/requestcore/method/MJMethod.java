package com.dradenix.requestcore.method;

import com.dradenix.requestcore.ProgressListener;
import com.dradenix.requestcore.RequestParams;

import okhttp3.Request;

/**
 * How a request's parameters go out: builds the HTTP request for an address.
 */
public abstract class MJMethod {

    /**
     * @param url      the address to call (already pointed at the configured server)
     * @param params   what the request sends
     * @param listener upload progress, or null
     */
    public abstract Request.Builder build(String url, RequestParams params, ProgressListener listener) throws Exception;
}
