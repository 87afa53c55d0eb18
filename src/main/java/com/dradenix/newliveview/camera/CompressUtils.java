/*
 * Re-encodes an image read from a content Uri as a JPEG at quality 90 whose shorter side is about
 * 1080 pixels. compress first reads only the image bounds, then decodes again on a fresh stream
 * using density scaling. If that decode fails or runs out of memory, compress reopens the stream
 * once more and hands off to decodeScaledBitmap, which subsamples and then resizes explicitly.
 * Each decode needs its own stream because the previous one has been consumed.
 */
package com.dradenix.newliveview.camera;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.BitmapTool;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CompressUtils {

    /**
     * Fallback decode that subsamples, then resizes so the shorter side is exactly 1080 while
     * keeping the aspect ratio. A sample size of 1 or less leaves options.inSampleSize as it was.
     * Sizes above 4 are raised by one, so 5 becomes 6. Returns null if decoding yields nothing or
     * throws an Exception.
     */
    private static Bitmap decodeScaledBitmap(InputStream inputStream, BitmapFactory.Options options, int inSampleSize) {
        if (inSampleSize <= 1) {
            inSampleSize = 0;
        }
        if (inSampleSize != 0) {
            options.inSampleSize = inSampleSize;
            if (options.inSampleSize > 4) {
                options.inSampleSize += 1;
            }
        }
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (Exception e) {
            MJLogger.e("CompressUtils", e);
        }
        if (bitmap != null) {
            int minimalWidth = 1080;
            int minimalHeight = 1080;
            // In the portrait case a 1000x1500 bitmap becomes 1080x1620. The landscape branch
            // fixes the height instead, so 1500x1000 becomes 1620x1080.
            if (options.outHeight > options.outWidth) {
                int width = minimalWidth;
                int height = (int) (width * (((float) bitmap.getHeight()) / bitmap.getWidth()));
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                // createScaledBitmap can hand back the source when the size already matches, so
                // only a distinct source is recycled.
                if (bitmap != scaledBitmap) {
                    BitmapTool.recycledBitmap(bitmap);
                }
                return scaledBitmap;
            } else {
                int height = minimalHeight;
                int width = (int) (height * (((float) bitmap.getWidth()) / bitmap.getHeight()));
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                if (bitmap != scaledBitmap) {
                    BitmapTool.recycledBitmap(bitmap);
                }
                return scaledBitmap;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns true only after the JPEG has been written and flushed; a null stream, a failed
     * decode or any Exception yields false. The target is opened before the source, so the file
     * exists even when false is returned.
     */
    public static boolean compress(Uri srcUri, File target) {
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inScaled = true;
            Context context = AppDelegate.getAppContext();
            ContentResolver contentResolver = context.getContentResolver();
            fileOutputStream = new FileOutputStream(target);
            inputStream = contentResolver.openInputStream(srcUri);
            if (inputStream == null) {
                return false;
            }
            BitmapFactory.decodeStream(inputStream, null, options);

            int minimalWidth = 1080;
            int minimalHeight = 1080;
            // The sample size is the larger per-axis ratio, rounded up: 4000x3000 gives
            // ceil(3.70)=4 and ceil(2.78)=3, so 4. Only the fallback path uses it.
            int inSampleSize1 = (int) Math.ceil(options.outWidth / (float) minimalWidth);
            int inSampleSize2 = (int) Math.ceil(options.outHeight / (float) minimalHeight);

            int inSampleSize = inSampleSize1 > inSampleSize2 ? inSampleSize1 : inSampleSize2;

            // Density scaling maps the shorter side to 1080. For 4000x3000, inDensity =
            // 3000/1080*160 = 444, and decoding at target 160 scales by about 0.36. A shorter side
            // under 1080 gives inDensity below 160, so the image is enlarged.
            if (options.outHeight > options.outWidth) {
                options.inDensity = (int) ((options.outWidth / (float) 1080) * 160);
            } else {
                options.inDensity = (int) ((options.outHeight / (float) 1080) * 160);
            }

            options.inTargetDensity = 160;

            options.inJustDecodeBounds = false;
            // The bounds pass consumed the stream, so a fresh one is opened for the real decode.
            inputStream.close();
            inputStream = contentResolver.openInputStream(srcUri);
            if (inputStream == null) {
                return false;
            }
            Bitmap compressBitmap = null;
            try {
                compressBitmap = BitmapFactory.decodeStream(inputStream, null, options);
            } catch (Exception | OutOfMemoryError e) {
                compressBitmap = null;
            }
            if (compressBitmap == null) {
                // decoding failed: retry on a fresh stream with a sample size and explicit scaling
                inputStream.close();
                inputStream = contentResolver.openInputStream(srcUri);
                if (inputStream == null) {
                    return false;
                }
                compressBitmap = decodeScaledBitmap(inputStream, options, inSampleSize);
            }
            if (compressBitmap == null) {
                return false;
            }
            compressBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
            BitmapTool.recycledBitmap(compressBitmap);
        } catch (Exception e) {
            MJLogger.e("CompressUtils", e);
            return false;
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (fileOutputStream != null)
                    fileOutputStream.close();
            } catch (IOException e) {
                MJLogger.e("CompressUtils", e);
            }

        }
        return true;
    }


}
