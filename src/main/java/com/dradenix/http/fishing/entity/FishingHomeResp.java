/*
 * Holds one fishing home screen response: fishing places and their count, anglers, goods on sale,
 * fishing-condition scores, hot articles, the city and daily and hourly weather. The base fields
 * come from MJBaseRespRc, and the nested types only hold public fields with no logic. Nothing in
 * this class fills or checks these values, so any list may be null if nothing assigns it. Every
 * nested type implements Serializable, so instances can be passed through Serializable-based
 * channels.
 */
package com.dradenix.http.fishing.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

public class FishingHomeResp extends MJBaseRespRc implements Serializable {

    public List<FishingPlaceBean> fishing_place_list;
    /**
     * This count is a separate value from fishing_place_list, and nothing here keeps the two in
     * step, so the count can differ from the list size.
     */
    public int fishing_place_count;
    public List<FishermenBean> fishing_man_list;
    public SaleGoods sale_goods;
    public List<FishingInfoBean> fishing_info_list;
    public List<HotDynamic> fishing_hot_articles;

    /**
     * These three hold location and weather; unlike the snake_case fields above, their names are
     * camelCase.
     */
    public CityInfo cityInfo;
    public List<WeatherData> daily;
    public List<HourWeatherData> hourly;

    // 只是用于区分是否是刷新的头部
    public boolean isRefreshHead = true;

    public static class WeatherData implements Serializable {
        /**
         * The daily date is a long, while HourWeatherData keeps predictDate as a String, so
         * comparing daily and hourly dates needs a conversion.
         */
        public long predictDate;
        public boolean isShowTide;
        public String tempHigh;
        public String tempLow;
        public String weatherDay;
        public String windLevelDay;
        public String windDirDay;
        public String sunRise;
        public String sunDown;

        public String wspdDay;
        public String windLevelNight;
        public String windDirNight;
        public String wspdNight;
        public String mslp;
        public String humidityDay;
        public String humidityNight;
    }

    public static class CityInfo implements Serializable {
        /**
         * An instance that nothing assigns carries false for location, -1 for every id and a
         * non-null empty name, so readers should test for -1 rather than for 0.
         */
        public boolean mCurrentIsLocation = false;
        public long mCurrentProvinceId = -1;
        public long mCurrentCityId = -1;
        public long mCurrentDistrictId = -1;
        public String mCurrentCityName = "";
    }

    public static class HotDynamic implements Serializable {
        public int id;
        public String name;
    }

    public static class SaleGoods implements Serializable {
        public String title;
        public String all_category_link_url;
        public String all_category_name;
        public String all_category_corner;

        public List<FishingGearBean> list;
    }

    public static class FishingGearBean implements Serializable {
        public int id;
        public String title;
        public String path;
        public String corner;
        public String link_url;
    }

    public static class FishermenBean implements Serializable {
        public long sns_id;
        public String nick;
        public String face;
        public int star;
        public int grade;
        public int offical_type;
        public int is_vip;
        public int count;
        public int is_followed;
    }

    public static class HourWeatherData implements Serializable {
        /**
         * Every hourly value, including numbers such as temp and humidity, is a String and must be
         * parsed before any arithmetic.
         */
        public String predictDate;
        public String predictHour;
        public String predictTime;
        public String weatherId;
        public String icon;
        public String weather;
        public String snow;
        public String uvi;
        public String temp;
        public String realFeel;
        public String pop;
        public String qpf;
        public String mslp;
        public String humidity;
        public String windDegrees;
        public String wspd;
        public String dewpoint;
        public String windLevel;
        public String windDir;
        public String updateTime;
    }

    public static class FishingInfoBean implements Serializable {
        public int points;
        public String points_desc;
        public int fruitful_points;
        public String fruitful_desc;
        public String feeding_desc;
        public String feeding_bait;
        public String suggestion;
    }
}
