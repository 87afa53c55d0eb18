/*
 * Provides the Mona animation files through two paths that share no state. dowloadGif fetches a
 * zip archive once on an IO thread, unpacks it into the avatar cache directory and records success
 * in SharedPreferences keyed by the archive URL. copyAssetsToDir copies the files bundled under
 * the asset folder "mona" into a given directory.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Mona {
    /**
     * Also serves as the SharedPreferences key, so pointing it at a new archive makes the download
     * run again.
     */
    static final String MONA_GIF_URL = "https://cdn.example/2018/01/25/mona_gif202001.zip";
    private static final String MONA_GIF = "avatarmona";
    private static final String MONA_FLODER = "mona";
    private static final String TAG = "Mona";

    public void dowloadGif() {
        //放到本地文件中
        final SharedPreferences preferences = AppDelegate.getAppContext().getSharedPreferences("mona_gif02", Context.MODE_PRIVATE);
        boolean isDowlnLoad = preferences.getBoolean(MONA_GIF_URL, false);
        if(isDowlnLoad){
            return;
        }
        // The download and unzip run on an IO thread, so the caller returns at once.
        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
            @Override
            public void run() {
                String downloadDir = AvatarImageUtil.getAvatarFilePath() + MONA_GIF + File.separator;
                final String filePath = downloadDir + "mona_gif.zip";
                MJDownloadRequest request = new MJDownloadRequest(MONA_GIF_URL, filePath);
                try {
                    boolean isDownloaded = MJDownLoadManager.getInstance().startDownloadSync(request);
                    boolean isUnZip = false;
                    if(isDownloaded){
                        // Unzips only after a successful download, into the same directory that
                        // holds the zip.
                        isUnZip = FileTool.unzip(filePath,downloadDir);
                    }
                    // The flag is stored only after unzipping succeeds. Any failure, including an
                    // IOException from the download, leaves it unset, and the next call tries
                    // again.
                    if(isUnZip){
                        preferences.edit().putBoolean(MONA_GIF_URL,true).apply();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, ThreadType.IO_THREAD);
    }

    void copyAssetsToDir(Context context, String destDirPath) {
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        try {
            // The listed names are relative to the "mona" asset folder, which is why the folder
            // prefix is added when each file is opened.
            files = assetManager.list(MONA_FLODER);

            File dir = new File(destDirPath);
            if (!dir.exists()) {
                boolean isCreated =  dir.mkdirs();
                // If the target directory cannot be created, nothing is copied.
                if(!isCreated) return;
            }

        } catch (IOException e) {
            MJLogger.e(TAG, "Failed to get asset file list.", e);
        }
        // files stays null when listing throws, and the copy is skipped. Each file is copied on
        // its own, so one failure is logged and the rest still go ahead.
        if (null != files) {
            for (String filename : files) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open(MONA_FLODER + File.separator + filename);

                    File outFile = new File(destDirPath, filename);
                    out = new FileOutputStream(outFile);
                    copyStream(in, out);
                    MJLogger.e(TAG, "copy " + outFile.getAbsolutePath());
                } catch (IOException e) {
                    MJLogger.e(TAG, "Failed to copy asset file: " + filename, e);
                } finally {
                    // Both streams are closed for each file even when its copy failed; close
                    // errors are ignored.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies in 8 KB chunks and writes only the bytes actually read, since the last read is
     * usually short. Example: a 20000-byte asset is read as 8192, 8192 and 3616 bytes.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
