package com.dradenix.http.snow.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * The snow record of a city: today's depth (cityinfo), the recent days (histories) and the
 * ranking of cities by depth (ranks). Code 2: no record for the city, desc says why.
 */
public class SnowRecordInfo extends MJBaseRespRc {
    public String desc;
    public CityInfo cityinfo;
    public List<HistoriesBean> histories;
    public List<RanksBean> ranks;

    public static class CityInfo {
        public int city_id;
        public String city_name;
        /** Milliseconds. */
        public long pb_time;
        /** In cm; negative: no data. */
        public float snow_depth;
        /** 0: the depth is given as a number; else draft_type_str words it. */
        public int draft_type;
        public String draft_type_str;
    }

    /** One day of the record. */
    public static class HistoriesBean {
        public long pb_time;
        /** In cm; negative: no data. */
        public float snow_depth;
        /** 1 on the first day of a year in the history list. */
        public int new_year;
    }

    /** One city of the ranking; local 1 is the user's city, listed first. */
    public static class RanksBean {
        public int local;
        public int rank;
        public String city_name;
        public float snow_depth;
    }
}
