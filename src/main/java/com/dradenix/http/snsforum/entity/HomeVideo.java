package com.dradenix.http.snsforum.entity;

/** A photography video of the discover page: its feed, cover, title, length text and size. */
public class HomeVideo {
    public long feed_id;
    public String title;
    public String pic_url;
    public String video_url;
    public String time;
    public int width;
    public int height;
}
