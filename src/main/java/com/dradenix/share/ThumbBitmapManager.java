package com.dradenix.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dradenix.share.entity.ShareRealContent;

import java.io.ByteArrayOutputStream;

/**
 * Thumbnails within WeChat's limits: 32 KB for a message thumbnail, 128 KB for a mini-program
 * cover.
 */
public class ThumbBitmapManager {
    private static final int THUMB_LIMIT = 32 * 1024;
    private static final int MINI_PROGRAM_LIMIT = 128 * 1024;
    private static final int THUMB_SIZE = 150;
    private static final int MINI_PROGRAM_SIZE = 500;

    /**
     * The picture being shared (local file, else the network image fetched), or null.
     */
    public Bitmap getBigBitmap(ShareRealContent content) {
        String path = content.mShareLocalImage;
        if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(content.mShareNetImage)) {
            path = ShareImageManager.getNetImage2Local(content.mShareNetImage, content);
        }
        return TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
    }

    public byte[] getThumbBytes(Bitmap bitmap) {
        return compress(bitmap, THUMB_SIZE, THUMB_LIMIT);
    }

    /**
     * The mini-program cover from the shared picture, else the thumbnail; null without either.
     */
    public byte[] getMiniProgramThumbBytes(ShareRealContent content) {
        Bitmap bitmap = getBigBitmap(content);
        if (bitmap == null) {
            bitmap = content.getThumbBitmap();
        }
        return bitmap == null ? null : compress(bitmap, MINI_PROGRAM_SIZE, MINI_PROGRAM_LIMIT);
    }

    /**
     * Scales the longer side down to maxSide, then lowers JPEG quality until the bytes fit.
     */
    private static byte[] compress(Bitmap bitmap, int maxSide, int limit) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.min(1f, (float) maxSide / Math.max(width, height));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        do {
            out.reset();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > limit && quality > 0);
        return out.toByteArray();
    }
}
