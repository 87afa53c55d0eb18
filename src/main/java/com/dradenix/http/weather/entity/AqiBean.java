package com.dradenix.http.weather.entity;

/**
 * The pollutants of a city's air: for each, its value and level as text, a description and its
 * colour level.
 */
public class AqiBean {
    public String pm25_value;
    public String pm25_level;
    public String pm25_desc;
    public int pm25_colour;
    public String pm10_value;
    public String pm10_level;
    public String pm10_desc;
    public int pm10_colour;
    public String so2_value;
    public String so2_level;
    public String so2_desc;
    public int so2_colour;
    public String no2_value;
    public String no2_level;
    public String no2_desc;
    public int no2_colour;
    public String o3_value;
    public String o3_level;
    public String o3_desc;
    public int o3_colour;
    public String co_value;
    public String co_level;
    public String co_desc;
    public int co_colour;
}
