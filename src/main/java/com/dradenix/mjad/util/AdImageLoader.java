package com.dradenix.mjad.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dradenix.tool.AppDelegate;

import java.io.File;

/**
 * Loads an ad picture into a view: downloads it through the app's HTTP client (AdDownloader, so
 * from the configured server, or from a data: url) into the cache, decodes it and sets it on the
 * main thread. The callback hears whether it worked.
 */
public final class AdImageLoader {

    /** How a picture load came out. */
    public interface Callback {
        void onLoaded(Bitmap bitmap);

        void onFailed();
    }

    private AdImageLoader() {
    }

    public static void load(final String url, final ImageView view, final Callback callback) {
        AdExecutors.getInstance().background().execute(() -> {
            File dir = new File(AppDelegate.getAppContext().getCacheDir(), "ad_images");
            dir.mkdirs();
            File file = new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
            Bitmap bitmap = null;
            if (file.isFile() || AdDownloader.download(url, file, null)) {
                bitmap = AdUtil.getBitmapByFile(file, view.getResources().getDisplayMetrics().widthPixels, 0, true);
            }
            final Bitmap result = bitmap;
            AdExecutors.getInstance().mainThread().execute(() -> {
                if (result == null) {
                    callback.onFailed();
                } else {
                    view.setImageBitmap(result);
                    callback.onLoaded(result);
                }
            });
        });
    }
}
