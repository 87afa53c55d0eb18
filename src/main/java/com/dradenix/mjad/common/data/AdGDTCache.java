package com.dradenix.mjad.common.data;

import com.qq.e.ads.nativ.NativeADDataRef;

/** A GDT native ad kept by AdGDTCacheManager, with the time it was cached. */
public class AdGDTCache {
    public NativeADDataRef nativeADDataRef;
    public long timeTag;

    public AdGDTCache(NativeADDataRef nativeADDataRef, long timeTag) {
        this.nativeADDataRef = nativeADDataRef;
        this.timeTag = timeTag;
    }
}
