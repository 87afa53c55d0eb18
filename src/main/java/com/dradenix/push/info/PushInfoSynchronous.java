package com.dradenix.push.info;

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

    private void sync(final String reason) {
        new SyncTerminalRequest().execute(new MJHttpCallback<MJBaseRespRc>() {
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
