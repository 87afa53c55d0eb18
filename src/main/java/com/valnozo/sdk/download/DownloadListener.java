/*
 * Callback for the outcome of a download: the saved file's path, or the failure.
 */
package com.valnozo.sdk.download;

public interface DownloadListener {
    void onSuccess(String path);

    void onError(Throwable error);
}
