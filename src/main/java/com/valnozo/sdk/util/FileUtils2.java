package com.valnozo.sdk.util;

import android.content.Context;

import java.io.File;

/**
 * The push images' cache directory, under the app's cache.
 */
public final class FileUtils2 {
    private static volatile String imageDir;

    private FileUtils2() {
    }

    /**
     * The directory, ending with a separator, made if missing.
     */
    public static String getImageDir(Context context, String packageName) {
        File dir = new File(context.getCacheDir(), packageName + File.separator + "push_images");
        dir.mkdirs();
        imageDir = dir.getPath() + File.separator;
        return imageDir;
    }

    /**
     * The directory last given by getImageDir, for downloads that have no context.
     */
    public static String getImageDir() {
        return imageDir;
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }
}
