package com.dradenix.http.videotab;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.videotab.entity.VideoAddCommentResult;
import com.dradenix.requestcore.MJToEntityRequest;

/**
 * Adds the signed-in user's (access_token) comment to a video, or a reply when the comment (and the
 * reply answered) is given.
 */
public class VideoAddCommentRequest extends MJToEntityRequest<VideoAddCommentResult> {

    public VideoAddCommentRequest(long videoId, long commentId, long replyId, String comment, int cityId,
                                  String cityName, String toNick) {
        super("https://video.api.weather-app.example/json/comment/add");
        addKeyValue("video_id", videoId);
        addKeyValue("comment_id", commentId);
        addKeyValue("reply_id", replyId);
        addKeyValue("comment", comment);
        addKeyValue("city_id", cityId);
        addKeyValue("location", cityName);
        addKeyValue("to_nick", toNick == null ? "" : toNick);
        addKeyValue("access_token", AccountProvider.getInstance().getAccessToken());
    }
}
