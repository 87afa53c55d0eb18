/*
 * Loads a native library, first in the normal way and, if that fails, from the app's own APK. On
 * an UnsatisfiedLinkError, the library file for the device's first matching ABI is copied into a
 * private directory and then loaded by absolute path. A copy is reused until the APK file is newer
 * than it. Every failure reaches the caller as UnsatisfiedLinkError, the same error that
 * System.loadLibrary throws.
 */
package com.dradenix;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A library loader for old systems, whose installer sometimes leaves a native library out: when
 * System.loadLibrary fails, the library is copied from the app's APK into the app's files and
 * loaded from there.
 */
public class ReLinkerLoader implements MJLoader.MJLibraryLoader {

    private final Context mContext;
    /**
     * The logger may be null, and log() checks for that.
     */
    private final MJLoader.Logger mLogger;

    public ReLinkerLoader(Context context, MJLoader.Logger logger) {
        mContext = context;
        mLogger = logger;
    }

    @Override
    public void loadLibrary(String name) {
        try {
            System.loadLibrary(name);
            return;
        } catch (UnsatisfiedLinkError e) {
            log("loadLibrary " + name + " failed: " + e.getMessage());
        }
        // The short name is mapped to the platform's file name, so "gdx" becomes "libgdx.so".
        String fileName = System.mapLibraryName(name);
        File target = new File(mContext.getDir("lib", Context.MODE_PRIVATE), fileName);
        File apkFile = new File(mContext.getApplicationInfo().sourceDir);
        // The library is copied again when the copy is missing or older than the APK file, for
        // example after the app has been updated.
        if (!target.exists() || target.lastModified() < apkFile.lastModified()) {
            extract(fileName, target);
        }
        // If this load also fails, its UnsatisfiedLinkError goes straight to the caller.
        System.load(target.getAbsolutePath());
        log("loaded " + target);
    }

    /** Copies lib/<abi>/<fileName> of the APK, trying the device's ABIs in order. */
    private void extract(String fileName, File target) {
        try (ZipFile apk = new ZipFile(mContext.getApplicationInfo().sourceDir)) {
            // SUPPORTED_ABIS lists the device's ABIs in order of preference, and the first ABI
            // that has the entry in the APK wins.
            for (String abi : android.os.Build.SUPPORTED_ABIS) {
                ZipEntry entry = apk.getEntry("lib/" + abi + "/" + fileName);
                if (entry == null) {
                    continue;
                }
                // The bytes are written to a .tmp file and then renamed, so a copy that breaks off
                // partway is never left at the target path.
                File tmp = new File(target.getPath() + ".tmp");
                try (InputStream in = apk.getInputStream(entry); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                if (!tmp.renameTo(target)) {
                    throw new IOException("cannot rename " + tmp);
                }
                return;
            }
            // No ABI had the entry. This error is not an IOException, so the catch below does not
            // wrap it.
            throw new UnsatisfiedLinkError("no " + fileName + " in the APK");
        } catch (IOException e) {
            // I/O failures are turned into UnsatisfiedLinkError so that callers only ever face the
            // error type that loadLibrary itself throws.
            throw new UnsatisfiedLinkError("cannot copy " + fileName + ": " + e.getMessage());
        }
    }

    private void log(String message) {
        if (mLogger != null) {
            mLogger.log(message);
        }
    }
}
