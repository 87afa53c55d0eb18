/*
 * Handles a finished map snapshot by also capturing the activity's title bar as a bitmap with its
 * back view and right layout hidden. It then shows those views again and passes both bitmaps to
 * ShareSnapshotTask on the MJPools thread pool.
 */
package com.dradenix.mjweather.typhoon.newversion;

import android.graphics.Bitmap;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.dradenix.tool.thread.MJPools;

class ShareSnapshotCallback implements MapboxMap.SnapshotReadyCallback {
    final TyphoonActivity activity;
    final String typhoonCode;
    final String typhoonName;
    final String fileName;
    ShareSnapshotCallback(TyphoonActivity a,String code,String name,String filename) {
        activity=a;
        typhoonCode=code;
        typhoonName = name;
        fileName = filename;
    }

    @Override
    public void onSnapshotReady(Bitmap snapshot) {

        activity.titleBar.hideBackView();
        activity.titleBar.hideRightLayout();
        //为了保证地图截图后整体完整
        //所以这里的也需要进行一次截图，并且在截图后，打开隐藏的view
        activity.titleBar.setDrawingCacheEnabled(false);
        // Switching the drawing cache off and back on drops any earlier cache, so
        // buildDrawingCache captures the bar in its current state with the views hidden.
        activity.titleBar.setDrawingCacheEnabled(true);
        activity.titleBar.buildDrawingCache();
        Bitmap viewCache = activity.titleBar.getDrawingCache();
        activity.titleBar.showBackView();
        activity.titleBar.showRightLayout();
        // The title bar cache and map bitmap are composed off the calling thread.
        MJPools.executeWithMJThreadPool(new ShareSnapshotTask(this,viewCache,snapshot));
    }

}
