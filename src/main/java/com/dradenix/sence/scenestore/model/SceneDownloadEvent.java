package com.dradenix.sence.scenestore.model;

/** A scene theme's download (or update) went on: its progress 0..1. */
public class SceneDownloadEvent {
    public final int backGroundId;
    public final float progress;
    public final String url;
    public final boolean updating;

    public SceneDownloadEvent(int backGroundId, float progress, String url, boolean updating) {
        this.backGroundId = backGroundId;
        this.progress = progress;
        this.url = url;
        this.updating = updating;
    }
}
