/*
 * Static helpers for file work on Android: finding app folders, checking, reading, writing,
 * copying, unzipping, serialising and deleting files, and pointing an install intent at a
 * downloaded APK. Every writer first calls makeParent so the target's folders exist, and every
 * copy goes through one buffered copy loop. Caught I/O failures are logged through MJLogger and
 * returned as false or null, so callers must test the result. Folder locations come from
 * FilePathUtil and the application context from AppDelegate.
 */
package com.dradenix.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dradenix.tool.log.MJLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** File reading, writing, copying, unzipping and deleting; failures answer false/null. */
public final class FileTool {

    private static final String TAG = "FileTool";

    private FileTool() {
    }

    /** The app's files folder of the given type (external where present), created if missing. */
    public static File getFilesDir(Context context, String type) {
        // getExternalFilesDir returns null when shared storage isn't available; a RuntimeException
        // from it is treated the same way, and both fall back to internal storage below.
        File dir = null;
        try {
            dir = context.getExternalFilesDir(type);
        } catch (RuntimeException ignored) {
            // No external storage.
        }
        if (dir == null) {
            // The internal fallback keeps the type as a subfolder: type "Pictures" gives
            // filesDir/Pictures, while null gives filesDir itself.
            dir = type == null ? context.getFilesDir() : new File(context.getFilesDir(), type);
        }
        // The mkdirs result is not checked, so the returned folder may still be missing if it
        // could not be created.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The app's root folder. */
    public static File getMojiDir(Context context) {
        // The context argument is not used; FilePathUtil resolves the root from the application
        // context and creates it if missing.
        return new File(FilePathUtil.getRootMojiPath());
    }

    /** Where the 40-day city list is cached. */
    public static String getDays40Cache() {
        // The inner root already ends with a separator, so the name is appended directly; only the
        // folder is created, not this file.
        return FilePathUtil.getInnerRootDir() + "days40_city_cache";
    }

    /** Creates the folders that hold the file the path names. */
    public static boolean makeDirs(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Only the parent is created: for "a/b/c.txt" the folders a/b are made. A bare name such
        // as "c.txt" has no parent and gives false.
        File dir = new File(path).getParentFile();
        // isDirectory short-circuits, so an existing folder counts as success without calling
        // mkdirs.
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    /** True when a file or folder stands at the path. */
    public static boolean hasFile(String path) {
        // Folders count as well as files; checkFileExisted is the check that requires a non-empty
        // regular file.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** True when every path names an existing, non-empty file. */
    public static boolean checkFileExisted(String... paths) {
        if (paths == null || paths.length == 0) {
            return false;
        }
        // The first empty path, folder, missing file or zero-length file ends the check with
        // false.
        for (String path : paths) {
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            File file = new File(path);
            if (!file.isFile() || file.length() == 0) {
                return false;
            }
        }
        return true;
    }

    /** True when every path holds an image that decodes (its size can be read). */
    public static boolean decode(String... paths) {
        if (paths == null || paths.length == 0) {
            return false;
        }
        for (String path : paths) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding reads width and height from the header without allocating pixel
            // memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // A missing or non-image file leaves the size non-positive, which fails the whole
            // check.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return false;
            }
        }
        return true;
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // A path that doesn't exist counts as deleted and returns true.
        return deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return true;
        }
        // listFiles returns null for a plain file, so files go straight to delete; folders are
        // emptied first because File.delete removes only empty folders.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Child results are ignored; a child left behind makes the parent's delete fail,
                // and that false is what the caller sees.
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /** Deletes what the folder holds; the folder itself stays. */
    public static void deleteFileInFolder(String folderPath) {
        if (!TextUtils.isEmpty(folderPath)) {
            deleteFileInFolder(new File(folderPath));
        }
    }

    public static void deleteFileInFolder(File folder) {
        // A null folder, or a path that is a file or can't be listed, gives null and nothing is
        // deleted.
        File[] children = folder == null ? null : folder.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
    }

    /** The text of a file, or null when it can't be read. */
    public static StringBuilder readFile(String path, String charset) {
        File file = TextUtils.isEmpty(path) ? null : new File(path);
        if (file == null || !file.isFile()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with '\n' and no trailing newline is kept, so "a\r\nb\n" reads
                // as "a\nb"; an empty file gives an empty builder, not null.
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
            return sb;
        } catch (IOException e) {
            MJLogger.e(TAG, "readFile " + path, e);
            return null;
        }
    }

    public static boolean writeFile(String path, String content, boolean append) {
        if (TextUtils.isEmpty(path) || content == null) {
            return false;
        }
        File file = new File(path);
        makeParent(file);
        // append false truncates an existing file; the text is always encoded as UTF-8, and empty
        // content still creates or empties the file.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8")) {
            writer.write(content);
            return true;
        } catch (IOException e) {
            MJLogger.e(TAG, "writeFile " + path, e);
            return false;
        }
    }

