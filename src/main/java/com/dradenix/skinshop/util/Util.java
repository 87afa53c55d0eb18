package com.dradenix.skinshop.util;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/** Small checks shared by screens. */
public class Util {
    private static final long CLICK_GAP = 500;
    private static long lastClickTime;

    /** False for a click that comes within half a second of the one before, so it is dropped. */
    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < CLICK_GAP) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /** Null, empty or the text "null". */
    public static boolean isNull(String text) {
        return TextUtils.isEmpty(text) || "null".equalsIgnoreCase(text.trim());
    }

    public static boolean isNotNull(String text) {
        return !isNull(text);
    }

    /** Deletes the file at the path, when there is one. */
    public static void delFile(String path) {
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    /** Deletes the folder at the path with everything in it. */
    public static void delFolder(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** The device's MAC address (aa:bb:cc:dd:ee:ff) from its wlan0 interface, "" when it has none. */
    public static String getMac() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null) {
                    return "";
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : bytes) {
                    if (mac.length() > 0) {
                        mac.append(':');
                    }
                    mac.append(String.format("%02x", b));
                }
                return mac.toString();
            }
        } catch (Exception e) {
            // no interfaces: no MAC
        }
        return "";
    }

    /** A MAC that names no device: all zeros, or the fixed value newer systems hand to apps. */
    public static boolean invalidMac(String mac) {
        String plain = mac.replace(":", "").replace("-", "");
        return plain.matches("0+") || "020000000000".equals(plain);
    }

    /** Frees the bitmap's pixels, when there is a bitmap that still has them. */
    public static void recycledBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Full-width letters, digits and signs to their half-width forms, the ideographic space to a space. */
    public static String toDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }
}
