package com.dradenix.sence.scenestore.model;

import com.dradenix.http.scenestore.SceneDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a scene theme's detail: its pictures (5), videos (3) and gifs (6) in the order the
 * server gives, and last a page inviting to membership (7) while the scene needs it.
 */
public class BgDetailModels {
    public List<DetailPage> mDetailPages = new ArrayList<>();

    public static class DetailPage {
        public int type;
        public String contentUrl;
        public String previewUrl;

        DetailPage(int type, String contentUrl, String previewUrl) {
            this.type = type;
            this.contentUrl = contentUrl;
            this.previewUrl = previewUrl;
        }
    }

    public static BgDetailModels parse(SceneDetail detail, boolean needUnLock) {
        BgDetailModels models = new BgDetailModels();
        if (detail.backGroundUrls != null) {
            for (SceneDetail.BackGroundUrls url : detail.backGroundUrls) {
                if (url.contentType == 3 || url.contentType == 5 || url.contentType == 6) {
                    models.mDetailPages.add(new DetailPage(url.contentType, url.contentUrl, url.previewUrl));
                }
            }
        }
        if (needUnLock) {
            models.mDetailPages.add(new DetailPage(7, detail.vipUrl, null));
        }
        return models;
    }
}
