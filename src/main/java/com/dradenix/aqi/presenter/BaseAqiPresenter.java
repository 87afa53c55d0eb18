/*
 * Shared presenter base for the air-quality screens. It creates the AqiApi that subclasses call,
 * maps an AQI level to a share sentence, and provides ShareImageTask to build share images. The
 * task runs in three stages: onPreExecute snapshots the title bar and puts it first in the bitmap
 * list, doInBackground stitches the list into one bitmap and writes it out twice through
 * ShareImageControl, and onPostExecute notifies the shared shareManager field and an optional
 * OnImageDealFinish listener. Subclasses must set shareManager before the task finishes if they
 * want prepareSuccess to be signalled.
 */
package com.dradenix.aqi.presenter;

import android.graphics.Bitmap;

import com.dradenix.aqi.R;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.IMJMvpView;
import com.dradenix.share.BackgroundColorStyle;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.viewcontrol.MJViewControl;

import java.util.ArrayList;
import java.util.List;

public class BaseAqiPresenter<V extends IMJMvpView> extends BasePresenter<AqiApi, V> {

    protected static final String TAG = "BaseAqiPresenter";
    /**
     * Subclasses create this lazily. ShareImageTask reads it in onPostExecute, so while it is
     * still null no prepareSuccess call is made.
     */
    protected MJThirdShareManager shareManager;

    public BaseAqiPresenter(V iMjAqiView) {
        super(iMjAqiView);
    }

    /**
     * Levels 1 to 7 map one step lower, onto aqi_share_text0 through aqi_share_text6, so level 3
     * gives aqi_share_text2. A level of 0, a negative level or anything above 7 falls back to
     * aqi_share_text0, the same text as level 1.
     */
    public static String getAqiMidShareTxt(int aqiLevel) {
        MJLogger.d("tl", "aqiLevel = " + aqiLevel);
        if (aqiLevel == 1) {
            return Utils.getString(R.string.aqi_share_text0);
        } else if (aqiLevel == 2) {
            return Utils.getString(R.string.aqi_share_text1);
        } else if (aqiLevel == 3) {
            return Utils.getString(R.string.aqi_share_text2);
        } else if (aqiLevel == 4) {
            return Utils.getString(R.string.aqi_share_text3);
        } else if (aqiLevel == 5) {
            return Utils.getString(R.string.aqi_share_text4);
        } else if (aqiLevel == 6) {
            return Utils.getString(R.string.aqi_share_text5);
        } else if (aqiLevel == 7) {
            return Utils.getString(R.string.aqi_share_text6);
        }
        return Utils.getString(R.string.aqi_share_text0);
    }

    @Override
    protected AqiApi instanceApi() {
        return new AqiApi();
    }

    /**
     * The caller owns bitmapComposes. This task inserts the title bar bitmap at index 0 of that
     * same list, so a list that cannot be modified fails in onPreExecute.
     */
    protected class ShareImageTask extends MJAsyncTask<Void, Void, Void> {
        List<ShareImageManager.BitmapCompose> bitmapComposes;
        Bitmap shareBitmap;
        MJTitleBar titleBar;
        String imagePath;
        List<MJViewControl> viewControls = new ArrayList<>();
        String qrImagePath;
        OnImageDealFinish listener;

        public ShareImageTask(String imagePath, String qrImagePath, MJTitleBar titleBar, List<ShareImageManager.BitmapCompose> bitmapComposes) {
            super(ThreadPriority.REAL_TIME);
            this.imagePath = imagePath;
            this.titleBar = titleBar;
            this.bitmapComposes = bitmapComposes;
            this.qrImagePath = qrImagePath;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The back button and the right-side layout are hidden only for the capture and are
            // shown again at the end of this method, so the snapshot holds just the title.
            titleBar.hideBackView();
            titleBar.hideRightLayout();
            // Dropping the older cache first makes the snapshot reflect the views that were just
            // hidden.
            titleBar.destroyDrawingCache();
            titleBar.buildDrawingCache();
            shareBitmap = titleBar.getDrawingCache();
            int statusHeight = titleBar.getStatusBarHeight();
            // Crops the status bar strip off the top. For example, a 200 px tall cache with a 60
            // px status bar becomes a 140 px bitmap starting at y = 60.
            if (statusHeight > 0) {
                shareBitmap = Bitmap.createBitmap(shareBitmap, 0, statusHeight, shareBitmap.getWidth(), shareBitmap.getHeight() - statusHeight);
            }
            // Index 0 puts the title bar above the content bitmaps when they are composed.
            bitmapComposes.add(0, ShareImageManager.BitmapCompose.getInstance(shareBitmap));
            for (MJViewControl mjViewControl : viewControls) {
                mjViewControl.destroyShareBitmap();
            }
            titleBar.showBackView();
            titleBar.showRightLayout();
        }

        public void setListener(OnImageDealFinish listener) {
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Both controls get the same composed bitmap. They differ only in their target path
            // and, for the second, the custom QR drawable.
            Bitmap bitmap = ShareImageManager.composeBitmap(bitmapComposes);
            ShareImageControl shareImageControl = new ShareImageControl(bitmap, BackgroundColorStyle.WHITE, imagePath);
            ShareImageControl wechatShareImageControl = new ShareImageControl(bitmap, BackgroundColorStyle.WHITE, qrImagePath);
            wechatShareImageControl.setCustomQrCode(R.drawable.aqi_wechat_qr);
            ShareImageManager.addQR2Share(getContext(), shareImageControl);
            ShareImageManager.addQR2Share(getContext(), wechatShareImageControl);
            MJLogger.i(TAG, "截图成功 保存到 mImgPath " + imagePath);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // prepareSuccess(true) tells the share manager the image files are ready; the caller's
            // listener then runs, for example to release drawing caches.
            super.onPostExecute(aVoid);
            if (shareManager != null) {
                shareManager.prepareSuccess(true);
            }
            if (listener != null) {
                listener.onFinish();
            }
        }


    }

    public interface OnImageDealFinish {
        void onFinish();
    }


}
