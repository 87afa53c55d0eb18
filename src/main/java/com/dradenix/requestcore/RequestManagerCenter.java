/*
 * Builds a single OkHttpClient when the class loads, with 15 s connect and 30 s read and write
 * time-outs. It hands that client out through getInstance().getClient().
 */
package com.dradenix.requestcore;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Holds the one HTTP client of the app. Every call through it goes to the configured server
 * (ServerAddress).
 */
public class RequestManagerCenter {

    private static final RequestManagerCenter INSTANCE = new RequestManagerCenter();

    private final OkHttpClient mClient;

    private RequestManagerCenter() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // Each call's address goes through ServerAddress.resolve. The request is
                    // rebuilt only when that changes the address, so calls already aimed at the
                    // configured server pass on untouched.
                    String url = ServerAddress.resolve(request.url().toString());
                    if (!url.equals(request.url().toString())) {
                        request = request.newBuilder().url(url).build();
                    }
                    return chain.proceed(request);
                })
                .build();
    }

    public static RequestManagerCenter getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getClient() {
        return mClient;
    }
}
