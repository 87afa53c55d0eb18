package com.dradenix.entity;

/**
 * A tag put on a live-view picture: its text and its place as a fraction (0..1) of the picture's
 * width and height.
 */
public class Label {
    public String tag_name;
    public float tag_x;
    public float tag_y;
}
