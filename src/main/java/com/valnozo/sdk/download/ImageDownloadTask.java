/*
 * A Runnable meant for a background executor. It streams the response body into a .part file next
 * to the target and renames it into place only after the whole body is written, then reports the
 * path. Any failure deletes the partial file and reports the exception instead.
 */
package com.valnozo.sdk.download;

import com.dradenix.requestcore.ServerAddress;
import com.valnozo.sdk.util.FileUtils2;
import com.valnozo.sdk.util.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an image into the image cache as md5(url).bin and tells the listener the file's path.
 * The address goes through the app's server setting (ServerAddress).
 */
public class ImageDownloadTask implements Runnable {
    private final DownloadRequest request;

    public ImageDownloadTask(DownloadRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        // Relies on getImageDir(Context, String) having set the cache directory earlier in the
        // process.
        File target = new File(FileUtils2.getImageDir() + Md5Utils.md5(request.url) + ".bin");
        File part = new File(target.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ServerAddress.resolve(request.url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Both streams close before the rename, so only a complete file is moved into place.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            // A failed rename becomes an exception, so it goes through the same cleanup and
            // onError path.
            if (!part.renameTo(target)) {
                throw new java.io.IOException("cannot write " + target);
            }
            request.listener.onSuccess(target.getPath());
        } catch (Exception e) {
            // Removes the partial file; the listener is called on the thread that ran this task.
            part.delete();
            request.listener.onError(e);
        }
    }
}
