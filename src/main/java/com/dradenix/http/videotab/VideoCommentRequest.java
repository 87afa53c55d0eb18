package com.dradenix.http.videotab;

import com.dradenix.http.videotab.entity.VideoCommentResult;
import com.dradenix.requestcore.MJToEntityRequest;

/** Asks a page of a video's comments: the page after the cursor, or the newest when pageDown is 0. */
public class VideoCommentRequest extends MJToEntityRequest<VideoCommentResult> {

    public VideoCommentRequest(long videoId, int pageDown, int pageLength, String pageCursor) {
        super("https://video.api.weather-app.example/json/comment/list");
        addKeyValue("video_id", videoId);
        addKeyValue("page_past", pageDown);
        addKeyValue("page_length", pageLength);
        addKeyValue("page_cursor", pageCursor == null ? "" : pageCursor);
    }
}
