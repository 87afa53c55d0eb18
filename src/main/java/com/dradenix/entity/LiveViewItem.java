package com.dradenix.entity;

import android.net.Uri;

import java.util.ArrayList;

/**
 * One photo on its way to the live view: where it is, what its EXIF says (time, camera model,
 * orientation, size), where it was taken and its tags. isCamera is 1 for a photo just taken with
 * the camera, 0 for one picked from the album.
 */
public class LiveViewItem {
    public Uri originalUri;
    public Uri contentUri;
    public int isCamera;
    public long time;
    public String model;
    public int orientation;
    public int width;
    public int height;
    public double latitude;
    public double longitude;
    public String lbs;
    public ArrayList<Label> labels;
}
