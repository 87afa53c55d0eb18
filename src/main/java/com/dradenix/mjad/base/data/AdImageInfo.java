package com.dradenix.mjad.base.data;

/** An ad image: its id, url and size in pixels. */
public class AdImageInfo {
    public long imageId;
    public String imageUrl;
    public int width;
    public int height;
}
