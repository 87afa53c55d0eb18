/*
 * Praises one comment of a video by sending its video_id and comment_id to the video server; the
 * answer is read only for rc.
 */
package com.dradenix.http.videotab;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Praises a comment of a video. */
public class VideoCommentPraiseRequest extends MJToEntityRequest<MJBaseRespRc> {

    public VideoCommentPraiseRequest(long videoId, long commentId) {
        super("https://video.api.weather-app.example/json/comment/praise");
        addKeyValue("video_id", videoId);
        addKeyValue("comment_id", commentId);
    }
}
