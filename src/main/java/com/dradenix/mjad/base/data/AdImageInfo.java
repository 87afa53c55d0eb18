package com.dradenix.mjad.base.data;

import java.io.Serializable;

/** An ad image: its id, url and size in pixels. */
public class AdImageInfo implements Serializable {
    public long imageId;
    public String imageUrl;
    public int width;
    public int height;
}
