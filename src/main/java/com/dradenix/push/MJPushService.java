/*
 * Subclasses the push SDK's service. When created, it also starts the app's notification API. Only
 * the first start intent of each service instance is passed on to the call-up handler.
 */
package com.dradenix.push;

import android.content.Intent;

import com.igexin.sdk.PushService;
import com.dradenix.api.APIManager;
import com.dradenix.callup.MJCallUpManager;
import com.dradenix.iapi.notify.INotifyAPI;
import com.dradenix.tool.log.MJLogger;

public class MJPushService extends PushService {

    /**
     * Counts onStartCommand calls since creation. processCallUp reads it before the increment, so
     * only the first call sees 0 and reaches eventCallUp.
     */
    private int startCount = 0;

    private void processCallUp(Intent intent) {
        MJLogger.i("MJPushService", "processCallUp service start count:" + startCount);

        if (startCount > 0) {
            return;
        }

        if (intent != null) {
            MJCallUpManager.getInstance().eventCallUp(intent, startCount);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            INotifyAPI iNotifyAPI = APIManager.get(INotifyAPI.class);
            // The API may not be registered, and any error is logged so the service still finishes
            // creating.
            if (iNotifyAPI != null) {
                iNotifyAPI.startNotify();
            }
        } catch (Throwable e) {
            MJLogger.e("MJPushService", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        startCount = 0;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int ret = super.onStartCommand(intent, flags, startId);
        processCallUp(intent);
        startCount++;
        return ret;
    }
}
