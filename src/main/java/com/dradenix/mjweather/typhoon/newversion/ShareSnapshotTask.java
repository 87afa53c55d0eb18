/*
 * Builds the share image from the title-bar capture, the map snapshot and a capture of the
 * activity's root layout. It adds a QR code and a mini-program code, saves the result under the
 * callback's file name and reports success or failure to the activity's share manager.
 */
package com.dradenix.mjweather.typhoon.newversion;

import android.graphics.Bitmap;

import com.dradenix.share.BackgroundColorStyle;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.image.ShareImageControl;

import java.util.ArrayList;
import java.util.List;

class ShareSnapshotTask implements Runnable {
    final ShareSnapshotCallback callback;
    final Bitmap viewCache;
    final Bitmap snapshot;

    ShareSnapshotTask(ShareSnapshotCallback callback,Bitmap bitmap,Bitmap snapshot) {
        this.callback = callback;
        this.viewCache = bitmap;
        this.snapshot = snapshot;

    }

    @Override
    public void run() {
        // A root layout with zero width or height has not been laid out, so no image is built and
        // failure is reported instead.
        if (callback.activity.rootLayout.getWidth() > 0 && callback.activity.rootLayout.getHeight() > 0) {

            Bitmap mBottomPart = ShareImageManager.loadBitmapFromView(callback.activity.rootLayout, callback.activity.rootLayout.getWidth(), callback.activity.rootLayout.getHeight(), true);
            List<ShareImageManager.BitmapCompose> list = new ArrayList<>();
            // Parts are composed in list order: title bar first, then the map snapshot if present,
            // then the root layout capture.
            list.add(ShareImageManager.BitmapCompose.getInstance(
                    viewCache));
            if(snapshot != null){
                list.add(ShareImageManager.BitmapCompose.getInstance(snapshot));
            }
            ShareImageManager.BitmapCompose bottomTemp=ShareImageManager.BitmapCompose.getInstance(mBottomPart);
            // The root capture is added even when null; only the topSpacing assignment is skipped.
            // For a 400-pixel-tall capture topSpacing becomes -400.
            if (mBottomPart != null) {
                bottomTemp.topSpacing=-mBottomPart.getHeight();
            }
            list.add(bottomTemp);

            ShareImageControl mShareImageControl = new ShareImageControl(
                    ShareImageManager.composeBitmap(list), null,
                    BackgroundColorStyle.WHITE, callback.typhoonCode);

            // The QR code is added before the mini-program code, after the composed image exists.
            ShareImageManager.addQR2Share(callback.activity, mShareImageControl);
            //map 截图后，再去添加小程序码
            ShareImageManager.addMiniProgramCode2Share(mShareImageControl, callback.typhoonName);

            callback.activity.saveShareImage(callback.fileName, mShareImageControl.shareBitmap());
            // Success is reported only after the image has been saved.
            callback.activity.shareManager.prepareSuccess(true);
        } else {
            callback.activity.shareManager.prepareSuccess(false);
        }
    }
}
