package com.dradenix.tool;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders. Directory getters end with a separator and create the folder. The root is
 * the app's external files folder (internal files where there is no external storage).
 */
public final class FilePathUtil {

    public static final String FILE_URL_SEPARATOR = "/";

    private FilePathUtil() {
    }

    private static String dir(File file) {
        if (file == null) {
            return "";
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }

    private static File root() {
        Context context = AppDelegate.getAppContext();
        File external = null;
        try {
            external = context.getExternalFilesDir(null);
        } catch (RuntimeException ignored) {
            // No external storage.
        }
        return external != null ? external : context.getFilesDir();
    }

    private static String sub(String name) {
        return dir(new File(root(), name));
    }

    /** The app's root folder, without a trailing separator. */
    public static String getRootMojiPath() {
        File root = root();
        if (!root.exists()) {
            root.mkdirs();
        }
        return root.getAbsolutePath();
    }

    /** The shared storage's root, with a trailing separator. */
    public static String getRootMobile() {
        File storage = Environment.getExternalStorageDirectory();
        return storage == null ? getInnerRootDir() : storage.getAbsolutePath() + File.separator;
    }

    /** The app's internal (private) files folder. */
    public static String getInnerRootDir() {
        return dir(AppDelegate.getAppContext().getFilesDir());
    }

    public static String getDirWeatherbg() {
        return sub("weatherbg");
    }

    public static String getPathWeatherbg() {
        return getDirWeatherbg();
    }

    public static String getDirShare() {
        return sub("share");
    }

    public static String getDirDownload() {
        return sub("download");
    }

    public static String getDirAvatar() {
        return sub("avatar");
    }

    public static String getDirTemp() {
        return sub("temp");
    }

    public static String getDirImgCache() {
        return sub("imgcache");
    }

    public static String getDirImgLifeCache() {
        return sub("imgcache" + File.separator + "life");
    }

    public static String getDirImgNotDeleteCache() {
        return sub("imgkeep");
    }

    public static String getDirUgcImgCache() {
        return sub("ugc" + File.separator + "imgcache");
    }

    public static String getDirUgcDraftBox() {
        return sub("ugc" + File.separator + "draftbox");
    }

    public static String getLogPath() {
        return sub("log");
    }

    /** A file of the given name in the temp folder. */
    public static String getFilePathByName(String name) {
        return getDirTemp() + name;
    }

    /** The app's folder under the shared DCIM folder, where saved photos go. */
    public static String getMojiDCIMPath() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return dir(new File(dcim, "weather"));
    }
}
