package com.dradenix.novice.tutorial.download;

/** An app the tutorial offers to download: where from, what it is, and for the statistics. */
public class DownloaderConfig {
    public String appId;
    public String channelId;
    public String pkgName;
    public String name;
    public String iconUrl;
    public String linkUrl;
    public int versionCode;
}
