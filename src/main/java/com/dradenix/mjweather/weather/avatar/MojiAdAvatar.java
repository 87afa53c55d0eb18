/*
 * Renders an ad-supplied avatar image. The image URL from the AvatarClothes is downloaded once
 * into the avatar cache directory, under a name hashed from the URL. It is then decoded and drawn
 * at the origin of a 500x600 ARGB canvas, and the bounds of its opaque pixels are collected in a
 * Rect that drawAvatar() hands to cropBitmap. drawAvatar() owns the canvas and the bounds Rect and
 * calls drawAvatar(String, Canvas, Rect), which calls computeOpaqueBounds and then
 * drawAndMergeBounds. Ad statistics for one image request under code 207 are started in the inner
 * method and closed as failed or ended in the outer one.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.mjad.avatar.data.AvatarClothes;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.tool.BitmapTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weatherprovider.data.Weather;

import java.io.File;
import java.io.IOException;

public class MojiAdAvatar extends BaseAvatar {
    /**
     * May be null. Every use is guarded: a null value makes drawAvatar() return null and makes
     * getAvatarMD5 skip the URL.
     */
    private AvatarClothes avatarClothes;

    public MojiAdAvatar(Context context, Weather weather, AvatarClothes avatarClothes) {
        super(context, weather);
        this.avatarClothes = avatarClothes;
        MJLogger.d("MojiAdAvatar", "AdAvatar");
    }

    @Override
    protected boolean drawAvatar(String imageUrl, Canvas canvas, Rect tmpRect) {
        // Only URLs starting with "http" (https included) are fetched; anything else, including
        // null, fails the draw without touching the cache.
        if (imageUrl == null || !imageUrl.startsWith("http")) {
            return false;
        }

        // The cache file name comes from the URL alone, so the same URL reuses the same file and a
        // different URL leads to a new download.
        String name = encryptToMD5(imageUrl);
        File file = new File(AvatarImageUtil.getAvatarFilePath() + name);
        // Marks the start time of the image request; drawAvatar() closes it with
        // requestCommonImgFail or endRequestCommonImg under the same 207 code.
        if (avatarClothes != null) AdStatistics.getInstance().startRequestCommonImg(avatarClothes.sessionId,
                207, System.currentTimeMillis());
        // An existing cached file is used as is; only a missing one is downloaded through
        // MJDownLoadManager.
        if (!file.exists()) {
            MJDownloadRequest request = new MJDownloadRequest(imageUrl, file.getAbsolutePath());
            try {
                MJDownLoadManager.getInstance().startDownloadSync(request);
            } catch (IOException e) {
                MJLogger.e("MojiAdAvatar", e);
                return false;
            }
        }

        boolean draw = false;
        BitmapFactory.Options ops = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), ops);
        // A decode counts as good only when the options report positive width and height and no
        // cancel. Otherwise the file is deleted below, so the next call downloads it again.
        if (!ops.mCancel && ops.outWidth > 0 && ops.outHeight > 0 && !bitmap.isRecycled()) {
            // Bounds are measured on the decoded image in its own pixel coordinates, which match
            // canvas coordinates because it is drawn at 0,0.
            Rect rect = computeOpaqueBounds(bitmap);
            // An image with no opaque pixel leaves the Rect at all zeros, so right is 0; the file
            // is deleted so it is fetched afresh next time.
            if (rect.right == 0) {
                FileTool.deleteFile(file.getAbsolutePath());
                MJLogger.d("MojiAdAvatar", "file bound error:" + file.getAbsolutePath());
                return false;
            }
            // Exceptions from drawing are logged and leave draw false; the bitmap is still
            // recycled after.
            try {
                draw = drawAndMergeBounds(bitmap, canvas, tmpRect, rect);
            } catch (Exception e) {
                MJLogger.e("MojiAdAvatar", e);
            }
            BitmapTool.recycledBitmap(bitmap);
        } else {
            FileTool.deleteFile(file.getAbsolutePath());
            MJLogger.d("MojiAdAvatar", "file decode fail:" + file.getAbsolutePath());
        }

        return draw;
    }

    /**
     * 得到偏移(上下左右各)
     */
    private static Rect computeOpaqueBounds(Bitmap source) {
        // Scans every pixel row by row, keeping the smallest and largest column and row whose
        // alpha byte (mask 0xFF000000) is non-zero. The first hit seeds left and top, since the
        // Rect starts at zero. Right and bottom are the last opaque column and row themselves.
        // Example: in a 4x3 image opaque only at (1,0) and (2,2), the result is left 1, top 0,
        // right 2, bottom 2.
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        Rect bounds = new Rect();
        boolean found = false;
        for (int i = 0; i < sourceHeight; i++) {
            for (int j = 0; j < sourceWidth; j++) {
                if (((source.getPixel(j, i)) & (-16777216)) != 0) {
                    if (!found) {
                        bounds.left = j;
                    } else {
                        bounds.left = Math.min(bounds.left, j);
                    }
                    bounds.right = Math.max(j, bounds.right);
                    if (!found) {
                        bounds.top = i;
                    } else {
                        bounds.top = Math.min(bounds.top, i);
                    }
                    bounds.bottom = Math.max(i, bounds.bottom);
                    found = true;
                }
            }
        }
        return bounds;
    }

    /**
     * 返回是否成功
     */
    private boolean drawAndMergeBounds(Bitmap bitmap, Canvas canvas, Rect tmpRect, Rect point) throws Exception, OutOfMemoryError {
        // Merges the image bounds into the caller's tmpRect, treating a left or top of 0 as not
        // yet set, while right and bottom take the maximum. Example: tmpRect 0,0,0,0 and point
        // 30,40,200,500 give 30,40,200,500. The image is drawn at the canvas origin, and the
        // bitmap is recycled here whether or not anything was drawn.
        boolean draw = false;
        if (point != null && bitmap != null && !bitmap.isRecycled() && bitmap.getHeight() > 0) {
            if (tmpRect.left == 0) {
                tmpRect.left = point.left;
            } else {
                tmpRect.left = Math.min(tmpRect.left, point.left);
            }

            tmpRect.right = Math.max(point.right, tmpRect.right);

            if (tmpRect.top == 0) {
                tmpRect.top = point.top;
            } else {
                tmpRect.top = Math.min(tmpRect.top, point.top);
            }

            tmpRect.bottom = Math.max(point.bottom, tmpRect.bottom);
            canvas.drawBitmap(bitmap, 0, 0, null);
            draw = true;
        }

        BitmapTool.recycledBitmap(bitmap);
        return draw;
    }

    @Override
    protected Bitmap drawAvatar() {
        // Returns cropBitmap's result for the collected bounds. It returns null when the clothes
        // data or its URL is missing, when the draw fails, or when an Exception or
        // OutOfMemoryError is caught; each of these is logged.
        try {
            //mAvatarInfo 非空校验
            if (avatarClothes != null && avatarClothes.imageInfo != null && !TextUtils.isEmpty(avatarClothes.imageInfo.imageUrl)) {
                Bitmap bigBm = Bitmap.createBitmap(500, 600, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bigBm);

                Rect tmpRect = new Rect();
                // tmpRect starts empty and comes back holding the opaque bounds of the drawn
                // image.
                if (!drawAvatar(avatarClothes.imageInfo.imageUrl, canvas, tmpRect)) {
                    if (avatarClothes != null) AdStatistics.getInstance().requestCommonImgFail(avatarClothes.sessionId, 207);
                    return null;
                } else {
                    if (avatarClothes != null) AdStatistics.getInstance().endRequestCommonImg(avatarClothes.sessionId, 207,
                            System.currentTimeMillis());
                }
                return cropBitmap(bigBm, tmpRect);
            } else {
                MJLogger.e("MojiAdAvatar", "mAvatarInfo 数据异常");
            }
        } catch (Exception e) {
            MJLogger.e("MojiAdAvatar", e);
        } catch (OutOfMemoryError e) {
            MJLogger.e("MojiAdAvatar", e);
        }
        return null;
    }

    @Override
    public Avatar getAvatar(Weather weather) {
        // Reads the avatar description from the weather detail; null when either the weather or
        // its detail is missing.
        if (weather != null && weather.mDetail != null) {
            return weather.mDetail.mAvatar;
        }
        return null;
    }

    @Override
    public String getAvatarMD5(String clothe) {
        // Hashes the image URL followed by the caller's string, skipping either part when empty.
        // With both empty the result is the empty string rather than a hash. Example: a URL U and
        // clothe "7" hash the text U7.
        StringBuilder sb = new StringBuilder();
        if (avatarClothes != null && avatarClothes.imageInfo != null && !TextUtils.isEmpty(avatarClothes.imageInfo.imageUrl)) {
            sb.append(avatarClothes.imageInfo.imageUrl);
        }

        if (!TextUtils.isEmpty(clothe)) {
            sb.append(clothe);
        }

        if (sb.length() > 0) {
            return MD5Util.encryptToMD5(sb.toString());
        }
        return "";
    }
}
