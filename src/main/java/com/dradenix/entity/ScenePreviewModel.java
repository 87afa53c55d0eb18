package com.dradenix.entity;

/**
 * One time-limited configuration of a theme: its config JSON (named by resourceMd5, fetched from
 * resourceUrl) holds from resourceStartTime to resourceEndTime (ms).
 */
public class ScenePreviewModel {
    public String themeId;
    public String resourceUrl;
    public String resourceMd5;
    public long resourceStartTime;
    public long resourceEndTime;

    public ScenePreviewModel(String themeId, String resourceUrl, String resourceMd5, long resourceStartTime, long resourceEndTime) {
        this.themeId = themeId;
        this.resourceUrl = resourceUrl;
        this.resourceMd5 = resourceMd5;
        this.resourceStartTime = resourceStartTime;
        this.resourceEndTime = resourceEndTime;
    }
}
