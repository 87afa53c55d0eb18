package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * A page of the cloud pages: the head picture, the cloud kinds (first page) and the pictures.
 */
public class CloudWeatherHomeResult extends MJBaseRespRc {
    public List<CloudWeatherBanner> banner_list;
    public List<CloudCategory> category_list;
    public List<CloudWeatherPicture> picture_list;
    public String page_cursor;
    /** Above 0 while more pages follow. */
    public int has_more;
    public String share_h5_url;

    /** A kind of cloud, with its icon. */
    public static class CloudCategory {
        public long id;
        public String name;
        public String icon_url;
    }
}
