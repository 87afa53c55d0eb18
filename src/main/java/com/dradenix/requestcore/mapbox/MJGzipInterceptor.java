/*
 * Wraps each gzip-encoded answer body in a GzipSource that unpacks as the body is read, and strips
 * the encoding headers; other answers pass unchanged.
 */
package com.dradenix.requestcore.mapbox;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.GzipSource;
import okio.Okio;

/**
 * Unpacks answers that come gzip-encoded (map tiles), so the map reads plain data.
 */
public class MJGzipInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        if (body == null || !"gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
            return response;
        }
        // Length -1 because the unpacked size is unknown until the body is read, which is also why
        // Content-Length is removed below.
        ResponseBody plain = ResponseBody.create(body.contentType(), -1L, Okio.buffer(new GzipSource(body.source())));
        return response.newBuilder()
                .removeHeader("Content-Encoding")
                .removeHeader("Content-Length")
                .body(plain)
                .build();
    }
}
