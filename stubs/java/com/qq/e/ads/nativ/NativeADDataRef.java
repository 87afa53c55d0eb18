// Stand-in for the GDT (Tencent) ad SDK's native ad data, com.qq.e.ads.nativ.NativeADDataRef:
// only the members the app calls. The stand-in SDK never fills an ad, so no instance is ever
// handed to the app.
package com.qq.e.ads.nativ;

public interface NativeADDataRef {
    String getImgUrl();

    String getDesc();

    boolean isAPP();

    int getAPPScore();

    double getAPPPrice();

    boolean equalsAdData(NativeADDataRef other);
}
