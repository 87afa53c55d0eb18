/*
 * Drives the AQI photo share screen from the photo Uri and AqiPreviewInfo carried as intent
 * extras. It decides orientation from the photo's bounds and renders the photo with its overlay in
 * a background task. It then pushes the result to the view, copies it into the camera album unless
 * develop mode is on, and builds a share config from a QR-augmented PNG. The horizontal flag is
 * shared with the activity's callback and must be set by configViewByImageSize before
 * fillShareImage. shareData stays null until the share image is written.
 */
package com.dradenix.aqi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;

import com.dradenix.api.APIManager;
import com.dradenix.aqi.entity.AqiPreviewInfo;
import com.dradenix.base.MJPresenter;
import com.dradenix.iapi.setting.ISettingAPI;
import com.dradenix.share.BackgroundColorStyle;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.ImageTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AqiCameraSharePresenter extends MJPresenter<AqiCameraSharePresenter.AqiCameraShareCallback> {
    /**
     * Both helpers are created once in the constructor and reused for every render and share.
     */
    AqiPreviewHelper previewHelper;
    MJThirdShareManager shareManager;
    /**
     * Null until ShareImageTask finishes; the activity treats null as still processing.
     */
    ShareContentConfig shareData;
    /**
     * Set by configViewByImageSize: false only when the photo is taller than wide.
     */
    private boolean horizontal = false;
    private Activity activity;

    public AqiCameraSharePresenter(AqiCameraShareCallback mCallback, Activity activity) {
        super(mCallback);
        this.activity = activity;
        previewHelper = new AqiPreviewHelper(this.activity);
        shareManager = new MJThirdShareManager(this.activity, null);
    }

    /**
     * The PATH and INFO keys must match what configViewByImageSize and fillShareImage read back.
     * INFO is read with getSerializableExtra and cast to AqiPreviewInfo.
     */
    public static void gotoAqiCameraShareActivity(Activity activity, int requestCode, Uri uri, AqiPreviewInfo info) {
        Intent intent = new Intent(activity, AqiCameraShareActivity.class);
        intent.putExtra("PATH", uri);
        intent.putExtra("INFO", info);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads only the photo's pixel size from the PATH Uri, sets the orientation, shows the
     * matching frame and returns the options for the activity's aspect-ratio math. Open failures
     * are printed and the stream is always closed in finally.
     */
    public BitmapFactory.Options configViewByImageSize() {
        Uri mFileTemp = activity.getIntent().getParcelableExtra("PATH");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating any pixels.
        options.inJustDecodeBounds = true;
        InputStream is = null;
        try {
            is = (mFileTemp == null) ? null : AppDelegate.getAppContext().getContentResolver().openInputStream(mFileTemp);
            if (is != null) {
                BitmapFactory.decodeStream(is, null, options);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 3000 by 4000 gives vertical; 4000 by 3000 gives horizontal, and so does a square 3000 by
        // 3000, since equality is not greater.
        if (options.outHeight > options.outWidth) {
            horizontal = false;
        } else {
            horizontal = true;
        }
        // Tells the view which frame to show before the caller uses the returned size.
        mCallback.configImageLayout(horizontal);
        return options;
    }

    /**
     * Hands the config to the share manager, then logs a click with a channel code: WX_FRIEND 0,
     * WX_TIMELINE 1, WB 2, QQ 3. Any other channel logs nothing.
     */
    public void doShare(ShareFromType shareFrom, ShareChannelType type, ShareContentConfig config) {
        shareManager.doShare(shareFrom, type, config, false);
        switch (type) {
            case WX_TIMELINE:
                EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_WEATHER_AQI_APIPHOTOSHARELAYER_CK, "1");
                break;
            case WX_FRIEND:
                EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_WEATHER_AQI_APIPHOTOSHARELAYER_CK, "0");
                break;
            case QQ:
                EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_WEATHER_AQI_APIPHOTOSHARELAYER_CK, "3");
                break;
            case WB:
                EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_WEATHER_AQI_APIPHOTOSHARELAYER_CK, "2");
                break;
        }
    }

    /**
     * Renders the share bitmap off the main thread: the loading dialog is shown first, the photo
     * is decoded at frame size, and previewHelper draws the overlay. onPostExecute then sizes the
     * frame and, if a bitmap came back, displays it, prepares share data and saves it.
     */
    public void fillShareImage(final int imageLayoutWidth, final int imageLayoutHeight) {
        new MJAsyncTask<Void, Void, Bitmap>(ThreadPriority.BACKGROUND) {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                mCallback.hideLoading();
                mCallback.updateImageSize(imageLayoutWidth, imageLayoutHeight);
                // The frame size is applied even on failure, so the frame keeps its computed size
                // while the failure toast shows.
                if (bitmap != null) {
                    mCallback.setImageBitmap(bitmap);
                    prepareShareData(bitmap);
                    ISettingAPI settingAPI = APIManager.getLocal(ISettingAPI.class);
                    // A missing setting API counts as normal mode, so the album copy is skipped
                    // only when develop mode is confirmed.
                    if (settingAPI == null || !settingAPI.isDevelopMod()) {
                        saveImageToAlbum(bitmap);
                    }
                } else {
                    ToastTool.showToast("图片处理失败，请重试");
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mCallback.showLoading();
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                AqiPreviewInfo info = (AqiPreviewInfo) activity.getIntent().getSerializableExtra("INFO");
                Uri mFileTemp = activity.getIntent().getParcelableExtra("PATH");
                // The padding dimension is subtracted from both sides of the target size so the
                // picture fits inside the frame's border: a 1044 by 783 frame with 24 px padding
                // decodes to 1020 by 759.
                int corner = (int) activity.getResources().getDimension(R.dimen.aqi_camera_share_layout_padding);
                Bitmap bitmap = null;
                try {
                    // get() loads synchronously, which is why it runs in doInBackground. NO_CACHE
                    // keeps this one-off decode out of Picasso's memory cache.
                    bitmap = Picasso.get().load(mFileTemp).resize(imageLayoutWidth - corner, imageLayoutHeight - corner).config(Bitmap.Config.ARGB_8888).memoryPolicy(MemoryPolicy.NO_CACHE).rotate(0).get();
                } catch (IOException e) {
                    MJLogger.e("AqiCameraSharePresenter", e);
                }
                // A failed decode or a missing INFO extra yields null, which onPostExecute turns
                // into a failure toast.
                if (bitmap == null || info == null) {
                    return null;
                }
                // The ratio of the decoded width to the screen width, e.g. 1020 / 1080 ≈ 0.94, is
                // passed to the helper along with the bitmap and info.
                float resolution = (float) bitmap.getWidth() / DeviceTool.getScreenWidth();
                MJLogger.i("AqiCameraSharePresenter", "resolution " + resolution);
                return previewHelper.draw(bitmap, info, resolution);
            }
        }.execute(ThreadType.IO_THREAD);
    }

    public ShareContentConfig getShareData() {
        return shareData;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    /**
     * Writes the rendered bitmap into the camera album in a background task and reports true or
     * false to the view through saveImageToLocalSuccess or saveImageToLocalFail.
     */
    private void saveImageToAlbum(Bitmap bitmap) {
        new MJAsyncTask<Bitmap, Void, Boolean>(ThreadPriority.BACKGROUND) {
            @Override
            protected Boolean doInBackground(Bitmap... bitmaps) {
                boolean saved = false;
                try {
                    final String PICTURE_NAME = "camera_aqi_water.jpg";
                    String mImgPath = FilePathUtil.getFilePathByName(PICTURE_NAME);

                    Bitmap finalBitmap = bitmaps[0];
                    // The JPEG first goes to a fixed-name file, overwritten on each save, and is
                    // then copied into DCIM/Camera.
                    File file = new File(mImgPath);
                    FileOutputStream out = new FileOutputStream(file);
                    finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();

                    File dcimDir = new File(Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera");

                    // Timestamp names keep album copies apart; createNewFile returns false if the
                    // name already exists, which counts as not saved.
                    String fileName = dcimDir.getPath() + "/" + System.currentTimeMillis() + ".jpg";
                    dcimDir.mkdirs();
                    File destFile = new File(fileName);
                    final boolean createNewFile = destFile.createNewFile();

                    if (createNewFile) {
                        final boolean copyFile = FileTool.copyFile(file, destFile);
                        if (copyFile) {
                            saved = true;
                            ImageTool.insetData2Dcim(destFile);
                            MJLogger.d("====", "file save success " + destFile.getPath());
                        }
                    }
                } catch (IOException e) {
                    MJLogger.e("AqiCameraSharePresenter", e);
                    saved = false;
                }
                return saved;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if (aBoolean) {
                    mCallback.saveImageToLocalSuccess();
                    MJLogger.d("AqiCameraSharePresenter", "onPostExecute: 保存到相册成功");
                } else {
                    mCallback.saveImageToLocalFail();
                    MJLogger.d("AqiCameraSharePresenter", "onPostExecute: 保存到相册失败 ");
                }
            }
        }.execute(ThreadType.IO_THREAD, bitmap);
    }

    /**
     * Runs at most once per presenter: after shareData is set, later calls do nothing. Until the
     * task finishes, shareData stays null and share taps are refused.
     */
    private void prepareShareData(Bitmap bitmap) {
        if (shareData == null) {
            if (bitmap.isRecycled()) {
                ToastTool.showToast("图片处理失败，请重试");
                return;
            }
            new ShareImageTask(new OnImageDealFinish() {
                @Override
                public void onFinish(String mImgPath) {
                    shareData = buildShareConfig(mImgPath);
                }
            }).execute(ThreadType.CPU_THREAD, bitmap);
        }
    }

    /**
     * Content and share URL are empty; only WX_FRIEND is registered with the picture content type,
     * and the title comes from a string resource.
     */
    private ShareContentConfig buildShareConfig(String mImgPath) {
        String title = DeviceTool.getStringById(R.string.mojitalk);
        String content = "";

        return new ShareContentConfig.Builder(content, title)
                .shareUrl("")
                .localImagePath(mImgPath)
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
                .build();
    }

    /**
     * Produces the image file used for third-party sharing. Each run gets a distinct PNG under the
     * app's share directory, named with uptimeMillis.
     */
    private class ShareImageTask extends MJAsyncTask<Bitmap, Void, String> {
        OnImageDealFinish callback;

        public ShareImageTask(OnImageDealFinish callback) {
            super(ThreadPriority.REAL_TIME);
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            //第三方分享要使用的截图路径
            String captureFileName = FileTool.getFilesDir(activity, "share").getAbsolutePath() + "/picture_aqi_camera_" +
                    SystemClock.uptimeMillis() + ".png";
            final ShareImageControl control = new ShareImageControl(params[0], BackgroundColorStyle.WHITE, captureFileName);
            // addQR2Share receives the bitmap, the white background style and the target path; the
            // path is then returned unchanged for the config.
            ShareImageManager.addQR2Share(activity, control);
            MJLogger.i("AqiCameraSharePresenter", "截图成功 保存到 mImgPath " + captureFileName);
            return captureFileName;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The path reaches onFinish only when a callback was given.
            if (callback != null) {
                callback.onFinish(result);
            }
        }
    }

    /**
     * Implemented by the activity and passed to the constructor; the presenter invokes it as
     * mCallback from its tasks and from configViewByImageSize.
     */
    public interface AqiCameraShareCallback extends MJPresenter.ICallback {
        void showLoading();

        void hideLoading();

        void setImageBitmap(Bitmap bitmap);

        void configImageLayout(boolean isHorizontal);

        int getImageWidth();

        int getImageHeight();

        void updateImageSize(int width, int height);

        void saveImageToLocalSuccess();

        void saveImageToLocalFail();
    }

    /**
     * Receives the written share image path from ShareImageTask.onPostExecute.
     */
    public interface OnImageDealFinish {
        void onFinish(String mImgPath);
    }
}
