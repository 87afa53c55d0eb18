package com.dradenix.mjad.util;

import android.text.TextUtils;
import android.util.Base64;

import com.dradenix.requestcore.RequestManagerCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads an ad's picture or video to a file, through the app's HTTP client (so to the
 * configured server), or from a data: url (base64) that carries the file itself. The file must
 * match the md5 when one is given.
 */
public final class AdDownloader {
    private AdDownloader() {
    }

    /** Downloads url to target on this thread; false (and no file) when it failed. */
    public static boolean download(String url, File target, String md5) {
        if (TextUtils.isEmpty(url) || target == null) {
            return false;
        }
        try {
            if (url.startsWith("data:")) {
                int comma = url.indexOf(',');
                if (comma < 0 || !url.substring(0, comma).endsWith(";base64")) {
                    return false;
                }
                write(Base64.decode(url.substring(comma + 1), Base64.DEFAULT), target);
            } else {
                Request request = new Request.Builder().url(url).build();
                try (Response response = RequestManagerCenter.getInstance().getClient().newCall(request).execute()) {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        return false;
                    }
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            target.delete();
            return false;
        }
        if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(AdFileUtil.getFileMD5String(target))) {
            target.delete();
            return false;
        }
        return true;
    }

    private static void write(byte[] bytes, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            out.write(bytes);
        }
    }
}
