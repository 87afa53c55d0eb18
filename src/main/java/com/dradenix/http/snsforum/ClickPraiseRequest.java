package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.ClickPraiseResult;

/**
 * Praises a live-view picture, counted for a promotion when its id is given.
 */
public class ClickPraiseRequest extends BaseNewLiveRequest<ClickPraiseResult> {
    public ClickPraiseRequest(long pictureId) {
        this(pictureId, 0L);
    }

    public ClickPraiseRequest(long pictureId, long activityId) {
        super("forum/picture/json/praise");
        addKeyValue("picture_id", pictureId);
        if (activityId > 0) {
            addKeyValue("activity_id", activityId);
        }
    }
}
