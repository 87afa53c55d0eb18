/*
 * Lets each call go on first, then adds its declared request and answer body lengths to a running
 * total for the request's host. The totals are kept in one static map that every instance and
 * thread shares, and each step is logged.
 */
package com.dradenix.requestcore.datause;

import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Counts the bytes that calls send and receive, by host, as the server declares them
 * (Content-Length of request and answer bodies).
 */
public class DataUsageInterceptor implements Interceptor {

    private static final Map<String, AtomicLong> BYTES_BY_HOST = new ConcurrentHashMap<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // contentLength() is -1 when the length is unknown, for example a chunked answer; max(0,
        // …) counts that as 0.
        long sent = request.body() == null ? 0 : Math.max(0, request.body().contentLength());
        long received = response.body() == null ? 0 : Math.max(0, response.body().contentLength());
        // computeIfAbsent makes one counter per host even under concurrent calls. addAndGet
        // returns the new total: 100 earlier plus 50 sent and 200 received gives 350.
        long total = BYTES_BY_HOST.computeIfAbsent(request.url().host(), h -> new AtomicLong()).addAndGet(sent + received);
        Log.d("DataUsage", request.url().host() + " +" + (sent + received) + " = " + total);
        return response;
    }
}
