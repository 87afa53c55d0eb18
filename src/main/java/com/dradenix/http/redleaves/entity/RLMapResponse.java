package com.dradenix.http.redleaves.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** The spots on the map with the city's centre (0,0 none), or the colouring forecast picture. */
public class RLMapResponse extends MJBaseRespRc {
    public List<MapPoint> attraction_list;
    public double city_lat;
    public double city_lon;
    public String maple_leaf_dye_pic;

    public static class MapPoint {
        public int attractionId;
        public String attractionName;
        public int attractionPicNum;
        public double lat;
        public double lon;
    }
}
