package com.dradenix.mjad.base.data;

/** An ad icon: its id, url and size in pixels. */
public class AdIconInfo {
    public long iconId;
    public String iconUrl;
    public int width;
    public int height;
}
