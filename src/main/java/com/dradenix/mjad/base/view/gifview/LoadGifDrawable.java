package com.dradenix.mjad.base.view.gifview;

import com.dradenix.mjad.util.AdDownloader;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Loads an ad's moving picture (gif): downloads it once per image id into the cache and decodes
 * it. Runs on the calling thread, so never on the main one. Null when it cannot be had.
 */
public class LoadGifDrawable {

    public GifDrawable getGifDrawable(String url, long imageId) {
        File dir = new File(AppDelegate.getAppContext().getCacheDir(), "ad_gif");
        dir.mkdirs();
        File file = new File(dir, imageId + ".gif");
        if (!file.isFile() && !AdDownloader.download(url, file, null)) {
            return null;
        }
        try {
            return new GifDrawable(file);
        } catch (IOException | RuntimeException | UnsatisfiedLinkError e) {
            MJLogger.e("LoadGifDrawable", e.toString());
            return null;
        }
    }
}
