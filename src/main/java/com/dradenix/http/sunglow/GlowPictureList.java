package com.dradenix.http.sunglow;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;
import java.util.List;

/** One page of the sunglow pictures taken in a city; page_cursor asks for the next page. */
public class GlowPictureList extends MJBaseRespRc {

    public List<Picture> picture_list = new ArrayList<>();
    public String page_cursor;
    public boolean has_more;

    public static class Picture {
        public long id;
        public String url;
        public String nick;
    }
}
