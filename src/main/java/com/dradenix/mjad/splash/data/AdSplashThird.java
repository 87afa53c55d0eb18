package com.dradenix.mjad.splash.data;

import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.qq.e.ads.nativ.NativeADDataRef;

/** A splash ad that a third party's SDK fills, with what the SDK handed back once ready. */
public class AdSplashThird extends AdSplash {
    public ThirdAdPartener partener;
    public String appId;
    public String adRequeestId;
    public boolean hasSDKAdReady;
    public transient NativeADDataRef tencentAd;
    public double appPrice;
}