    private static void makeParent(File file) {
        File parent = file.getParentFile();
        // The mkdirs result is ignored; if the folder can't be made, opening the stream fails with
        // an IOException that the caller catches and logs.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /** Writes a bitmap, as PNG or WebP by the file's extension, else JPEG, at the quality given. */
    public static boolean writeBitmap(File file, Bitmap bitmap, int quality) {
        if (file == null || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        // The extension is matched lowercased, so ".PNG" gives PNG; ".jpg", ".jpeg" or no
        // extension all give JPEG. PNG is lossless and ignores quality.
        String name = file.getName().toLowerCase(Locale.ROOT);
        Bitmap.CompressFormat format = name.endsWith(".png") ? Bitmap.CompressFormat.PNG
                : name.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        makeParent(file);
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            MJLogger.e(TAG, "writeBitmap " + file, e);
            return false;
        }
    }

    public static boolean writeBitmap(String path, Bitmap bitmap, int quality) {
        return !TextUtils.isEmpty(path) && writeBitmap(new File(path), bitmap, quality);
    }

    public static boolean copyFile(File src, File dest) {
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        makeParent(dest);
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            MJLogger.e(TAG, "copyFile " + src, e);
            return false;
        }
    }

    /** Copies what a content or file Uri holds into dest. */
    public static boolean copyFile(Context context, Uri src, File dest) {
        makeParent(dest);
        // openInputStream can return null, checked just below; SecurityException is caught for
        // Uris the app is not allowed to read.
        try (InputStream in = context.getContentResolver().openInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            if (in == null) {
                return false;
            }
            copy(in, out);
            return true;
        } catch (IOException | SecurityException e) {
            MJLogger.e(TAG, "copyFile " + src, e);
            return false;
        }
    }

    public static boolean copyFile(String src, String dest) {
        return !TextUtils.isEmpty(src) && !TextUtils.isEmpty(dest) && copyFile(new File(src), new File(dest));
    }

    /**
     * Neither stream is closed here; on a ZipInputStream, read stops at the end of the current
     * entry, so unzip copies exactly one entry per call.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    /** Unpacks a zip into a folder; entries that would land outside it fail the whole unzip. */
    public static boolean unzip(String zipPath, String destDir) {
        if (TextUtils.isEmpty(zipPath) || TextUtils.isEmpty(destDir) || !new File(zipPath).isFile()) {
            return false;
        }
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            File dest = new File(destDir);
            // Canonical paths resolve ".." and links; the trailing separator stops a sibling such
            // as "/data/output" from passing a prefix test against "/data/out".
            String destCanonical = dest.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                // An entry such as "../x" resolves outside dest and makes the call return false at
                // once; entries unpacked before it stay on disk.
                if (!out.getCanonicalPath().startsWith(destCanonical)) {
                    return false;
                }
                // Folder entries are made directly; file entries get their parent folders first,
                // since a zip need not list a folder before its files.
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    makeParent(out);
                    try (OutputStream os = new FileOutputStream(out)) {
                        copy(zip, os);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            MJLogger.e(TAG, "unzip " + zipPath, e);
            return false;
        }
    }

    /** Serialises an object into a file. */
    public static boolean object2File(Object object, String path) {
        if (object == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        makeParent(file);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            // The object graph must be Serializable; otherwise NotSerializableException, an
            // IOException, makes this return false.
            out.writeObject(object);
            return true;
        } catch (IOException e) {
            MJLogger.e(TAG, "object2File " + path, e);
            return false;
        }
    }

    /** The object serialised in a file, or null. */
    public static Object file2Object(String path) {
        if (!hasFile(path)) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            // The caller casts the result; a class whose serialised form no longer matches raises
            // InvalidClassException, an IOException, and gives null.
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            MJLogger.e(TAG, "file2Object " + path, e);
            return null;
        }
    }

    /** Points an ACTION_VIEW intent at a downloaded APK (in the download folder) to install it. */
    public static void processIntentToInstall(Intent intent, String apkFileName) {
        Context context = AppDelegate.getAppContext();
        // apkFileName is relative to the download folder, which getDirDownload creates if missing.
        File apk = new File(FilePathUtil.getDirDownload(), apkFileName);
        Uri uri;
        // From Android N, exposing a file Uri to another app throws FileUriExposedException, so a
        // FileProvider content Uri with a read grant is used; older versions take the plain file
        // Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getUriForFile throws IllegalArgumentException when the file lies outside the paths
            // configured for this authority.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".storage.fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
    }
}
