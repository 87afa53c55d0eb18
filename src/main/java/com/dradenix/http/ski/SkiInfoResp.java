package com.dradenix.http.ski;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** The ski page of a city: resorts near it and the areas that have resorts. */
public class SkiInfoResp extends MJBaseRespRc {
    public List<SkiSpotResp.ListBean> list;
    public List<Area> areas;

    /** An area with ski resorts. */
    public static class Area {
        public long area_id;
        public String area_name;
        public int spot_count;
    }
}
