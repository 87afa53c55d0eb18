package com.dradenix.http.ski;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of ski resorts; page_cursor asks for the next page. distance_type 2: the city has no
 * resort and the page holds those around it.
 */
public class SkiSpotResp extends MJBaseRespRc {
    public List<ListBean> list = new ArrayList<>();
    public String page_cursor;
    public int has_more;
    public int distance_type;

    public static class ListBean {
        /**
         * 0 a resort; a row the list puts before a group: 1 the resorts in the city, 4 those
         * around it, 7 none in the city, those around it.
         */
        public int type;
        /** Set on the first resort under a group row. */
        public boolean noDivider;
        public long spot_id;
        public String spot_name;
        public String address;
        /** In km. */
        public String distance;
        /** Snow depth, as the server words it. */
        public String snow;
    }
}
