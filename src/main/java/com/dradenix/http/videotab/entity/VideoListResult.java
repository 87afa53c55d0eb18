package com.dradenix.http.videotab.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.ArrayList;

/** A page of the short videos: the videos, where the next page starts and whether there is one. */
public class VideoListResult extends MJBaseRespRc {

    public ArrayList<VideoItem> video_list;
    public String page_cursor;
    public boolean has_more;

    /** One short video: its id, text, cover and address, praise and comment counts. */
    public static class VideoItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public long video_id;
        public String video_desc;
        public String cover_url;
        public String video_url;
        public int praise_num;
        public boolean is_praise;
        public int comment_num;
    }
}
