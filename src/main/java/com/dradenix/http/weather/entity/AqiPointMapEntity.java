package com.dradenix.http.weather.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * Air quality stations around a place, for the map.
 */
public class AqiPointMapEntity extends MJBaseRespRc {
    public List<ResultBean> result;
    public long update_timestamp;
    /** The station nearest to the place asked for. */
    public ResultBean mShortestStation;

    public static class ResultBean {
        public String name;
        public String city_name;
        public float value;
        public int colour_level;
        public double lat;
        public double lng;
        public double distance;
        public Detail detail;
    }

    public static class Detail {
        public float pm25;
        public float pm10;
        public float so2;
        public float no2;
        public float o3;
        public float coData;
    }
}
