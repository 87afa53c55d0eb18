package com.dradenix.http.snsforum.entity;

/**
 * A cloud picture of the cloud pages' waterfall.
 */
public class CloudWeatherPicture {
    public long id;
    public String url;
    public int width;
    public int height;
    public String location;
}
