package com.dradenix.http.snsforum.entity;

/**
 * The head picture of the cloud pages, with its title and text.
 */
public class CloudWeatherBanner {
    public String url;
    public String title;
    public String desc;
}
