package com.dradenix.webview.asytask;

/** One image of UpLoadPhotosTask: its file, what its EXIF tells, and the address the upload answered. */
public class ImageDetail {
    public String path;
    /** 1 when the image was taken with the camera. */
    public int picture_folder;
    public String exifFrom;
    public String respUrl;
    public long take_time;
    public String device;
    public int orientation;
    public int width;
    public int height;
    public String location;
    public double latitude;
    public double longitude;
}
