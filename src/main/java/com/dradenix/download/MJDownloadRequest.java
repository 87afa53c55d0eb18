package com.dradenix.download;

import java.util.ArrayList;
import java.util.List;

/** A file to fetch from url into localPath; a notification download also has a title and an icon. */
public class MJDownloadRequest {
    public final String url;
    public final String localPath;
    public final boolean showNotification;
    public final String title;
    public final String iconUrl;
    final List<MJDownloadStatusListener> listeners = new ArrayList<>();

    public MJDownloadRequest(String url, String localPath) {
        this(url, localPath, false, null, null);
    }

    public MJDownloadRequest(String url, String localPath, boolean showNotification, String title, String iconUrl) {
        this.url = url;
        this.localPath = localPath;
        this.showNotification = showNotification;
        this.title = title;
        this.iconUrl = iconUrl;
    }

    public void addListener(MJDownloadStatusListener listener) {
        listeners.add(listener);
    }
}
