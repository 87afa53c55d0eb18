// Part of the stand-in for the GDT (Tencent) ad SDK (com.qq.e): the one answer the stand-in gives
// to every ad load, "no ad", delivered on the main thread as the SDK's callbacks are.
package com.qq.e;

import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public final class NoFill {
    /** The SDK's code for "no ad to fill the slot". */
    public static final int NO_AD = 5004;

    private NoFill() {
    }

    public static AdError error() {
        return new AdError(NO_AD, "no ad");
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
