package com.dradenix.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A scene theme of the scene store (an item of a SceneList group), with what this device knows of
 * it: downloaded, in use, downloading, files missing.
 * classType 1 marks a member scene; lableType 1 a member scene free for everyone from beginTime
 * to endTime (ms).
 */
public class ChildList implements Serializable {
    public String themeId;
    public int backGroundId;
    public String backGroundName;
    public String className;
    public String lable;
    public String lableColor;
    public String cover;
    public long beginTime;
    public long endTime;
    public String packageUrl;
    public String lastPackageUrl;
    public String packageMd5;
    public String packageZip;
    public int lableType;
    public int classType;
    public int downloadIsVip;
    public PreviewModel topic_resource;

    public transient boolean system;
    public transient boolean isDownloaded;
    public transient boolean isUsing;
    public transient boolean isDownloading;
    public transient float downloadProgress;
    public transient List<String> missingFileList;
    public transient String missingFileSize;

    /** The later of the server time and the device clock, so setting the clock back gains nothing. */
    public long getBigCurrentTime(long serverTimestamp) {
        return Math.max(serverTimestamp, System.currentTimeMillis());
    }

    private boolean inFreeTime(long serverTimestamp) {
        long now = getBigCurrentTime(serverTimestamp);
        return lableType == 1 && beginTime <= now && now < endTime;
    }

    /** Whether using the scene takes membership at this time. */
    public boolean needVip(long serverTimestamp) {
        return classType == 1 && !inFreeTime(serverTimestamp);
    }

    /** Whether a scene free for a time is past its free time. */
    public boolean isTimeOut(long serverTimestamp) {
        return classType == 1 && lableType == 1 && getBigCurrentTime(serverTimestamp) >= endTime;
    }
}
