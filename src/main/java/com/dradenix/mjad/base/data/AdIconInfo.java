package com.dradenix.mjad.base.data;

import java.io.Serializable;

/** An ad icon: its id, url and size in pixels. */
public class AdIconInfo implements Serializable {
    public long iconId;
    public String iconUrl;
    public int width;
    public int height;
}
