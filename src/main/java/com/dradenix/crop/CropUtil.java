package com.dradenix.crop;

import android.media.ExifInterface;

/**
 * Helpers of the crop screens: the rotation an image's EXIF orientation asks for.
 */
public class CropUtil {

    /**
     * Degrees (0, 90, 180 or 270) to turn the image clockwise so it stands upright; 0 without EXIF.
     */
    public static int getExifRotation(ExifInterface exif) {
        if (exif == null) {
            return 0;
        }
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
