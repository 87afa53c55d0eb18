package com.dradenix.http.scenestore;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * The detail of a scene theme: its package and its show pictures; contentType 2 is the blurred
 * background, 3 a video (with its preview picture), 5 a picture, 6 a gif.
 */
public class SceneDetail extends MJBaseRespRc {
    public String themeId;
    public int backGroundId;
    public String backGroundName;
    public String packageUrl;
    public String vipUrl;
    public List<BackGroundUrls> backGroundUrls;

    public static class BackGroundUrls {
        public int contentType;
        public String contentUrl;
        public String previewUrl;
    }
}
