package com.dradenix.appwidget.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.dradenix.mjweather.CMojiWidget4x1;
import com.dradenix.mjweather.CMojiWidget4x2;
import com.dradenix.mjweather.CMojiWidget5x1;
import com.dradenix.mjweather.CMojiWidget5x2;

/**
 * Takes a tapped widget hotspot (its action names the spot, "widgetsize" the widget: 41, 42, 51,
 * 52) and hands it to that size's provider, which acts on it in onHotspotAction.
 */
public class HotSpotService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            Intent hotspot = new Intent(intent);
            hotspot.setClass(this, provider(intent.getIntExtra("widgetsize", 41)));
            sendBroadcast(hotspot);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private static Class<?> provider(int widgetSize) {
        switch (widgetSize) {
            case 42:
                return CMojiWidget4x2.class;
            case 51:
                return CMojiWidget5x1.class;
            case 52:
                return CMojiWidget5x2.class;
            default:
                return CMojiWidget4x1.class;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
