/*
 * The constructor checks the record's GDT app id and request id, then asks the GDT SDK for one
 * native ad. The listener writes the first result into the record and calls onSuccess, or calls
 * onFailed with NODATA. The callback must not be null, and the result arrives through the listener
 * rather than when the constructor returns.
 */
package com.dradenix.mjad.third;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.network.ISDKRequestCallBack;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.third.gdt.MJGDTNativeAdListener;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Loads a GDT native ad into an ad record (tencentAd) as soon as it is made. No ad, or an ad
 * record without the GDT ids, is NODATA.
 */
public class LoadGDTAd {

    public LoadGDTAd(Context context, final String sessionId, boolean preload, final AdCommon adCommon, final ISDKRequestCallBack callBack) {
        // A missing record or id fails at once, on the calling thread, before any SDK object is
        // made.
        if (adCommon == null || TextUtils.isEmpty(adCommon.appId) || TextUtils.isEmpty(adCommon.adRequeestId)) {
            callBack.onFailed(ERROR_CODE.NODATA, sessionId);
            return;
        }
        // Both ids are trimmed of surrounding whitespace before the SDK gets them.
        new NativeAD(context, adCommon.appId.trim(), adCommon.adRequeestId.trim(), new MJGDTNativeAdListener() {
            @Override
            public void onADLoadedMj(List<NativeADDataRef> list) {
                if (list == null || list.isEmpty()) {
                    callBack.onFailed(ERROR_CODE.NODATA, sessionId);
                    return;
                }
                // Only the first ad is kept; loadAD(1) asks for a single one.
                adCommon.tencentAd = list.get(0);
                callBack.onSuccess(adCommon, sessionId);
            }

            @Override
            public void onNoADMj(AdError error) {
                // Having no ad and an error on a loaded ad both end the same way, as NODATA.
                callBack.onFailed(ERROR_CODE.NODATA, sessionId);
            }

            // Status changes are ignored and do not end the load.
            @Override
            public void onADStatusChangedMj(NativeADDataRef ref) {
            }

            @Override
            public void onADErrorMj(NativeADDataRef ref, AdError error) {
                callBack.onFailed(ERROR_CODE.NODATA, sessionId);
            }
        }).loadAD(1);
    }
}
