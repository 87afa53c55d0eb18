package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.PhotographyVideoChangeResult;

/** 换一批摄影视频: the photography videos after the given cursor. */
public class PhotographyViewChangeRequest extends BaseNewLiveRequest<PhotographyVideoChangeResult> {
    public PhotographyViewChangeRequest(String pageCursor) {
        super("forum/homepagev8/json/change_video");
        addKeyValue("page_cursor", pageCursor);
    }
}
