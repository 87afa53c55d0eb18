/*
 * Pairs a URL to fetch with the listener that is told the result; both are fixed at construction.
 */
package com.valnozo.sdk.download;

public class DownloadRequest {
    public final String url;
    public final DownloadListener listener;

    public DownloadRequest(String url, DownloadListener listener) {
        this.url = url;
        this.listener = listener;
    }
}
