package com.dradenix.mjad.splash.data;

import android.graphics.Bitmap;

import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.MojiAdShowType;

import java.util.List;

/**
 * A splash ad of the app's own: a picture (decoded into bitmap when shown) or a video, with the
 * md5 its file must match.
 */
public class AdSplash extends AdSplashVideo {
    public MojiAdPositionStat adPositionStat;
    public MojiAdShowType showType;
    public AdImageInfo imageInfo;
    public String md5;
    public String desc;
    /** 1 when the ad is for an app; appStar is then its rating. */
    public int pageType;
    public int appStar;
    /** The pictures of a shake splash (splashShowType 6). */
    public List<AdSplashShakeInfo> adSplashShakeInfoList;
    public transient Bitmap bitmap;
    public transient Bitmap bitmapShadow;
}
