package com.dradenix.camera.utils;

import com.dradenix.tool.AppDelegate;

import java.io.File;

/**
 * Files of the photo picker.
 */
public class FileUtils {

    /** A file "name.extension" in the app's cache folder for pictures (created if needed). */
    public static File getTempFile(String name, String extension) {
        File dir = new File(AppDelegate.getAppContext().getCacheDir(), "photo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name + "." + extension);
    }
}
