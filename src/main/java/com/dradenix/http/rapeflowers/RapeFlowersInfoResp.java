package com.dradenix.http.rapeflowers;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** The rape flower page of a city: spots near it and the areas that have spots. */
public class RapeFlowersInfoResp extends MJBaseRespRc {
    public List<RapeFlowersSpotResp.Spot> list;
    public List<Area> areas;

    /** An area with rape flower spots. */
    public static class Area {
        public long area_id;
        public String area_name;
        public int spot_count;
    }
}
