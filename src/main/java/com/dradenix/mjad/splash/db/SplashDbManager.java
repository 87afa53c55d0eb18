package com.dradenix.mjad.splash.db;

import android.text.TextUtils;

import com.dradenix.mjad.splash.data.AdSplash;
import com.dradenix.tool.AppDelegate;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the last splash ad the server gave, with its downloaded file, for the next start: the
 * record in files/ad_splash/splash.json and the file beside it. getData gives it back only while
 * its file is there.
 */
public class SplashDbManager {
    private static final Gson GSON = new Gson();
    private static final String RECORD = "splash.json";

    /** The folder of the splash record and the splash files. */
    public static File getSplashDir() {
        File dir = new File(AppDelegate.getAppContext().getFilesDir(), "ad_splash");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public synchronized AdSplash getData() {
        File record = new File(getSplashDir(), RECORD);
        if (!record.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(record)) {
            byte[] bytes = new byte[(int) record.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            AdSplash splash = GSON.fromJson(new String(bytes, 0, read, StandardCharsets.UTF_8), AdSplash.class);
            if (splash == null || TextUtils.isEmpty(splash.filePath) || !new File(splash.filePath).isFile()) {
                return null;
            }
            return splash;
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }

    public synchronized void saveData(AdSplash splash) {
        if (splash == null) {
            clear();
            return;
        }
        try (OutputStream out = new FileOutputStream(new File(getSplashDir(), RECORD))) {
            out.write(GSON.toJson(splash).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            clear();
        }
    }

    /** Forgets the kept splash (the server has none to show). */
    public synchronized void clear() {
        new File(getSplashDir(), RECORD).delete();
    }
}
