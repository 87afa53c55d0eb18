package com.dradenix.http.snow.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * Snow on the map around a place: type 0 answers the grid of snow levels, other types the cities
 * with their snow level.
 */
public class SnowDetailResp extends MJBaseRespRc {

    public int type;
    public List<GridList> grid_list;
    public List<CityList> city_list;

    public static class GridList {
        /** Snow level 1 to 4; 0 is no snow. */
        public int level;
        /** The corners of the cell, in order. */
        public List<CoordinateList> coordinate_list;

        public static class CoordinateList {
            public double lat;
            public double lon;
        }
    }

    public static class CityList {
        public String name;
        public int level;
        public GridList.CoordinateList coordinate;
    }
}
