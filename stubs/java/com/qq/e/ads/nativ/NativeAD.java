// Stand-in for the GDT (Tencent) ad SDK's native ad loader, com.qq.e.ads.nativ.NativeAD: only the
// members the app calls. It never fills: loadAD answers onNoAD.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.NoFill;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeAD {
    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAD(int count) {
        NoFill.post(() -> listener.onNoAD(NoFill.error()));
    }

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(AdError error);

        void onADStatusChanged(NativeADDataRef ref);

        void onADError(NativeADDataRef ref, AdError error);
    }
}
