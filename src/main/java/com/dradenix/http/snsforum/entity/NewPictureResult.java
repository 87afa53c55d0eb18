package com.dradenix.http.snsforum.entity;

import com.dradenix.entity.Label;

import java.util.List;

/** One uploaded picture as it is submitted to the forum: where and when it was taken, and its size. */
public class NewPictureResult {
    public String path;
    public String device;
    public String type;
    public int city_id;
    public double latitude;
    public double longitude;
    public String province;
    public String city;
    public String district;
    public String street;
    public String location;
    public int width;
    public int height;
    public long take_time;
    public int picture_folder;
    public int orientation;
    public List<Label> tag_list;
}
