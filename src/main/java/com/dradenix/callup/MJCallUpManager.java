package com.dradenix.callup;

import android.content.Intent;
import android.net.Uri;

import com.dradenix.tool.log.MJLogger;

import java.util.Arrays;

/**
 * Notes what woke the app (a start of the push service, a deep link) against the wake-up settings
 * the server sends (callUp, callUpBlkD, srcCfg). It starts nothing itself.
 */
public class MJCallUpManager {
    private static final String TAG = "MJCallUpManager";
    private static final MJCallUpManager INSTANCE = new MJCallUpManager();

    private String[] callUp;
    private String[] callUpBlackList;
    private String[] sourceConfig;
    private String sign;

    public static MJCallUpManager getInstance() {
        return INSTANCE;
    }

    public synchronized void updateConfig(String[] callUp, String[] callUpBlkD, String[] srcCfg, String[] sign) {
        this.callUp = callUp;
        this.callUpBlackList = callUpBlkD;
        this.sourceConfig = srcCfg;
        this.sign = sign != null && sign.length > 0 ? sign[0] : null;
        MJLogger.i(TAG, "config callUp:" + Arrays.toString(callUp) + " blocked:" + Arrays.toString(callUpBlkD)
                + " sources:" + Arrays.toString(srcCfg));
    }

    /**
     * A start of the push service; count is how many starts came before it.
     */
    public void eventCallUp(Intent intent, int count) {
        MJLogger.i(TAG, "call up by " + source(intent) + ", start " + count);
    }

    public void eventDeepLinkCall(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri != null) {
            MJLogger.i(TAG, "deep link " + uri.getScheme() + "://" + uri.getHost() + " from " + source(intent));
        }
    }

    public synchronized void release() {
        callUp = null;
        callUpBlackList = null;
        sourceConfig = null;
        sign = null;
    }

    private static String source(Intent intent) {
        if (intent == null) {
            return "unknown";
        }
        String source = intent.getStringExtra("source");
        return source == null ? String.valueOf(intent.getPackage()) : source;
    }
}
