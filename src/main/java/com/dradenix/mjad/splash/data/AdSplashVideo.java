package com.dradenix.mjad.splash.data;

import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.MojiRecordData;

/**
 * A splash ad as SplashAdControl reports it and SplashVideoActivity plays it: the local file of
 * its picture or video, how long it shows and how it is laid out.
 */
public class AdSplashVideo extends MojiRecordData {
    /** Layout: 3 image over the app's bottom bar, 4 small picture, 5 stretched full screen, 6 two shaken pictures. */
    public int splashShowType;
    /** Where the video is downloaded from (a picture comes from AdSplash.imageInfo). */
    public String videoUrl;
    /** The downloaded picture or video. */
    public String filePath;
    /** Milliseconds the ad shows; a negative value keeps the default. */
    public int showTime;
    /** Percent (1 to 100) of the height that takes clicks. */
    public int clickArea;
    public boolean isShowAdSign;
    /** 1 when the advertiser's logo shows. */
    public int isShowLogo;
    public AdImageInfo logo;
}
