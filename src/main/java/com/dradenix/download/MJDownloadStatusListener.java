/*
 * Callbacks for one download; MJDownLoadManager calls onProgress, onDownloadComplete and
 * onDownloadFailed.
 */
package com.dradenix.download;

public interface MJDownloadStatusListener {
    void onProgress(MJDownloadRequest downloadRequest, long downloadSize, long totalSize, int progress);

    void onDownloadEvent(String downloadEvent);

    void onDownloadCancel(MJDownloadRequest downloadRequest);

    void onDownloadComplete(MJDownloadRequest downloadRequest);

    void onDownloadFailed(MJDownloadRequest downloadRequest, int responseCode, String message);
}
