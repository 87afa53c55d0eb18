package com.dradenix.push.info;

import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.http.pc.SyncTerminalRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.log.MJLogger;

/**
 * Tells the push server this device's push settings (its terminal id, membership, time zone).
 */
public class PushInfoSynchronous {
    private static final String TAG = "PushInfoSynchronous";

    public void syncAllPushInfo() {
        sync("sync");
    }

    /**
     * Sent as the app closes, so the server holds the settings it leaves with.
     */
    public void exitAppTokenSync() {
        sync("exit");
    }

    /** Sent when the location city's weather is shown: pushes follow the city the device is in. */
    public void updatePushToken(Weather weather) {
        SyncTerminalRequest request = new SyncTerminalRequest();
        if (weather != null && weather.mDetail != null) {
            request.addKeyValue("city_id", weather.mDetail.mCityId);
        }
        send(request, "location");
    }

    private void sync(final String reason) {
        send(new SyncTerminalRequest(), reason);
    }

    private void send(SyncTerminalRequest request, final String reason) {
        request.execute(new MJHttpCallback<MJBaseRespRc>() {
            @Override
            public void onSuccess(MJBaseRespRc result) {
                MJLogger.i(TAG, reason + " done");
            }

            @Override
            protected void onFailed(MJException e) {
                MJLogger.e(TAG, reason + " failed: " + e);
            }
        });
    }
}
