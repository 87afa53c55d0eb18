/*
 * Turns a camera or gallery image file into a smaller, upright copy at newPath and returns the
 * decoded bitmap. Each public method does the same steps in order. It reads the bounds alone,
 * derives a density ratio that scales the shorter side toward 1080 pixels, and decodes with that
 * ratio. If that decode throws, it decodes again with inSampleSize and rescales, then rotates by
 * the EXIF orientation and writes the file. The two methods that copy small files also re-encode
 * at falling quality until the output fits near 120 KB. The static fields sampleSize and isError
 * are shared by all three methods and across calls.
 */
package com.dradenix.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.dradenix.tool.log.MJLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraTool {

    /**
     * Size limit in kilobytes. File and buffer lengths are divided by 1024 with integer division
     * before they are compared with it.
     */
    public static final int PICTURE_SIZE = 120;

    /**
     * Target length in pixels for the shorter side of the output. It is used both as the divisor
     * for the ratios and as the fixed edge in the fallback rescale.
     */
    public static final int PICTTURE_SD_QUALITY = 1080;

    public static final int PICTTURE_FORUM_SD_QUALITY = 1080;

    /**
     * Holds the most recent width or height ratio above 1 seen by any call. It is never reset, so
     * a fallback decode of a small image can reuse a value left by an earlier, larger one.
     */
    private static int sampleSize;

    /**
     * Cleared at the start of each public method and set only when that call falls back to the
     * sampled decode.
     */
    public static boolean isError = false;

    /**
     * Opens, decodes and closes the stream. Decode exceptions and OutOfMemoryError pass to the
     * caller, and only a failure to close is logged. When inJustDecodeBounds is set, only the out
     * fields of options are filled.
     */
    private static Bitmap decodeFile(String path, BitmapFactory.Options options) throws IOException {
        FileInputStream in = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                MJLogger.e("CameraTool", e);
            }
        }
    }

    /**
     * Writes a JPEG at quality 100 with no size loop. Returns null when a step outside the
     * fallback throws, including an IOException from the fallback decode itself.
     */
    public static Bitmap resizePicture(String originalPath, String newPath) {
        isError = false;
        Bitmap bitmap = null;
        FileOutputStream fos = null;
        FileInputStream fis = null;
        File images = new File(newPath);
        if (images.exists()) {
            if (!images.delete()) {
                MJLogger.w("CameraTool", "File delete failed");
            }
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        opt.inScaled = true;
        final float toWidth = PICTTURE_SD_QUALITY;
        try {
            // The output file is created before any decoding, so newPath exists, possibly empty,
            // even when decoding later fails.
            fos = new FileOutputStream(images);
            fis = new FileInputStream(originalPath);
            // This bounds-only pass uses up fis, which is why the real decode opens a second
            // stream on the same path.
            BitmapFactory.decodeStream(fis, null, opt);
            ExifInterface exif = new ExifInterface(originalPath);
            // The default -1 matches none of the rotation cases below, so a file with no
            // orientation tag is left as decoded.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            MJLogger.d("CameraTool","size : " + opt.outHeight + "," + opt.outWidth);
            // Example: 4000x3000 gives ceil(3.70)=4 and ceil(2.78)=3, so scaleWidthRatio is 4. Any
            // side up to 1080 gives 1.
            int widthRatio = (int) Math.ceil(opt.outWidth / toWidth);
            int heightRatio = (int) Math.ceil(opt.outHeight / toWidth);
                MJLogger.d("TAG","widthRatio : " + widthRatio + ", heightRatio : " + heightRatio);
                int scaleWidthRatio = widthRatio > heightRatio ? widthRatio : heightRatio;
                MJLogger.d("TAG","scaleWidthRatio : " + scaleWidthRatio);
                // sampleSize is only ever raised here, never lowered, and it is not used until the
                // fallback path.
                if (scaleWidthRatio > 1) {
                    sampleSize = scaleWidthRatio;
                }

            // The shorter side sets the density. For 3000 on the short side, inDensity is
            // (int)(2.78*160)=444, and decoding at 160/444 yields about 1441x1081. There is no
            // lower bound here, so a short side of 600 gives 88 and the image is enlarged.
            if (opt.outHeight > (opt.outWidth)) {
                opt.inDensity = (int) (opt.outWidth / toWidth * 160);
            } else {
                opt.inDensity = (int) (opt.outHeight / toWidth * 160);
            }

            opt.inTargetDensity = 160;
            MJLogger.e("chuan", "opt.outWidth : " + opt.outWidth + "   opt.outHeight : " + opt.outHeight);
            opt.inJustDecodeBounds = false;
            FileInputStream is = null;
            // Both an exception and an OutOfMemoryError land in the catch below. That includes the
            // NullPointerException thrown by getWidth when the decode returns null.
            try {
                is = new FileInputStream(originalPath);
                bitmap = BitmapFactory.decodeStream(is, null, opt);

                MJLogger.e("chuan", "Width : " + bitmap.getWidth() + "   Height : " + bitmap.getHeight());
            } catch (Exception | OutOfMemoryError e) {
                MJLogger.d("TAG","OutOfMemoryError");
                isError = true;
                if (scaleWidthRatio > 1) {
                    sampleSize = scaleWidthRatio;
                }
                // Ratios above 4 are raised by one, so 6 becomes inSampleSize 7. Ratios up to 4
                // are used as they are. If sampleSize is still 0, the decode runs without
                // sampling.
                if (sampleSize != 0) {
                    opt.inSampleSize = sampleSize;
                    if (sampleSize > 4) {
                        opt.inSampleSize = sampleSize + 1;
                    }
                }
                // opt still carries inScaled and both density values, so this decode applies
                // sampling and density scaling together.
                Bitmap oldBitmap = decodeFile(originalPath, opt);
                // Rescales so the shorter side is exactly 1080 and keeps the aspect ratio.
                // Example: a 1000x750 decode becomes 1440x1080.
                if (opt.outHeight > (opt.outWidth)) {
                    bitmap = Bitmap.createScaledBitmap(oldBitmap, PICTTURE_SD_QUALITY, (int)(oldBitmap.getHeight() / (float)oldBitmap.getWidth() * PICTTURE_SD_QUALITY), true);
                } else {
                    bitmap = Bitmap.createScaledBitmap(oldBitmap, (int)(oldBitmap.getWidth() / (float)oldBitmap.getHeight() * PICTTURE_SD_QUALITY), PICTTURE_SD_QUALITY, true);
                }

                if (oldBitmap != null && oldBitmap != bitmap) {
                    BitmapTool.recycledBitmap(oldBitmap);
                }
                oldBitmap = null;
            } finally {
                try {
                    if (is != null) {
                        is.close();
                        is = null;
                    }
                } catch (IOException e) {
                    MJLogger.e("CameraTool", e);
                }
            }

            Matrix matrix = new Matrix();
            // Only the three rotation tags are handled. Mirrored or transposed orientations fall
            // through unchanged. The rotated bitmap replaces the reference without recycling the
            // earlier one.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.setRotate(90);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.setRotate(180);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.setRotate(270);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();

        } catch (Exception e) {
            // Any failure, including one from compress or flush, returns null after the streams
            // below are closed.
            MJLogger.e("CameraTool", e);
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                    fis = null;
                } catch (IOException e) {
                    MJLogger.e("CameraTool", e);
                }
            }
            try {
                if (fos != null) {
                    fos.close();
                    fos = null;
                }
            } catch (IOException e) {
                MJLogger.e("CameraTool", e);
            }
        }
        return bitmap;
    }

    /**
     * Variant that copies small files as they are, keeps PNG input as PNG, never enlarges, and
     * shrinks output by quality steps of 5.
     */
    public static Bitmap resizePictureForum(String originalPath, String newPath) {
        isError = false;
        Bitmap bitmap = null;
        ByteArrayOutputStream baos = null;
        FileOutputStream fos = null;
        String compressPath = newPath;
        try {
            final float toWidth = PICTTURE_FORUM_SD_QUALITY;
            File file = new File(originalPath);
            MJLogger.d("CameraTool", "mImageFile.length() = " + file.length());
            // Example: 122,879 bytes gives 119, which is under 120, so the file is copied. In that
            // case the method returns null, the same value as on error. If the copy fails, it goes
            // on to compress.
            if (file.length() / 1024 < PICTURE_SIZE) {
                MJLogger.d("CameraTool", "不用压缩图片");
                if (FileTool.copyFile(file.getAbsolutePath(), compressPath)) {
                    return null;
                }
            }
            File images = new File(compressPath);
            if (images.exists()) {
                if (!images.delete()) {
                    MJLogger.w("CameraTool", "File delete failed");
                }
            }
            fos = new FileOutputStream(images);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            decodeFile(originalPath, opt);
            ExifInterface exif = new ExifInterface(originalPath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            MJLogger.d("CameraTool","size : " + opt.outHeight + "," + opt.outWidth);
            int widthRatio = (int) Math.ceil(opt.outWidth / toWidth);
            int heightRatio = (int) Math.ceil(opt.outHeight / toWidth);
            int scaleWidthRatio = widthRatio > heightRatio ? widthRatio : heightRatio;
            MJLogger.d("CameraTool","widthRatio : " + widthRatio + ", heightRatio : " + heightRatio);
            MJLogger.d("CameraTool","scaleWidthRatio : " + scaleWidthRatio);
            if (scaleWidthRatio > 1) {
                sampleSize = scaleWidthRatio;
            }

            // Reads the same bounds into a fresh options object, so the density settings below do
            // not mix with opt.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            decodeFile(file.getPath(), opts);
            opts.inJustDecodeBounds = false;
            opts.inScaled = true;

                if(opts.outHeight > opts.outWidth) {
                    MJLogger.d("CameraTool","opt.outHeight > opt.outWidth");
                    // The floor of 160 equals the target density, so images whose shorter side is
                    // 1080 or less are decoded at full size and never enlarged.
                    opts.inDensity = Math.max((int) (opts.outWidth / toWidth * 160), 160);
                }else{
                    opts.inDensity = Math.max((int) (opts.outHeight / toWidth * 160),160);
                }

            MJLogger.d("CameraTool","opts.inDensity = " + opts.inDensity);
            opts.inTargetDensity = 160;
            try {
                bitmap = decodeFile(file.getPath(), opts);
            } catch (OutOfMemoryError e) {
                MJLogger.d("CameraTool","OutOfMemoryError");
                isError = true;
                // Unlike resizePicture, the retry options carry no density, so only sampling
                // applies before createScaledBitmap sets the 1080 edge.
                BitmapFactory.Options retryOpts = new BitmapFactory.Options();
                retryOpts.inJustDecodeBounds = false;
                if (scaleWidthRatio > 1) {
                    sampleSize = scaleWidthRatio;
                }
                if (sampleSize != 0) {
                    retryOpts.inSampleSize = sampleSize;

                    if (sampleSize > 4) {
                        retryOpts.inSampleSize = sampleSize + 1;
                    }
                }
                MJLogger.d("CameraTool","inSampleSize=" + sampleSize);
                // An IOException thrown by this fallback decode is not caught here and goes to the
                // outer catch, which returns null.
                Bitmap oldBitmap = decodeFile(file.getPath(), retryOpts);
                if (retryOpts.outHeight > (retryOpts.outWidth)) {
                    bitmap = Bitmap.createScaledBitmap(oldBitmap, PICTTURE_FORUM_SD_QUALITY, (int) (oldBitmap.getHeight() / (float) oldBitmap.getWidth() * PICTTURE_FORUM_SD_QUALITY), true);
                } else {
                    bitmap = Bitmap.createScaledBitmap(oldBitmap, (int) (oldBitmap.getWidth() / (float) oldBitmap.getHeight() * PICTTURE_FORUM_SD_QUALITY), PICTTURE_FORUM_SD_QUALITY, true);
                }

                if (oldBitmap != null && oldBitmap != bitmap) {
                    BitmapTool.recycledBitmap(oldBitmap);
                }
                oldBitmap = null;
            }

            Matrix matrix = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.setRotate(90);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.setRotate(180);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.setRotate(270);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;
            }
            baos = new ByteArrayOutputStream();
            int quality = 81;
            // The format follows the file extension. PNG output ignores the quality value, so for
            // .png sources each loop pass re-encodes to the same size.
            if (originalPath.toLowerCase().endsWith(".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            // Quality goes 81, 76, … 6, 1. The test runs before each decrement, so at most 16
            // re-encodes follow the first. The last buffer is written even if it is still over 120
            // KB.
            while (baos.toByteArray().length / 1024 > PICTURE_SIZE && quality > 5) {
                MJLogger.d("CameraTool","baos.toByteArray().length = " + baos.toByteArray().length);
                baos.reset();// 重置baos即清空baos
                quality -= 5;
                MJLogger.d("CameraTool","quality = " + quality);
                if (originalPath.toLowerCase().endsWith(".png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                }
            }
            // The file is written only after the loop ends, so the file holds only the final
            // encoding.
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (Exception e) {
            MJLogger.e("CameraTool", "resizePicture", e);
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                    fos = null;
                } catch (IOException e) {
                }
            }

            if (baos != null) {
                try {
                    baos.reset();
                    baos.close();
                    baos = null;
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    /**
     * Same flow as resizePictureForum, with differences in three places. The target edge is
     * PICTTURE_SD_QUALITY, the density decode also halves by sampling, and quality starts at 100
     * and is halved.
     */
    public static Bitmap copyCompressBitmap(String originalPath, String newPath) {
        isError = false;
        Bitmap bitmap = null;
        ByteArrayOutputStream baos = null;
        FileOutputStream fos = null;
        try {
            final float toWidth = PICTTURE_SD_QUALITY;
            File file = new File(originalPath);
            MJLogger.d("CameraTool", "mImageFile.length() = " + file.length());
            if (file.length() / 1024 < PICTURE_SIZE) {
                MJLogger.d("CameraTool", "不用压缩图片");
                if (FileTool.copyFile(file.getAbsolutePath(), newPath)) {
                    return null;
                }
            }
            File images = new File(newPath);
            if (images.exists()) {
                if (!images.delete()) {
                    MJLogger.w("CameraTool", "File delete failed");
                }
            }
            fos = new FileOutputStream(images);

            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            decodeFile(originalPath, opt);
            ExifInterface exif = new ExifInterface(originalPath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            MJLogger.d("CameraTool","size : " + opt.outHeight + "," + opt.outWidth);
            int widthRatio = (int) Math.ceil(opt.outWidth / toWidth);
            int heightRatio = (int) Math.ceil(opt.outHeight / toWidth);
            int scaleWidthRatio = widthRatio > heightRatio? widthRatio: heightRatio;
            MJLogger.d("CameraTool","widthRatio : " + widthRatio + ", heightRatio : " + heightRatio);
            MJLogger.d("CameraTool","scaleWidthRatio : " + scaleWidthRatio);
            if (scaleWidthRatio > 1) {
                sampleSize = scaleWidthRatio;
            }

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            decodeFile(file.getPath(), opts);
            opts.inJustDecodeBounds = false;
            opts.inScaled = true;
            if(opts.outHeight > opts.outWidth) {
                MJLogger.d("CameraTool","opt.outHeight > opt.outWidth");
                opts.inDensity = Math.max((int) (opts.outWidth / toWidth * 160), 160);
            }else{
                opts.inDensity = Math.max((int) (opts.outHeight / toWidth * 160),160);
            }

            MJLogger.d("CameraTool","opts.inDensity = " + opts.inDensity);
            // Sampling comes before density scaling, so a 4000x3000 file comes out near 720x540,
            // about half the 1080 target on the shorter side.
            opts.inSampleSize = 2;
            opts.inTargetDensity = 160;
            try {
                bitmap = decodeFile(file.getPath(), opts);

            } catch (OutOfMemoryError e) {
                MJLogger.d("CameraTool","OutOfMemoryError");
                isError = true;
                BitmapFactory.Options retryOpts = new BitmapFactory.Options();
                retryOpts.inJustDecodeBounds = false;
                if (scaleWidthRatio > 1) {
                    sampleSize = scaleWidthRatio;
                }
                if (sampleSize != 0) {
                    retryOpts.inSampleSize = sampleSize;

                    if (sampleSize > 4) {
                        retryOpts.inSampleSize = sampleSize + 1;
                    }
                }
                MJLogger.d("CameraTool","inSampleSize=" + sampleSize);
                Bitmap oldBitmap = decodeFile(file.getPath(), retryOpts);
                if (retryOpts.outHeight > (retryOpts.outWidth)) {
                    bitmap = Bitmap.createScaledBitmap(oldBitmap, PICTTURE_SD_QUALITY, (int)(oldBitmap.getHeight() / (float)oldBitmap.getWidth() * PICTTURE_SD_QUALITY), true);
                } else {
                    bitmap = Bitmap.createScaledBitmap(oldBitmap, (int)(oldBitmap.getWidth() / (float)oldBitmap.getHeight() * PICTTURE_SD_QUALITY), PICTTURE_SD_QUALITY, true);
                }

                // Unlike the other two methods, oldBitmap is not null-checked here. A null decode
                // would already have thrown in createScaledBitmap.
                if (oldBitmap != bitmap) {
                    BitmapTool.recycledBitmap(oldBitmap);
                }
                oldBitmap = null;
            }

            Matrix matrix = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.setRotate(90);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.setRotate(180);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.setRotate(270);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;
            }
            baos = new ByteArrayOutputStream();
            int quality = 100;
            if (originalPath.toLowerCase().endsWith(".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            // Quality goes 100, 50, 25, 12, 6, 3, 1, 0. Since 1/2 is 0, the last pass encodes at
            // quality 0, and the loop stops after at most seven re-encodes.
            while (baos.toByteArray().length / 1024 > PICTURE_SIZE && quality > 0) {
                MJLogger.d("CameraTool","baos.toByteArray().length = " + baos.toByteArray().length);
                baos.reset();// 重置baos即清空baos
                quality /= 2;
                MJLogger.d("CameraTool","quality = " + quality);
                if (originalPath.toLowerCase().endsWith(".png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                }
            }
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (Exception e) {
            MJLogger.e("CameraTool", "resizePicture", e);
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                    fos = null;
                } catch (IOException e) {
                }
            }

            if (baos != null) {
                try {
                    baos.reset();
                    baos.close();
                    baos = null;
                } catch (IOException e) {
                }
            }
        }
        // Returns the rotated bitmap. The null results from the small-file copy and from errors
        // look the same to the caller.
        return bitmap;
    }

}
