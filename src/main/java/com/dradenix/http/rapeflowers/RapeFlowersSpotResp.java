package com.dradenix.http.rapeflowers;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;
import java.util.List;

/** One page of rape flower spots; page_cursor asks for the next page, has_more 1 while one follows. */
public class RapeFlowersSpotResp extends MJBaseRespRc {
    public List<Spot> list = new ArrayList<>();
    public String page_cursor;
    public int has_more;

    public static class Spot {
        public long spot_id;
        public String spot_name;
        public String address;
        /** In km. */
        public String distance;
        /** Bloom state, as the server words it. */
        public String state;
    }
}
