package com.dradenix.mjad.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.splash.data.AdMojiSplash;
import com.dradenix.mjad.splash.network.AdSplashRequest;
import com.dradenix.mjad.splash.network.AdSplashRequestCallback;

/**
 * Started with the main screen: fetches the next splash ad in the background (AdSplashRequest
 * downloads its file and keeps it, SplashDbManager), so the next start can show it at once, then
 * stops.
 */
public class MJAdService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        AdSplashRequestCallback callback = new AdSplashRequestCallback() {
            @Override
            public void onSuccess(AdMojiSplash data, String sessionId) {
                stopSelf(startId);
            }

            @Override
            public void onFailed(ERROR_CODE errorCode, String sessionId) {
                stopSelf(startId);
            }
        };
        callback.setBackground(true);
        new AdSplashRequest(this, true).getAdInfo(callback);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
