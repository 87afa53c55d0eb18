/*
 * Holds the air quality page that GetApiPageRequest asks for. Each ResultBean groups a city's
 * current index and its pollutants (AqiBean), the hourly and daily trend, the nearby stations in
 * point_list, and the tips. The nested classes only hold values; none of them calls another or
 * keeps shared state.
 */
package com.dradenix.http.weather.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * The air quality page of a city: per result its index, hourly and daily trend, nearby stations
 * and tips.
 */
public class AqiDetailEntity extends MJBaseRespRc {
    public List<ResultBean> result;
    /**
     * One timestamp for the whole page, kept apart from each city's public_time.
     */
    public long update_timestamp;

    public static class ResultBean {
        public CityAqiBean city_aqi;
        public List<TrendForecastBean> trend_forecast;
        public List<TrendHourBean> trend_hour;
        public List<PointListBean> point_list;
        public TipsInfoBeen tips_info;

        public static class CityAqiBean {
            public String name;
            public int value;
            public String level;
            public int colour_level;
            public long public_time;
            /**
             * rank is the city's place in the air quality ranking, and total is how many cities
             * that ranking holds.
             */
            public int rank;
            public int total;
            public String nearby;
            public AqiBean aqi;
            /** Where the city's map is centred. */
            public double latitude;
            public double longitude;
            /** Filled on the client: the city average shown beside a nearby station. */
            public int averageValue;
            public String averageLevel;
            public int averageColourLevel;
            public boolean isLocation;
        }

        /**
         * One day of the forecast, with its level and colour and the lowest and highest index
         * levels, each with its own text.
         */
        public static class TrendForecastBean {
            public long time;
            public String level;
            public int colour_level;
            public int minAqiLevel;
            public int maxAqiLevel;
            public String minAqiDescription;
            public String maxAqiDescription;
        }

        public static class TrendHourBean {
            public long time;
            public int value;
            public String level;
            public int colour_level;
        }

        /**
         * One station near the city. distance is given as text, while lat and lng are numbers that
         * can place the station on a map.
         */
        public static class PointListBean {
            public String name;
            public int value;
            public String level;
            public int colour_level;
            public String distance;
            public double lat;
            public double lng;
        }

        /**
         * Holds a summary line and a list of titled tips.
         */
        public static class TipsInfoBeen {
            public String summary_tips;
            public List<TipBeen> tips_list;

            public static class TipBeen {
                public String title;
                public String desc;
            }
        }
    }
}
