package com.dradenix.http.weather.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * Cities ranked by air quality.
 */
public class CityRankEntity extends MJBaseRespRc {
    public List<ResultBean> result;

    public static class ResultBean {
        public int city_id;
        public String city_name;
        public String province_name;
        public int aqi;
        public int colour_level;
        /** 1 for the city asked for. */
        public int is_currentCity;
        /** Set on the client for the located city. */
        public boolean is_located;
    }
}
