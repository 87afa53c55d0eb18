package com.dradenix.http.ugc.bean;

import java.io.Serializable;

/** A picture picked for a new forum topic: where it is on the phone and, once uploaded, its address. */
public class ImageInfo implements Serializable {
    public String path;
    public String url;
    public int width;
    public int height;
}
