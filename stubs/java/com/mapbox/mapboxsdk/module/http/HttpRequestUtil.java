// Stand-in for the Mapbox Maps SDK's HTTP settings: keeps the client the app hands it.
package com.mapbox.mapboxsdk.module.http;

import okhttp3.OkHttpClient;

public final class HttpRequestUtil {

    private static OkHttpClient client;

    private HttpRequestUtil() {
    }

    public static void setOkHttpClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }
}
