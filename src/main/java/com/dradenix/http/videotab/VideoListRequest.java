package com.dradenix.http.videotab;

import com.dradenix.http.videotab.entity.VideoListResult;
import com.dradenix.requestcore.MJToEntityRequest;

/** Asks a page of the short videos; an empty cursor asks the first page. */
public class VideoListRequest extends MJToEntityRequest<VideoListResult> {

    public VideoListRequest(String pageCursor, int pageLength) {
        super("https://video.api.weather-app.example/json/video/list");
        addKeyValue("page_cursor", pageCursor == null ? "" : pageCursor);
        addKeyValue("page_length", pageLength);
    }
}
