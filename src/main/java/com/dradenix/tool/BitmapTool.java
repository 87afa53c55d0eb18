package com.dradenix.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** Bitmap helpers: recycle, crop, compress, draw a drawable, save. */
public final class BitmapTool {

    private BitmapTool() {
    }

    public static void recycledBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Saves a bitmap (PNG for a .png path, else JPEG) at full quality. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return path != null && FileTool.writeBitmap(new File(path), bitmap, 100);
    }

    /** A new bitmap without the top rows; the source is left as it was. */
    public static Bitmap cropBitmap(Bitmap bitmap, int top) {
        int cut = Math.max(0, Math.min(top, bitmap.getHeight() - 1));
        return Bitmap.createBitmap(bitmap, 0, cut, bitmap.getWidth(), bitmap.getHeight() - cut);
    }

    /** JPEG bytes of the bitmap, the quality lowered in steps until they fit maxKb kilobytes. */
    public static byte[] compressBitmap(Bitmap bitmap, long maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxKb && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap drawable2Bitmap(int drawableId) {
        return drawable2Bitmap(DeviceTool.getDrawableByID(drawableId));
    }
}
