/*
 * Builds a GET whose query string carries getAllParams(), where a request's own value wins over a
 * common value under the same key.
 */
package com.dradenix.requestcore.method;

import com.dradenix.requestcore.ProgressListener;
import com.dradenix.requestcore.RequestParams;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Sends the parameters, common ones included, in the query string.
 */
public class GET extends MJMethod {

    @Override
    public Request.Builder build(String url, RequestParams params, ProgressListener listener) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> entry : params.getAllParams().entrySet()) {
            // Null values are left out; the rest become text through String.valueOf and are
            // percent-encoded by addQueryParameter.
            if (entry.getValue() != null) {
                builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return new Request.Builder().url(builder.build()).get();
    }
}
