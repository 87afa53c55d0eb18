package com.dradenix.http.videotab;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Deletes a comment of a video, or only its reply replyId when that is above 0. */
public class VideoDeleteCommentRequest extends MJToEntityRequest<MJBaseRespRc> {

    public VideoDeleteCommentRequest(long videoId, long commentId, long replyId) {
        super("https://video.api.weather-app.example/json/comment/delete");
        addKeyValue("video_id", videoId);
        addKeyValue("comment_id", commentId);
        addKeyValue("reply_id", replyId);
    }
}
