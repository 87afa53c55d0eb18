package com.dradenix.sence.scenestore.model;

/** Where a scene theme stands on this device, with the download progress (0..1) while downloading. */
public class SceneStatus {
    public enum SCENE_STATUS {
        USING, UN_USING, UN_DOWNLOAD, DOWNLOADING
    }

    public SCENE_STATUS mSTATUS = SCENE_STATUS.UN_DOWNLOAD;
    public float mDownloadProgress;
}
